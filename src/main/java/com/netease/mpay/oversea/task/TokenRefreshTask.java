/*
 * Unbinds a login platform from the current account. The request carries the device uid, the given
 * uid and token, and the platform code. The stored LoginInfo is then rebuilt with the account and
 * login types from the reply, chained to the old info, marked with the platform as target, and
 * saved. Results pass through CallbackServerTask, so a login conflict gets the switch-account
 * handling. A loading dialog is shown, and Builder collects the arguments plus an optional
 * callback.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ServerApi;
import com.netease.mpay.oversea.task.modules.request.UnbindRequest;
import com.netease.mpay.oversea.task.modules.response.ChannelsResponse;
import com.netease.mpay.oversea.widget.LoadingDialog;

public class TokenRefreshTask extends CallbackServerTask<ChannelsResponse> {

    private String uid;
    private String token;
    private LoginType platform;

    public TokenRefreshTask(Activity activity, String gameId, String uid, String token, LoginType platform, DataCallback<ChannelsResponse> callback) {
        super(activity, gameId, callback);
        super.setProgress(LoadingDialog.create(activity, false));
        this.uid = uid;
        this.token = token;
        this.platform = platform;
    }

    protected ChannelsResponse unbind(TokenSession session) throws ApiCallException {

        ChannelsResponse channelsResponse = new ServerApi<ChannelsResponse>(mActivity, mGameId).fetch(
                new UnbindRequest(session.getAccount().uid, uid, this.token, platform.getCode()));

        // This is read after the server call returns. A stored login must exist here, since its
        // fields are read directly below.
        LoginInfo oldInfo = session.storage.getLoginService().getLoginInfo();

        // Only the account slot and login types change. User id, token, login token and login type
        // are carried over from oldInfo.
        LoginInfo info = new LoginInfo.Builder(oldInfo.userId, oldInfo.token, oldInfo.loginToken, channelsResponse.getAccount(), oldInfo.loginType, channelsResponse.getLoginTypes())
                .withPrevious(oldInfo).withTargetType(platform).build();

        session.storage.getLoginService().saveLoginInfo(info);

        return channelsResponse;
    }

    @Override
    protected Object runRequest(TokenSession session) throws ApiCallException {
        return unbind(session);
    }

    public static class Builder {
        private String gameId;
        private Activity activity;
        private String uid;
        private String token;
        private LoginType platform;
        private DataCallback<ChannelsResponse> callback;

        public Builder(Activity activity, String gameId, String uid, String token, LoginType platform) {
            this.gameId = gameId;
            this.activity = activity;
            this.uid = uid;
            this.token = token;
            this.platform = platform;
        }

        /**
         * Accepts a raw DataCallback. Without this call the task gets a null callback, and
         * CallbackWrapper then drops every result except a login conflict.
         */
        public Builder setCallback(DataCallback callback) {
            this.callback = callback;
            return this;
        }

        public TokenRefreshTask build() {
            return new TokenRefreshTask(activity, gameId, uid, token, platform, callback);
        }
    }

}
