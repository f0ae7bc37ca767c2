/*
 * A static launchX call stores a launch type in the intent and starts a host for result. On
 * creation the host reads that type back, builds the matching BaseHandler and then forwards each
 * lifecycle callback, activity result and back press to it. An unknown type ends the activity at
 * once, and every forward checks for the resulting null handler.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.oversea.tools.Logging;

/**
 * Hosts one handler per launch. Each launchX starts the activity for result with its own request
 * code, which is also the launch type that picks the handler; the parent screens filter child
 * results by these codes. Login flows that draw nothing run in MpayInterimActivity.
 */
public class MpayActivity extends Activity {
    /**
     * Intent extra key under which launch stores the type that onCreate reads back.
     */
    private static final String LAUNCH_TYPE = "launch_type";

    /**
     * These values must stay distinct because createHandler switches on them. A new value also
     * needs a case there, or launching it ends the activity immediately.
     */
    static final int SELECT_SWITCH = 8;
    static final int SELECT_BIND = 9;
    static final int GOOGLE_LOGIN = 10;
    static final int FACEBOOK_LOGIN = 11;
    static final int WEB_VIEW = 12;
    static final int TWITTER_LOGIN = 13;
    static final int DMM_LOGIN = 14;
    static final int GUEST_LOGIN = 15;
    static final int INHERIT_LOGIN = 16;
    static final int USER_CENTER = 17;
    static final int STEAM_LOGIN = 18;

    /**
     * Null when the launch type was unknown; it is assigned only in onCreate.
     */
    private BaseHandler handler;

    /**
     * Builds a new handler bound to this activity for the given type. Any unlisted value,
     * including the -1 default for a missing extra, gives null.
     */
    private BaseHandler createHandler(int launchType) {
        switch (launchType) {
            case SELECT_SWITCH: return new SwitchAccountHandler(this);
            case SELECT_BIND: return new SelectBindHandler(this);
            case GOOGLE_LOGIN: return new GoogleLoginHandler(this);
            case FACEBOOK_LOGIN: return new FacebookLoginHandler(this);
            case WEB_VIEW: return new WebHandler(this);
            case TWITTER_LOGIN: return new TwitterLoginHandler(this);
            case DMM_LOGIN: return new DmmLoginHandler(this);
            case GUEST_LOGIN: return new GuestLoginHandler(this);
            case INHERIT_LOGIN: return new InheritLoginHandler(this);
            case USER_CENTER: return new UserCenterHandler(this);
            case STEAM_LOGIN: return new SteamLoginHandler(this);
            default: return null;
        }
    }

    /**
     * Overwrites the intent's target class, so callers can pass an intent that already carries
     * their own extras. The type goes into both the extras and the request code. Example:
     * launchGoogleLogin puts 10 under launch_type and starts MpayInterimActivity with request code
     * 10.
     */
    private static void launch(Activity activity, Intent intent, int launchType, Class<? extends Activity> host) {
        intent.setClass(activity, host);
        intent.putExtra(LAUNCH_TYPE, launchType);
        activity.startActivityForResult(intent, launchType);
    }

    public static void launchSelectSwitch(Activity activity, Intent intent) {
        launch(activity, intent, SELECT_SWITCH, MpayActivity.class);
    }

    public static void launchSelectBind(Activity activity, Intent intent) {
        launch(activity, intent, SELECT_BIND, MpayActivity.class);
    }

    /**
     * The Google, Facebook, Twitter, DMM and guest logins use the interim host. The select, web,
     * inherit, user center and Steam launches use this activity.
     */
    public static void launchGoogleLogin(Activity activity, Intent intent) {
        launch(activity, intent, GOOGLE_LOGIN, MpayInterimActivity.class);
    }

    public static void launchFacebookLogin(Activity activity, Intent intent) {
        launch(activity, intent, FACEBOOK_LOGIN, MpayInterimActivity.class);
    }

    public static void launchWebView(Activity activity, Intent intent) {
        launch(activity, intent, WEB_VIEW, MpayActivity.class);
    }

    public static void launchTwitterLogin(Activity activity, Intent intent) {
        launch(activity, intent, TWITTER_LOGIN, MpayInterimActivity.class);
    }

    public static void launchDmmLogin(Activity activity, Intent intent) {
        launch(activity, intent, DMM_LOGIN, MpayInterimActivity.class);
    }

    public static void launchGuestLogin(Activity activity, Intent intent) {
        launch(activity, intent, GUEST_LOGIN, MpayInterimActivity.class);
    }

    public static void launchInheritLogin(Activity activity, Intent intent) {
        launch(activity, intent, INHERIT_LOGIN, MpayActivity.class);
    }

    public static void launchUserCenter(Activity activity, Intent intent) {
        launch(activity, intent, USER_CENTER, MpayActivity.class);
    }

    public static void launchSteamLogin(Activity activity, Intent intent) {
        launch(activity, intent, STEAM_LOGIN, MpayActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MpayInterimActivity extends this class, so the same dispatch runs in both hosts. A
        // missing extra yields -1 and therefore no handler.
        handler = createHandler(getIntent().getIntExtra(LAUNCH_TYPE, -1));
        if (handler == null) {
            Logging.log("unknown launch type");
            // Returning here skips handler.onCreate, and the later lifecycle forwards see a null
            // handler and do nothing.
            finish();
            return;
        }
        handler.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (handler != null) {
            handler.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (handler != null) {
            handler.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // The handler is told only after the framework's own teardown has run.
        super.onDestroy();
        if (handler != null) {
            handler.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result delivered to this activity reaches the handler with its request code, so
        // the handler must filter by that code.
        super.onActivityResult(requestCode, resultCode, data);
        if (handler != null) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour, which finishes the activity, runs only when there is no
        // handler or the handler returns false.
        if (handler == null || !handler.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
