/*
 * Fetches a button list for one server and role of the signed-in account and warms the image cache
 * with each button icon before handing the list back. runRequest, the overridden task hook,
 * receives a token session and forwards to fetchList. The session supplies the account uid, which
 * is sent alongside the stored server and role ids.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.session.storage.image.ImageLoader;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ServerApi;
import com.netease.mpay.oversea.task.modules.request.UserCenterConfigRequest;
import com.netease.mpay.oversea.task.modules.response.ButtonListResponse;

public class CacheListTask extends CallbackServerTask<ButtonListResponse> {

    private String serverId;
    private String roleId;
    /**
     * Holds the latest fetched list; each fetchList call overwrites it.
     */
    private ButtonListResponse response;

    public CacheListTask(Activity activity, String gameId, String serverId, String roleId, DataCallback<ButtonListResponse> callback) {
        super(activity, gameId, callback);
        this.serverId = serverId;
        this.roleId = roleId;
    }

    protected ButtonListResponse fetchList(ErrorReasonTask.TokenSession session) throws ApiCallException {
        ServerApi<ButtonListResponse> server = new ServerApi<>(mActivity, mGameId);
        response = server.fetch(new UserCenterConfigRequest(session.fetchAccount().uid, serverId, roleId));
        // Icons are preloaded one per button before the list is returned, so an empty button list
        // simply skips this step.
        for (ButtonListResponse.ButtonConfig config : response.buttons) {
            ImageLoader.preload(mActivity, mGameId, config.icon);
        }
        return response;
    }

    @Override
    protected Object runRequest(ErrorReasonTask.TokenSession session) throws ApiCallException {
        return fetchList(session);
    }
}
