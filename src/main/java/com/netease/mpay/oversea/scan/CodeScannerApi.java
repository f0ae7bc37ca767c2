/*
 * Entry point for scanning a QR code and then confirming the resulting payment on the server. The
 * constructor writes game and device identity into static ScannerConfig fields, so every instance
 * shares them and the last one built wins. openScanner checks its arguments, then hands
 * ScanConfigs.checkAndRun a Runnable that registers the callback and options with
 * ScanRequestFactory and starts ScannerDelegate. confirmPay reads the order id and token held in
 * ScannerConfig, posts a ConfirmPayRequest, and clears both once the server accepts.
 */
package com.netease.mpay.oversea.scan;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.oversea.MpayConfig;
import com.netease.mpay.oversea.scan.core.ConfirmPayRequest;
import com.netease.mpay.oversea.scan.ui.ScannerDelegate;
import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.response.StringResponse;

import java.util.Map;

import org.json.JSONObject;

public class CodeScannerApi {

    private Activity activity;

    public CodeScannerApi(Activity activity, String gameId, String gameKey, String deviceid, MpayConfig.GameLanguage gameLanguage) {
        this.activity = activity;

        ScannerConfig.appChannel = gameId;
        ScannerConfig.appId = gameKey;
        ScannerConfig.deviceId = deviceid;

        // The device id is looked up from the activity only when the caller passed a null or empty
        // one and the activity is still usable.
        if (activity != null && !activity.isFinishing() && TextUtils.isEmpty(ScannerConfig.deviceId)) {
            ScannerConfig.deviceId = DeviceInfo.getDeviceId(activity);
        }

        // A null language keeps whatever ScannerConfig.language already holds.
        if (gameLanguage != null) {
            ScannerConfig.language = gameLanguage;
        }
    }

    public void openScanner(final String uid, final String session, final Map<String, String> params, final ScannerCallback scannerCallback) {
        openScanner(uid, session, params, scannerCallback, null);
    }

    public void openScanner(final String uid, final String session, final Map<String, String> params, final ScannerCallback scannerCallback, final ScannerOptions scannerOptions) {
        if (activity == null || activity.isFinishing()) {
            throw sneakyThrow(new Exception("Error!!! The activity is null or is finishing!"));
        } else if (scannerCallback == null) {
            throw sneakyThrow(new Exception("Error!!! The ScannerCallback is null!"));
        } else if (uid == null) {
            throw sneakyThrow(new Exception("Error!!! The uid is null"));
        } else if (session == null) {
            throw sneakyThrow(new Exception("Error!!! The session is null"));
        }

        // Callback registration and the scanner launch are wrapped in a Runnable given to
        // checkAndRun along with the callback, rather than done directly here.
        ScanConfigs.getInstance().checkAndRun(activity, scannerCallback, new Runnable() {

            @Override
            public void run() {
                int callbackId = ScanRequestFactory.getInstance().putCallback(scannerCallback);
                // The caller's map is written to, so params must be non-null and modifiable;
                // user_id and session overwrite any entries of the same name before the map is
                // serialised as the ext JSON.
                params.put("user_id", uid);
                params.put("session", session);
                String extJsonString = (new JSONObject(params)).toString();
                ScannerDelegate.startScanner(activity, callbackId, ScanRequestFactory.getInstance().putOptions(scannerOptions), extJsonString);
            }
        });
    }

    public void confirmPay(PayStatus payStatus, final Map<String, String> params, final PayConfirmCallback callback) {

        if (activity == null || activity.isFinishing()) {
            throw sneakyThrow(new Exception("Error!!! The activity is null or is finishing!"));
        } else if (callback == null) {
            throw sneakyThrow(new Exception("Error!!! The ScannerCallback is null!"));
        } else if (payStatus == null) {
            throw sneakyThrow(new Exception("Error!!! The payStatus is null"));
        }

        // Without both an order id and token in ScannerConfig no request can be built, so the
        // callback fails at once and no network call is made.
        if (TextUtils.isEmpty(ScannerConfig.orderId) || TextUtils.isEmpty(ScannerConfig.orderToken)) {
            callback.onFailure();
            return;
        }
        // The status is sent as the enum ordinal, so reordering PayStatus constants changes the
        // value the server receives; the first constant sends 0.
        params.put("status", String.valueOf(payStatus.ordinal()));
        String extJsonString = (new JSONObject(params)).toString();
        ConfirmPayRequest payRequest = new ConfirmPayRequest(activity, ScannerConfig.orderId, ScannerConfig.orderToken, extJsonString,
                new ServerApiCallback(){

                    public void handleConfirmResponse(StringResponse resp) {
                        ScannerConfig.orderId = null;
                        ScannerConfig.orderToken = null;
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(ServerApiCallback.ErrCode code, ApiError apiError) {
                        // An already-confirmed error code counts as success: the order fields are
                        // cleared as on a normal response, so a repeated confirmPay then fails
                        // locally at the empty-order check.
                        if (ScannerErrors.isAlreadyConfirmed(apiError.code)) {
                            ScannerConfig.orderId = null;
                            ScannerConfig.orderToken = null;
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleConfirmResponse((StringResponse) o);
                    }
                });
        payRequest.execute();
    }

    public boolean setLanguage(MpayConfig.GameLanguage gameLanguage) {
        if (gameLanguage == null) {
            return false;
        } else {
            ScannerConfig.language = gameLanguage;
            return true;
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the checked Exception propagates unwrapped; the
        // declared RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
