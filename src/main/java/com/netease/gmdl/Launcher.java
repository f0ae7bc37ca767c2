/*
 * Starts the unisdk, advert and share SDKs, passes deep-link data to SchemeCommandManager, and
 * holds the game behind four runtime permissions. onCreate creates the managers that every later
 * lifecycle callback uses, so no callback here runs before them. When a permission is missing,
 * PermissionNotification is started for a result. Its answer either finishes the activity or
 * starts the system request, and a request that is still refused shows the notification again with
 * firstTime false. Each lifecycle event goes to SdkMgr when it exists and to every advert SDK
 * through invokeEventAll.
 */
package com.netease.gmdl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.netease.advertSdk.base.AdvertConstProp;
import com.netease.advertSdk.base.AdvertMgr;
import com.netease.ntsharesdk.ShareArgs;
import com.netease.ntsharesdk.ShareMgr;
import com.netease.ntunisdk.base.ConstProp;
import com.netease.ntunisdk.base.OnShareListener;
import com.netease.ntunisdk.base.SdkMgr;

/**
 * The game's start activity. It asks for the permissions PermissionNotification explains, creates
 * the SDKs the engine calls and hands them the intent data and the activity's events.
 */
public class Launcher extends Activity {
    private static final String TAG = "Launcher";
    /**
     * allGranted checks this array and the system request asks for it, so an entry added here is
     * both checked and requested.
     */
    private static final String[] PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO",
            "android.permission.CAMERA"
    };

    /**
     * Set once in onCreate; it receives the end of a share from either share path and is handed
     * out by getSocialNtsdk.
     */
    private SocialNtsdk mSocial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkMgr.init(this);
        AdvertMgr.getInst().init(this);
        ShareMgr.init(this);
        mSocial = new SocialNtsdk(this);
        mSocial.initialize();
        // mSocial is initialized before it is registered, so the first share end finds it ready.
        ShareMgr.getInst().setShareEndListener(mSocial);
        // A Facebook share (SocialNtsdk type 4) goes through the unisdk share path; its end reaches
        // the engine the way the share SDK's do.
        if (SdkMgr.getInst() != null) {
            SdkMgr.getInst().setShareListener(new OnShareListener() {
                @Override
                public void onShareFinished(boolean success) {
                    // Success maps to code 0 and failure to 1; the unisdk reports no share
                    // arguments, so an empty ShareArgs is passed.
                    mSocial.onShareEnd("facebook", success ? 0 : 1, new ShareArgs());
                }
            }, ConstProp.LISTENER_CB_UI);
        }

        SchemeCommandManager.getInstance().setLauncherStarted();
        handleSchemeData(getIntent());

        // Launcher comes back from PermissionNotification with CLEAR_TOP, which may create it anew.
        if (!exitRequested(getIntent()) && !allGranted()
                && !getIntent().getBooleanExtra(PermissionNotification.SKIP_NOTIFICATION, false)) {
            showNotification(true);
        }
    }

    /**
     * Finishes the activity as a side effect; callers skip their remaining work when it returns
     * true, so neither the notification nor scheme handling runs for an exit intent.
     */
    private boolean exitRequested(Intent intent) {
        if (intent.getBooleanExtra(PermissionNotification.EXIT_GAME, false)) {
            Log.d(TAG, "permissions refused, exit");
            finish();
            return true;
        }
        return false;
    }

    public SocialNtsdk getSocialNtsdk() {
        return mSocial;
    }

    /**
     * Stops at the first permission that is not granted, so one refusal is enough to return false.
     */
    private boolean allGranted() {
        for (String permission : PERMISSIONS) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * firstTime is true from onCreate and false after a refused system request; the answer returns
     * to onActivityResult.
     */
    private void showNotification(boolean firstTime) {
        Intent intent = new Intent(this, PermissionNotification.class);
        intent.putExtra(PermissionNotification.FIRST_TIME_REQUEST_PERMISSION, firstTime);
        startActivityForResult(intent, PermissionNotification.PERMISSION_NOTIFICATION);
    }

    /**
     * Intents without data are ignored; the URI is stored as a string and handled at once.
     */
    private void handleSchemeData(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            SchemeCommandManager.getInstance().setSchemeCommand(data.toString());
            SchemeCommandManager.getInstance().handleSchemeCommand();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The notification is recognised by its result code, not the request code; the same code
        // with null data falls through to SdkMgr. A missing EXIT_OR_SETTING extra defaults to true
        // and so finishes.
        if (resultCode == PermissionNotification.PERMISSION_REQUEST && data != null) {
            // Cancel on the first notification exits; setting asks for the permissions again.
            if (data.getBooleanExtra(PermissionNotification.EXIT_OR_SETTING, true)) {
                finish();
            } else {
                requestPermissions(PERMISSIONS, PermissionNotification.PERMISSION_REQUEST);
            }
            // Keeps the notification's result away from SdkMgr.
            return;
        }
        if (SdkMgr.getInst() != null) {
            SdkMgr.getInst().sdkOnActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Refusal reopens the notification, so the cycle repeats until every permission is granted
        // or the user exits from it.
        if (requestCode == PermissionNotification.PERMISSION_REQUEST && !allGranted()) {
            showNotification(false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see the newest intent and not the launching one.
        setIntent(intent);
        if (!exitRequested(intent)) {
            handleSchemeData(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SdkMgr.getInst() != null) {
            SdkMgr.getInst().sdkOnResume();
        }
        // Advert SDKs get each lifecycle event with an empty string and null arguments.
        AdvertMgr.getInst().invokeEventAll(AdvertConstProp.AD_SDK_ON_RESUME, "", null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (SdkMgr.getInst() != null) {
            SdkMgr.getInst().getProtocolManager().handleOnConfigurationChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (SdkMgr.getInst() != null) {
            SdkMgr.getInst().sdkOnPause();
        }
        AdvertMgr.getInst().invokeEventAll(AdvertConstProp.AD_SDK_ON_PAUSE, "", null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdvertMgr.getInst().invokeEventAll(AdvertConstProp.AD_SDK_ON_START, "", null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdvertMgr.getInst().invokeEventAll(AdvertConstProp.AD_SDK_ON_STOP, "", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdvertMgr.getInst().invokeEventAll(AdvertConstProp.AD_SDK_ON_DESTROY, "", null);
    }

    @Override
    public void onBackPressed() {
        AdvertMgr.getInst().invokeEventAll(AdvertConstProp.AD_SDK_ON_BACKPRESSED, "", null);
        // Advert SDKs hear of the back press before super, which may finish the activity.
        super.onBackPressed();
    }
}
