/*
 * Sends one Request and returns its parsed result: the request supplies method, URL, headers,
 * query and body, FetchUrl performs the call, and the same request parses the reply. The activity
 * and gameId fixed at construction go to every request hook.
 */
package com.netease.mpay.oversea.task.modules;

import android.app.Activity;

import com.netease.mpay.oversea.task.modules.request.Request;
import com.netease.mpay.oversea.task.net.FetchUrl;
import com.netease.mpay.oversea.task.net.NetConsts;

public class ServerApi<Response> {

    private String gameId;
    private Activity activity;

    public ServerApi(Activity activity, String gameId) {
        this.activity = activity;
        this.gameId = gameId;
    }

    public Response fetch(Request<Response> req) throws ApiCallException {
        FetchUrl.FetchUrlResponse result = null;

        try {
            result = FetchUrl.fetchUrl(
                    req.getMethod(),
                    req.getURL(),
                    req.createHeaders(activity),
                    req.createQueryDatas(activity, gameId),
                    req.createDatas(activity),
                    NetConsts.NETWORK_CONNECTION_TIMEOUT, NetConsts.NETWORK_SOCKET_TIMEOUT);
        } catch (FetchUrl.FetchUrlException e) {
            // Transport failures carry only the FetchUrl code; server-reported errors are raised
            // later by parseResp.
            throw new ApiCallException.ApiNetworkException(new ApiError(e.getCode()));
        }

        return req.parseResp(activity, gameId, result);
    }
}
