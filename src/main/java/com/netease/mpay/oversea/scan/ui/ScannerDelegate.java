/*
 * Runs the QR scanning screen and routes each decoded code to a login confirm, a payment request
 * or an error. onCreate looks up the caller's ScannerCallback and ScannerOptions by the ids in the
 * launching intent, shows the layout and asks for the camera permission. Only a grant leads to
 * initScanner, which builds the CodeScanner, masks the preview around the finder frame and picks a
 * preview size. A decoded text that matches the configured domain regex is sent to the server with
 * QrCodeQueryRequest, and the reply decides the next screen. The login confirm outcome comes back
 * through onActivityResult, and the lifecycle methods pause and resume the scanner once it exists.
 */
package com.netease.mpay.oversea.scan.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.netease.codescanner.CodeScanConfig;
import com.netease.codescanner.CodeScanner;
import com.netease.codescanner.camera.CameraConfigurationManager;
import com.netease.codescanner.widget.ViewfinderView;
import com.netease.mpay.oversea.scan.QrScannerActivity;
import com.netease.mpay.oversea.scan.R;
import com.netease.mpay.oversea.scan.ScanConfigs;
import com.netease.mpay.oversea.scan.ScanHelper;
import com.netease.mpay.oversea.scan.ScanRequestFactory;
import com.netease.mpay.oversea.scan.ScannerCallback;
import com.netease.mpay.oversea.scan.ScannerConfig;
import com.netease.mpay.oversea.scan.ScannerOptions;
import com.netease.mpay.oversea.scan.core.QrCodeQueryRequest;
import com.netease.mpay.oversea.scan.api.response.QrCodeStatus;
import com.netease.mpay.oversea.scan.widgets.AlertDialogHelper;
import com.netease.mpay.oversea.scan.widgets.PermissionUtils;
import com.netease.mpay.oversea.scan.widgets.ProgressView;
import com.netease.mpay.oversea.scan.widgets.TitleBarView;
import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.tools.Logging;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ScannerDelegate extends BaseScanDelegate {
    /**
     * Intent keys shared by startScanner, which writes them, and by onCreate and the type 1
     * branch, which read them.
     */
    public static class ScannerExtras {
        public static String EXTRA_CALLBACK_ID = "callback_id";
        public static String EXTRA_OPTION_ID = "option_id";
        public static String EXTRA_CONFIRM_DATA = "confirm_data";
    }

    /**
     * Holds the full decoded text of a code that matched the domain regex; the text is kept as
     * decoded, not trimmed or split.
     */
    private class ParsedQr {
        String content;

        ParsedQr(String content) {
            this.content = content;
        }
    }

    private CodeScanner codeScanner;
    private PermissionUtils.PermissionCallback permissionCallback;
    /**
     * Passed to the permission request and compared again in onRequestPermissionsResult.
     */
    private final int cameraRequestCode = 1000;
    private ScannerCallback callback;
    private ScannerOptions options;
    /**
     * Set on each successful decode, and null when the last decoded text did not match the domain
     * regex.
     */
    private ParsedQr parsedQr;

    private Resources resources;
    private AlertDialogHelper dialog;
    private ScanHelper scanHelper;

    public ScannerDelegate(Activity activity) {
        super(activity);
    }

    public static void startScanner(Activity activity, int callbackId, int optionId, String confirmData) {
        Intent i = new Intent();
        i.putExtra(ScannerExtras.EXTRA_CALLBACK_ID, callbackId);
        i.putExtra(ScannerExtras.EXTRA_CONFIRM_DATA, confirmData);
        i.putExtra(ScannerExtras.EXTRA_OPTION_ID, optionId);
        QrScannerActivity.launchScannerActivity(activity, i);
    }

    /**
     * Sums getTop of the view and of each ancestor below the one whose id is parentId, giving the
     * view's vertical offset inside that ancestor. For example, a finder at top 40 in a container
     * at top 100 under the root gives 140. The walk relies on such an ancestor existing, since it
     * keeps climbing and casting each parent to View.
     */
    private int getTopOffset(View view, int parentId) {
        int top = 0;
        while (view.getId() != parentId) {
            top += view.getTop();
            view = (View) view.getParent();
        }

        return top;
    }

    /**
     * Same walk as getTopOffset but summing getLeft, so it has the same requirement that an
     * ancestor with parentId exists.
     */
    private int getLeftOffset(View view, int parentId) {
        int left = 0;
        while (view.getId() != parentId) {
            left += view.getLeft();
            view = (View) view.getParent();
        }

        return left;
    }

    /**
     * The pattern is compiled from the current config on every call. find accepts a match anywhere
     * in the text, so a code only needs to contain the domain. Null means the code is not one this
     * screen handles.
     */
    private ParsedQr parseQrCode(String content) {
        Pattern pattern = Pattern.compile(ScanConfigs.getInstance().getConfig().scanDomainRegex);
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            return new ParsedQr(content);
        }
        return null;
    }

    private void showScannerView() {
        // Calling this again replaces the whole layout, so views looked up before the call are no
        // longer on screen.
        activity.setContentView(R.layout.netease_mpay_oversea_codescanner__scanner_layout);
        setupTitleBar((TitleBarView) activity.findViewById(R.id.netease_mpay_oversea__codescanner_titlebar));
    }

    /**
     * With scan true the button reads as a retry and resumes decoding on this same screen. With
     * scan false it reads OK, tells the caller the scan was cancelled and closes the screen.
     */
    private void showError(String message, final boolean scan) {
        String positive = resources.getString(R.string.netease_mpay_oversea__codescanner_ok);
        if (scan) {
            positive = resources.getString(R.string.netease_mpay_oversea__codescanner_scan_repeat);
        }

        dialog.showAlertDialog(message,
                positive,
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (scan) {
                            codeScanner.resumeDecode();
                        } else {
                            if (callback != null) {
                                callback.onScannerCancel();
                            }
                            activity.finish();
                        }
                    }
                },
                null,
                false);
    }

    /**
     * Reads resources, so it can only run after onCreate has set that field.
     */
    private void setupTitleBar(TitleBarView titleBarView) {
        titleBarView.setTitleBackground(
                new ColorDrawable(resources.getColor(R.color.netease_mpay_codescanner__titlebar_scanner_background))
        );
        titleBarView.setTitle(
                resources.getString(R.string.netease_mpay_oversea__codescanner_scan),
                resources.getColor(R.color.netease_mpay_codescanner__titlebar_scanner_font_color)
        );
        titleBarView.setBackButton(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               activity.onBackPressed();
                           }
                       }, R.drawable.netease_mpay_oversea_codescanner__ic_back,
                resources.getDrawable(R.drawable.netease_mpay_oversea_codescanner__scanner_back_background)
        );
    }

    /**
     * Needs the scanner layout in place, because the preview surface, finder frame and progress
     * view are looked up from it here.
     */
    private void initScanner() {
        scanHelper = new ScanHelper(activity);
        CodeScanConfig config = new CodeScanConfig();
        config.decode_generateErrorPreview = true;
        final ProgressView p = (ProgressView) activity.findViewById(R.id.progress);
        codeScanner = new CodeScanner(activity,
                (SurfaceView) activity.findViewById(R.id.netease_mpay__scanner_codescanner_preview),
                (ViewfinderView) activity.findViewById(R.id.netease_mpay__scanner_codescanner_frame),
                config
        ) {

            @Override
            protected void onInitialized() {
                View finderView = activity.findViewById(R.id.netease_mpay__scanner_codescanner_frame);
                View previewView = activity.findViewById(R.id.netease_mpay__scanner_codescanner_preview);
                if (finderView != null) {
                    int previewWidth = previewView.getWidth();
                    int previewHeight = previewView.getHeight();
                    int finderWidth = finderView.getWidth();
                    int finderHeight = finderView.getHeight();

                    // mask everything around the finder frame
                    int left = getLeftOffset(finderView, R.id.netease_mpay__login_codescanner_root);
                    int top = getTopOffset(finderView, R.id.netease_mpay__login_codescanner_root);
                    // The mask covers the preview outside the finder: left and top are the
                    // finder's offsets, and right and bottom are what is left over. For a 1080 by
                    // 1920 preview and a 600 by 600 finder at left 240 and top 500, the mask is
                    // 240, 500, 240, 820.
                    int right = previewWidth - left - finderWidth;
                    int bottom = previewHeight - top - finderHeight;
                    codeScanner.setPreviewMask(left, top, right, bottom);
                } else {
                    // Without a finder view, a fixed mask of 90 on top and bottom and none at the
                    // sides is used.
                    codeScanner.setPreviewMask(0, 90, 0, 90);
                }
            }

            @Override
            protected void handleDecodeSuccess(DecodeResult result) {
                // Feedback is given for every decoded code, before it is known whether the code is
                // usable.
                scanHelper.playBeep();
                scanHelper.vibrate();
                parsedQr = parseQrCode(result.rawResult.getText());
                if (parsedQr == null) {
                    // A code outside the domain goes to the caller's external callback when one
                    // was set, and the screen then closes. Otherwise the code is rejected and
                    // scanning can be retried.
                    if (options != null && options.scannerExtQrCodeCallback != null) {
                        options.scannerExtQrCodeCallback.onFetchQrCode(result.rawResult.getText());
                        activity.finish();
                    } else {
                        showError(resources.getString(R.string.netease_mpay_oversea__codescanner_scan_error), true);
                    }
                } else {
                    // The progress view is handed to the request to show while the server checks
                    // the code.
                    final QrCodeQueryRequest request = new QrCodeQueryRequest(activity, parsedQr.content, p, new ServerApiCallback<QrCodeStatus>() {
                        @Override
                        public void onSuccess(QrCodeStatus data) {
                            // Any status other than 1 is reported as an outdated code.
                            if (data.status == 1) {
                                try {
                                    JSONObject json = new JSONObject(data.data);
                                    int type = json.getInt("type");
                                    // Type 1 opens the login confirm screen. Type 2 stores the
                                    // uuid and confirm URL in ScannerConfig statics, then asks the
                                    // caller to pay. Any other type is shown as a code that cannot
                                    // be used here, and scanning can be retried.
                                    if (type == 1) {
                                        // The scanner is left open here, and the confirm screen's
                                        // result returns through onActivityResult.
                                        ConfirmLoginDelegate.startConfirm(activity, data.uuid, data.confirmUrl, data.data, data.appName,
                                                activity.getIntent().getStringExtra(ScannerExtras.EXTRA_CONFIRM_DATA));
                                    } else if (type == 2) {
                                        ScannerConfig.orderId = data.uuid;
                                        ScannerConfig.orderToken = data.confirmUrl;
                                        callback.onScannerNeedPay(data.data);
                                        activity.finish();
                                    } else {
                                        showError(resources.getString(R.string.netease_mpay_oversea__codescanner_scan_error), true);
                                    }
                                } catch (JSONException e) {
                                    // A payload that is not JSON, or that lacks an integer type
                                    // field, is reported with the generic network error text and
                                    // still allows a retry.
                                    showError(resources.getString(R.string.netease_mpay_oversea__codescanner_network_err_others), true);
                                }
                            } else {
                                showError(resources.getString(R.string.netease_mpay_oversea__codescanner_outdated_qrcode), true);
                            }
                        }

                        @Override
                        public void onFailure(ServerApiCallback.ErrCode code, ApiError error) {
                            // Server or network failures show the server's reason and, like the
                            // other query errors, offer a retry rather than closing.
                            showError(error.reason, true);
                        }
                    });
                    request.execute();
                }
            }

            @Override
            protected void handleDecodeError(DecodeResult result) {

            }

            @Override
            public void onFatalError() {
                // The scanner is paused before the dialog. Passing false makes the dialog's button
                // cancel and close the screen instead of resuming.
                codeScanner.pause();
                String reason = resources.getString(R.string.netease_mpay_oversea__codescanner_err);
                showError(reason, false);
                Logging.log("QA:onFatalError:" + reason);
            }
        };

        final DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        // compare preview sizes against landscape screen dimensions
        final boolean needSwap = (metrics.widthPixels < metrics.heightPixels);
        if (needSwap) {
            int t = metrics.widthPixels;
            metrics.widthPixels = metrics.heightPixels;
            metrics.heightPixels = t;
        }
        codeScanner.setFindPreviewSizeCallback(new CameraConfigurationManager.CalculatePreviewSizeCallback() {
            @Override
            public Point calculatePreviewSize(List<Camera.Size> supportedPreviewSizes, Point screenResolution) {
                // only a preview size that matches the screen exactly is accepted
                for (Camera.Size cur : supportedPreviewSizes) {
                    // Each camera size is compared with its longer side against the screen's
                    // longer side, so both 2340x1080 and 1080x2340 match a 2340 by 1080 screen.
                    // The returned point keeps the camera's own order.
                    if (cur.width >= cur.height) {
                        if (cur.width == metrics.widthPixels && cur.height == metrics.heightPixels) {
                            return new Point(cur.width, cur.height);
                        }
                    } else {
                        if (cur.height == metrics.widthPixels && cur.width == metrics.heightPixels) {
                            return new Point(cur.width, cur.height);
                        }
                    }
                }

                return null;
            }
        });
    }

    @Override
    public boolean handleTouchEvent(MotionEvent evt) {
        // Returns false until the scanner has been created, which only happens after the camera
        // permission is granted.
        return codeScanner != null && codeScanner.onTouchEvent(evt);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the confirm login screen
        if (requestCode == 2) {
            // On RESULT_OK the data extra from the confirm screen is passed on, or null when no
            // intent came back. The screen closes even when no callback is set. Any other result
            // resumes the camera so the user can scan again.
            if (resultCode == Activity.RESULT_OK) {
                if (callback != null) {
                    String loginData = null;
                    if (data != null) {
                        loginData = data.getStringExtra("data");
                    }
                    callback.onScannerLoginSuccess(loginData);
                }
                activity.finish();
            } else {
                codeScanner.resume();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // The caller is told of the cancel before the base class handles the back press.
        if (callback != null) {
            callback.onScannerCancel();
        }
        return super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        // 0 is the default when the extra is missing. In that case the screen returns before any
        // layout or permission request.
        int callbackId = intent.getIntExtra(ScannerExtras.EXTRA_CALLBACK_ID, 0);
        if (callbackId == 0) {
            return;
        }
        dialog = new AlertDialogHelper(activity);
        callback = ScanRequestFactory.getInstance().getCallback(callbackId);
        // An absent option id is looked up as 0.
        options = ScanRequestFactory.getInstance().getOptions(intent.getIntExtra(ScannerExtras.EXTRA_OPTION_ID, 0));
        resources = activity.getResources();
        // The layout is shown before the permission prompt so the screen is not empty while the
        // prompt is pending. On a grant it is set again just before initScanner looks up its
        // views.
        showScannerView();
        permissionCallback = new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    showScannerView();
                    initScanner();
                } else {
                    // A denial closes the screen and reports a cancel to the caller.
                    activity.finish();
                    callback.onScannerCancel();
                }
            }
        };
        new PermissionUtils().requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, null, cameraRequestCode, permissionCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The null checks here and in onResume cover the time before the permission grant, when no
        // scanner exists yet.
        if (codeScanner != null) {
            codeScanner.pause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A result for any other request code is treated as a denial and closes the screen, as is
        // an empty grantResults array (an interrupted request).
        if (cameraRequestCode == requestCode) {
            // The result is true only for a non-empty array in which every entry is granted. For
            // example, [GRANTED, DENIED] stops at the second entry with false.
            boolean result = grantResults.length > 0;

            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    break;
                }
            }
            permissionCallback.onResult(result);

        } else {
            permissionCallback.onResult(false);
        }
    }

    @Override
    public void onResume() {
        if (codeScanner != null) {
            codeScanner.resume();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
