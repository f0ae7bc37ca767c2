/*
 * Shows a permission notice screen that hands control back to the Launcher activity once the app
 * holds its storage, audio and camera permissions, or when the user gives up. On a first visit it
 * shows cancel and setting buttons that return a result to the caller and finish. On later visits
 * it shows one go-next button, which opens a confirm dialog leading either to the system
 * app-details settings or back to Launcher with an exit flag. Each onResume rechecks the
 * permissions, so coming back from settings with all of them granted relaunches Launcher without
 * exiting.
 */
package com.netease.gmdl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PermissionNotification extends Activity {
	/**
	 * Used as the result code, not a request code, in setResultBackToExit.
	 */
	public final static int PERMISSION_REQUEST = 123456;
    public final static int PERMISSION_NOTIFICATION = 123457;
    /**
     * FIRST_TIME_REQUEST_PERMISSION is read from the starting intent, EXIT_OR_SETTING goes into
     * the returned result, and EXIT_GAME and SKIP_NOTIFICATION go into the intent that restarts
     * Launcher.
     */
    public final static String FIRST_TIME_REQUEST_PERMISSION = "__first_time_request_permission";
    public final static String EXIT_OR_SETTING = "__exit_or_setting";
    public final static String SKIP_NOTIFICATION = "__skip_permission_notification";
    public final static String EXIT_GAME = "__exit_game_app";

    /**
     * onResume leaves for Launcher only when every one of these is granted.
     */
    private String[] mPermissions = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO",
            "android.permission.CAMERA"
    };

    private RelativeLayout mFunc;
    private TextView mCancel;
    private TextView mSetting;
    private TextView mGoNext;
    private TextView mTitle;
    private TextView mNotificationContent;

    /**
     * Looks the string up by name at runtime. It returns 0 when no such string exists, and
     * getString(0) then throws Resources.NotFoundException.
     */
    private int getStringId(String stringName) {
        return this.getResources().getIdentifier(stringName, "string", this.getPackageName());
    }

    private boolean checkSinglePermission(Context context, String permission) {
    	boolean ret = false;
        // Below API 23 this returns false even for granted permissions, so checkAllRights is false
        // and onResume never leaves on those versions.
        if (context == null || permission == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return ret;
        int status = context.checkSelfPermission(permission);
        if (status == PackageManager.PERMISSION_GRANTED) {
            ret = true;
        }
        return ret;
    }
    /**
     * Stops at the first permission that is not granted.
     */
    private boolean checkAllRights(Context context) {
    	for (int i = 0; i < mPermissions.length; i ++) {
    		if (!checkSinglePermission(context, mPermissions[i])) {
    			return false;
    		}
    	}
    	return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_notification);

        Intent intent = getIntent();
        // An intent without the extra counts as a first visit.
        boolean first = intent.getBooleanExtra(FIRST_TIME_REQUEST_PERMISSION, true);
        Log.d("PermNotify", "PermissionNotification | FUNC onCreate");
        mTitle = findViewById(R.id.permission_title);
        mNotificationContent = findViewById(R.id.permission_notification);
        mFunc = findViewById(R.id.permission_func);
        mCancel = findViewById(R.id.permission_cancel);
        mSetting = findViewById(R.id.permission_setting);
        mGoNext = findViewById(R.id.permission_go_next);

        // The two button sets are mutually exclusive: either cancel/setting or go-next is visible.
        mFunc.setVisibility((first) ? View.VISIBLE : View.GONE);
        mGoNext.setVisibility(first ? View.GONE : View.VISIBLE);

        mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                PermissionNotification.this.setResultBackToExit(true);
			}
		});
        mSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                PermissionNotification.this.setResultBackToExit(false);
			}
		});
        mGoNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PermissionNotification.this.showPopupX();
            }
        });
    }

    /**
     * Sends exit under EXIT_OR_SETTING with result code PERMISSION_REQUEST: cancel sends true
     * and setting sends false.
     */
    private void setResultBackToExit(boolean exit) {
        Intent intent = new Intent();
        intent.putExtra(EXIT_OR_SETTING, exit);
        this.setResult(PERMISSION_REQUEST, intent);
        this.finish();
    }

    private void showPopupX() {
        AlertDialog.Builder popupX;
        // Uses the Material alert dialog theme on API 21 and above, and the default theme
        // otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupX = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        }
        else {
            popupX = new AlertDialog.Builder(this);
        }
        String popupXContent = this.getResources().getString(getStringId("neox_permission_confirm_content"));
        String popupXConfirm = this.getResources().getString(getStringId("neox_confirm"));
        String popupXCancel =  this.getResources().getString(getStringId("neox_cancel"));
        popupX.setMessage(popupXContent).setPositiveButton(popupXConfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialoginterface, int i) {
                // Opens settings without finishing, so when the user returns, onResume rechecks
                // and may relaunch Launcher.
                PermissionNotification.this.acquireAppPermission();
            }
        }).setNegativeButton(popupXCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialoginterface, int i) {
                PermissionNotification.this.backToExit(true);
            }
        }).show();
    }

    @Override
	public void onResume() {
    	super.onResume();
    	// Also runs on the first resume after onCreate, so the screen closes at once if everything
    	// is already granted.
    	if (checkAllRights(this.getApplicationContext())) {
            this.backToExit(false);
    	}
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and backToExit still starts Launcher with
        // exit set to false.
        super.onBackPressed();
        backToExit(false);
    }

    private void backToExit(boolean exit) {
        Log.d("PermNotify", "PermissionNotification | FUNC backToExit isExit = " + exit);
        Intent launcher = new Intent(PermissionNotification.this, Launcher.class);
        // CLEAR_TOP removes activities above an existing Launcher instance in the task.
        launcher.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launcher.putExtra(EXIT_GAME, exit);
        // Set to true on every path, whatever the value of exit.
        launcher.putExtra(SKIP_NOTIFICATION, true);
        startActivity(launcher);
        PermissionNotification.this.finish();
    }

    private void acquireAppPermission() {
        // Opens the system app-details page for this package. NEW_TASK starts it in its own task.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Overloads Activity.setTitle(CharSequence), so a String argument sets the title text view
     * rather than the window title. It only works after onCreate has assigned mTitle.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setContent(String content) {
        mNotificationContent.setText(content);
    }

    public void setGo(String go) {
        mGoNext.setText(go);
    }
}
