/*
 * Shows a confirm-login screen for a scanned code and reports the user's choice back to the
 * activity that launched it. startConfirm packs the uuid, url, payload, app name and confirm data
 * into an Intent for QrScannerActivity, and onCreate reads them back. onCreate also fills the
 * title bar and tip text and wires the two buttons. The positive button sends a ConfirmPayRequest
 * and, on success, returns the original payload with RESULT_OK; the negative button closes the
 * screen without setting a result.
 */
package com.netease.mpay.oversea.scan.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.mpay.oversea.scan.QrScannerActivity;
import com.netease.mpay.oversea.scan.R;
import com.netease.mpay.oversea.scan.core.ConfirmPayRequest;
import com.netease.mpay.oversea.scan.widgets.AlertDialogHelper;
import com.netease.mpay.oversea.scan.widgets.ProgressView;
import com.netease.mpay.oversea.scan.widgets.TitleBarView;
import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.response.StringResponse;

public class ConfirmLoginDelegate extends BaseScanDelegate {
    private Resources resources;
    private AlertDialogHelper dialog;

    public ConfirmLoginDelegate(Activity activity) {
        super(activity);
    }

    /**
     * Extras are written under the same keys that onCreate reads. confirm_data is not read in
     * onCreate; the click handler reads it from the same intent.
     */
    public static void startConfirm(Activity activity, String uuid, String url, String data, String name, String confirmData) {
        Intent i = new Intent();
        i.putExtra("uuid", uuid);
        i.putExtra("url", url);
        i.putExtra("data", data);
        i.putExtra("confirm_data", confirmData);
        i.putExtra("name", name);
        QrScannerActivity.launchConfirmActivity(activity, i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = activity.getIntent();
        // With no intent the method returns before setContentView, so the screen has no content
        // and no buttons.
        if (intent == null) {
            return;
        }
        final String uuid = intent.getStringExtra("uuid");
        final String url = intent.getStringExtra("url");
        final String data = intent.getStringExtra("data");
        String name = intent.getStringExtra("name");
        // resources must be set before setupTitleBar runs, since that method reads it for every
        // title bar value.
        resources = activity.getResources();
        dialog = new AlertDialogHelper(activity);
        activity.setContentView(R.layout.netease_mpay_oversea_codescanner__confirm_login_layout);
        setupTitleBar((TitleBarView) activity.findViewById(R.id.netease_mpay_oversea__codescanner_titlebar));

        TextView tip = (TextView) activity.findViewById(R.id.netease_mpay_oversea__codescanner_confirm_tip);
        Object[] args = {
                name
        };
        // The name fills the tip string's format argument; a missing name extra is passed to
        // String.format as a null argument.
        tip.setText(String.format(resources.getString(R.string.netease_mpay_oversea__codescanner_confirm_tip), args));

        final ProgressView p = (ProgressView) activity.findViewById(R.id.progress);
        activity.findViewById(R.id.netease_mpay_oversea__codescanner_confirm_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request carries the uuid, url and confirm data and drives the progress view
                // p while it runs. Each click starts a new request.
                new ConfirmPayRequest(activity, uuid, url, intent.getStringExtra("confirm_data"), p, new ServerApiCallback<StringResponse>() {

                    @Override
                    public void onSuccess(StringResponse response) {
                        // Only the data payload is returned, under the key data, which the scanner
                        // reads back on RESULT_OK.
                        Intent i = new Intent();
                        i.putExtra("data", data);
                        activity.setResult(Activity.RESULT_OK, i);
                        activity.finish();
                    }

                    @Override
                    public void onFailure(ServerApiCallback.ErrCode code, ApiError error) {
                        // On failure the screen stays open with the server's reason shown, so the
                        // user can press the button again or back out.
                        dialog.showAlertDialog(error.reason, resources.getString(R.string.netease_mpay_oversea__codescanner_ok), null, null, null, true);
                    }
                }).execute();
            }
        });

        activity.findViewById(R.id.netease_mpay_oversea__codescanner_confirm_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the default RESULT_CANCELED, and the scanner
                // resumes scanning on any result other than RESULT_OK.
                activity.finish();
            }
        });
    }

    private void setupTitleBar(TitleBarView titleBarView) {
        titleBarView.setTitle(
                resources.getString(R.string.netease_mpay_oversea__codescanner_confirm_login),
                resources.getColor(R.color.netease_mpay_codescanner__titlebar_confirm_font_color)
        );
        titleBarView.setTitleBackground(
                resources.getDrawable(R.drawable.netease_mpay_oversea_codescanner__confirm_titlbar_background)
        );
        // The back button goes through onBackPressed rather than finish, so the activity's normal
        // back handling applies.
        titleBarView.setBackButton(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               activity.onBackPressed();
                           }
                       }, R.drawable.netease_mpay_oversea_codescanner__ic_back_black,
                resources.getDrawable(R.drawable.netease_mpay_oversea_codescanner__scanner_back_background)
        );
    }
}
