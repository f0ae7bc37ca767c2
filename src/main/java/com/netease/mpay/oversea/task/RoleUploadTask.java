/*
 * Uploads a game role for the logged-in user and reports to a listener with a status message.
 * uploadRole rejects a null role map or an empty role_id. It skips the request when the role
 * service says this role was already uploaded for the user, and otherwise sends it and marks it
 * uploaded. message is set along the way and read when the listener is called. Like receipt
 * upload, the task runs quiet and keeps token and device on expiry.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.ServerApi;
import com.netease.mpay.oversea.task.modules.request.RolesRequest;
import com.netease.mpay.oversea.task.modules.response.ParamsResponse;

import java.util.HashMap;
import java.util.Map;

public class RoleUploadTask extends ErrorReasonTask {

    private RoleUploadListener listener;
    private HashMap<String, String> roleInfo;
    private LoginInfo account;
    private String message;

    public RoleUploadTask(Activity activity, String gameId, LoginInfo loginInfo, Map<String, String> roleParams, RoleUploadListener listener) {
        super(activity, gameId, null);
        // The copy keeps later changes to the caller's map out of the upload and the uploaded
        // check.
        roleInfo = roleParams != null ? new HashMap<>(roleParams) : null;
        this.listener = listener;
        this.account = loginInfo;
        // Default message, kept when a failure happens before either branch below sets another.
        message = mActivity.getString(R.string.netease_mpay_oversea__warnning);
        super.setQuiet();
        super.setKeepToken();
        super.setKeepDevice();
    }

    protected ParamsResponse uploadRole(TokenSession session) throws ApiCallException {
        if (roleInfo == null) {

            throw new ApiCallException(new ApiError(mActivity.getString(R.string.netease_mpay_oversea__role_info_empty)));
        }

        String roleId = roleInfo.get("role_id");

        if (TextUtils.isEmpty(roleId)) {

            throw new ApiCallException(new ApiError(mActivity.getString(R.string.netease_mpay_oversea__role_id_empty)));
        }

        ParamsResponse data;

        // Already uploaded for this user: no request is sent, and the role map itself is returned
        // as the response.
        if(session.storage.getRoleService().isUploaded(account.userId, roleInfo)){
            message = mActivity.getString(R.string.netease_mpay_oversea__role_upload);
            data = new ParamsResponse(roleInfo);
        }else {
            //上传角色信息
            try {
                data = new ServerApi<ParamsResponse>(mActivity, mGameId).fetch(
                        new RolesRequest(session.getAccount().uid, account.userId, account.token, roleId, roleInfo));
                // The role is marked only after the fetch returns, so a failed upload is tried
                // again next time.
                session.storage.getRoleService().markUploaded(account.userId, roleInfo);
                message = mActivity.getString(R.string.netease_mpay_oversea__role_uploaded);
            } catch (ApiCallException e) {
                // A plain ApiCallException with the same error is thrown, so any expiry subtype is
                // dropped before runInBackground sees it.
                throw new ApiCallException(e.getError());
            }
        }

        return data;
    }

    @Override
    protected Object runRequest(TokenSession session) throws ApiCallException {
        return uploadRole(session);
    }

    @Override
    protected void onPostPerform(DataStructure.StInfo stInfo, ServerApiCallback callback) {
        super.onPostPerform(stInfo, new ServerApiCallback() {

            public void handleSuccess(ParamsResponse roleResponse) {
                //上传角色信息成功
                if (listener != null) {
                    // message tells whether the role was just uploaded or had already been
                    // uploaded.
                    listener.onSuccess(roleResponse, message);
                }
            }

            @Override
            public void onFailure(ErrCode errCode, ApiError errObj) {
                if (listener != null) {
                    listener.onFailure(errCode, errObj.reason, message);
                }
            }

            @Override
            public void onSuccess(Object data) {
                handleSuccess((ParamsResponse) data);
            }

        });
    }

    public interface RoleUploadListener {
        void onFailure(ServerApiCallback.ErrCode errCode, String reason, String message);

        void onSuccess(ParamsResponse data, String message);
    }

}
