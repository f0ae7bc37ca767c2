/*
 * Supplies the login-channel list, reusing a response passed in by the caller and asking the
 * server only when none was given. The constructor decides how visible the work is: a quiet task
 * shows nothing, and otherwise a loading dialog appears only when needsRefresh reports a missing
 * payload or cache. runRequest forwards to fetchRemote, which fills the cache on first use and
 * preloads icons on every call.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.oversea.data.ServiceProvider;
import com.netease.mpay.oversea.session.model.AuthPayload;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ServerApi;
import com.netease.mpay.oversea.task.modules.request.GameConfigRequest;
import com.netease.mpay.oversea.task.modules.response.LoginChannelsResponse;
import com.netease.mpay.oversea.widget.LoadingDialog;

public class CachedFetchTask extends ErrorReasonTask {
    private LoginChannelsResponse cachedInfo;

    public CachedFetchTask(Activity activity, String gameId, boolean quiet, LoginChannelsResponse cachedLoginChannelsResponse, ServerApiCallback<LoginChannelsResponse> callback) {
        super(activity, gameId, callback);
        // The cache must be assigned before needsRefresh runs below, because that check reads it.
        this.cachedInfo = cachedLoginChannelsResponse;
        if (quiet) {
            super.setQuiet();
        } else if (needsRefresh()) {
            super.setProgress(LoadingDialog.create(activity, false));
        }
    }


    // A progress dialog is only needed when the stored payload or the cached response is missing.
    private boolean needsRefresh() {
        AuthPayload authPayload = new ServiceProvider(mActivity, mGameId).getDeviceService().getAuthPayload();
        boolean haveToken = authPayload != null && !TextUtils.isEmpty(authPayload.uid);
        boolean hasCache = cachedInfo != null;
        if (haveToken && hasCache) {
            return false;
        } else {
            return true;
        }
    }

    protected LoginChannelsResponse fetchRemote(ErrorReasonTask<LoginChannelsResponse>.TokenSession stSession) throws ApiCallException {
        if (cachedInfo == null) {
            ServerApi<LoginChannelsResponse> server = new ServerApi<>(mActivity, mGameId);
            // Once this fetch sets the field, a second call on the same task reuses it instead of
            // fetching again.
            cachedInfo = server.fetch(new GameConfigRequest());
        }
        cachedInfo.preloadIcons(mActivity, mGameId);
        return cachedInfo;
    }

    @Override
    protected Object runRequest(ErrorReasonTask.TokenSession session) throws ApiCallException {
        return fetchRemote(session);
    }
}
