/*
 * Keeps purchase receipts in a local store and uploads all of them in one request.
 * addReceiptAndUpload stores the new receipt if there is one, loads every stored receipt and
 * starts the task only when the list is non-empty. The request sends them as a JSON array with the
 * device uid and the login's user id and token. Receipts are removed on success or on ERR_RECEIPT
 * and kept otherwise.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.oversea.data.ServiceProvider;
import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.session.model.ParamMap;
import com.netease.mpay.oversea.storage.ReceiptStore;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.ServerApi;
import com.netease.mpay.oversea.task.modules.request.GoogleOrderUploadRequest;
import com.netease.mpay.oversea.task.modules.response.StringResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class ReceiptUploadTask extends ErrorReasonTask {

    private HashMap<String, String> extras;
    private ReceiptStore store;
    private ArrayList<ParamMap> receipts;
    private LoginInfo info;

    public ReceiptUploadTask(Activity activity, String gameId, LoginInfo info, String uid, HashMap<String, String> paymentInfo) {
        super(activity, gameId, null);

        // No receipt is added when paymentInfo is null or uid is empty. Otherwise the caller's own
        // map, not a copy, gets the uid entry.
        extras = paymentInfo == null || TextUtils.isEmpty(uid) ? null : paymentInfo;

        if (extras != null) {
            extras.put("uid", uid);
        }

        store = new ServiceProvider(mActivity, mGameId).getReceiptService();

        this.info = info;

        // Quiet. Because token and device are kept, an expired login or device does not log the
        // user out.
        super.setQuiet();
        super.setKeepToken();
        super.setKeepDevice();
    }

    protected StringResponse uploadReceipts(TokenSession session) throws ApiCallException {
        StringBuilder json = new StringBuilder();

        JSONArray jsonArray = new JSONArray();

        // A receipt whose toJson throws is skipped. If a later receipt succeeds, JSONArray.put
        // pads the skipped index with null.
        for (int i = 0; i < receipts.size(); i++) {
            try {
                jsonArray.put(i, receipts.get(i).toJson());
            } catch (JSONException e) {
                //quiet
            }
        }

        json.append(jsonArray.toString());

        return new ServerApi<StringResponse>(mActivity, mGameId).fetch(new GoogleOrderUploadRequest(session.getAccount().uid, info.userId, info.token, json.toString()));
    }

    public Boolean addReceiptAndUpload() {
        boolean res = false;
        if (extras != null) {
            res = store.addReceipt(extras);
        }
        // This list is what onPostPerform later passes to removeReceipts.
        receipts = store.getReceipts();

        if (!receipts.isEmpty()) {
            execute();
        }

        // The result only says whether the new receipt was stored, not how the upload went; it is
        // false when there was none.
        return res;
    }

    @Override
    protected Object runRequest(TokenSession session) throws ApiCallException {
        return uploadReceipts(session);
    }

    @Override
    protected void onPostPerform(DataStructure.StInfo stInfo, ServerApiCallback callback) {
        // The callback passed in is replaced, so the only reaction to the outcome is on the store.
        super.onPostPerform(stInfo, new ServerApiCallback() {

            public void handleSuccess(StringResponse receiptResponse) {
                // uploaded receipts no longer need to be kept
                if (receipts != null) {
                    store.removeReceipts(receipts);
                }
            }

            @Override
            public void onFailure(ErrCode errCode, ApiError errorObj) {
                // Other failures leave the receipts stored, so a later addReceiptAndUpload sends
                // them again.
                if (errCode == ErrCode.ERR_RECEIPT) {
                    store.removeReceipts(receipts);
                }
            }

            @Override
            public void onSuccess(Object data) {
                handleSuccess((StringResponse) data);
            }

        });
    }

}
