/*
 * Robolectric tests of the Launcher activity's start-up paths. They cover the permission
 * notification loop when permissions are missing, start and exit intents once they are granted,
 * browser deep links held by SchemeCommandManager, push broadcasts, and sharing through
 * SocialNtsdk. What reached the engine is read from NativeInterface.received as "kind:payload"
 * strings. Because that list is static, setUp clears it before each test.
 */
package com.netease.gmdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.netease.neox.NativeInterface;
import com.netease.pushclient.PushClientReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * Granting all four before start is what lets Launcher start without showing the notification.
     */
    private static final String[] PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO", "android.permission.CAMERA"};

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        NativeInterface.received.clear();
    }

    private Launcher start(Intent intent) {
        return Robolectric.buildActivity(Launcher.class, intent).setup().get();
    }

    @Test
    public void missingPermissionsShowTheNotificationAndCancelExits() {
        Launcher launcher = start(new Intent(app, Launcher.class));
        ShadowActivity shadow = shadowOf(launcher);
        // With nothing granted, the first activity started for a result is PermissionNotification,
        // marked as the first request.
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        assertEquals(PermissionNotification.class.getName(), asked.intent.getComponent().getClassName());
        assertTrue(asked.intent.getBooleanExtra(PermissionNotification.FIRST_TIME_REQUEST_PERMISSION, false));

        // Setting asks again; still refused, the notification comes back in its later form.
        shadow.receiveResult(asked.intent, PermissionNotification.PERMISSION_REQUEST,
                new Intent().putExtra(PermissionNotification.EXIT_OR_SETTING, false));
        // Choosing setting (EXIT_OR_SETTING false) makes Launcher ask for the permissions again,
        // using the notification's request code.
        assertEquals(PermissionNotification.PERMISSION_REQUEST, shadow.getLastRequestedPermission().requestCode);
        // new int[4] is four zeros, and zero equals PERMISSION_GRANTED. Even so, the test expects
        // the notification again, because the app itself was never granted the permissions.
        launcher.onRequestPermissionsResult(PermissionNotification.PERMISSION_REQUEST, PERMISSIONS, new int[4]);
        asked = shadow.getNextStartedActivityForResult();
        assertFalse(asked.intent.getBooleanExtra(PermissionNotification.FIRST_TIME_REQUEST_PERMISSION, true));
        // While the notification is pending, Launcher stays open. Only the exit choice below
        // finishes it.
        assertFalse(launcher.isFinishing());

        shadow.receiveResult(asked.intent, PermissionNotification.PERMISSION_REQUEST,
                new Intent().putExtra(PermissionNotification.EXIT_OR_SETTING, true));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void grantedPermissionsStartWithoutTheNotificationAndExitGameFinishes() {
        // With everything granted, no PermissionNotification is started, so no activity-for-result
        // is recorded.
        shadowOf(app).grantPermissions(PERMISSIONS);
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivityForResult());
        // newIntent delivers to the running Launcher. EXIT_GAME together with SKIP_NOTIFICATION
        // makes it finish at once, without the notification.
        controller.newIntent(new Intent().putExtra(PermissionNotification.EXIT_GAME, true)
                .putExtra(PermissionNotification.SKIP_NOTIFICATION, true));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void deepLinkFromABrowserReachesTheEngineOnceItsCallbackIsSet() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gmdl://guild/join?id=12"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving against the manifest checks that a browsable gmdl link opens Launcher in
        // singleTop mode. That mode is why a later link reaches the running instance through
        // onNewIntent rather than a new one.
        ResolveInfo resolved = app.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull(resolved);
        assertEquals(Launcher.class.getName(), resolved.activityInfo.name);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, resolved.activityInfo.launchMode);
        // setClassName pins the link to the resolved component, so Robolectric builds Launcher
        // with the link as its start intent.
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class,
                link.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name)).setup();
        SchemeCommandManager scheme = SchemeCommandManager.getInstance();
        assertTrue(scheme.isLauncherStarted());
        // The link is held until the engine reports a callback. The second handleSchemeCommand
        // call adds nothing, so the held command is delivered once.
        assertTrue(NativeInterface.received.isEmpty());
        scheme.setHasCallback(true);
        scheme.handleSchemeCommand();
        scheme.handleSchemeCommand();
        assertEquals("[scheme:gmdl://guild/join?id=12]", NativeInterface.received.toString());

        // A second link while the game runs reaches the same Launcher.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gmdl://mail/open")));
        // With the callback already set, the second link goes straight to the engine and leaves
        // Launcher running.
        assertFalse(controller.get().isFinishing());
        assertEquals("[scheme:gmdl://guild/join?id=12, scheme:gmdl://mail/open]", NativeInterface.received.toString());
    }

    @Test
    public void pushDeviceIdReachesTheEngineAndAMessageIsShown() {
        // setPackage makes the broadcast explicit to this app, and idling the main looper runs the
        // receiver. The test then expects the device id forwarded as push:dev-42 and a
        // notification showing the msg extra with the app's notification icon.
        app.sendBroadcast(new Intent(PushClientReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra("devid", "dev-42").putExtra("title", "Event").putExtra("msg", "Double drops tonight"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[push:dev-42]", NativeInterface.received.toString());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(R.drawable.notification, shown.getSmallIcon().getResId());
        assertEquals("Double drops tonight", shadowOf(shown).getContentText().toString());
    }

    @Test
    public void shareToAnInstalledPlatformReachesTheEngine() {
        // Installing a package named com.tencent.mm makes Weixin count as installed. No Yixin
        // package is installed.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weixin);
        shadowOf(app).grantPermissions(PERMISSIONS);
        Launcher launcher = start(new Intent(app, Launcher.class));
        SocialNtsdk social = launcher.getSocialNtsdk();
        assertTrue(social.hasShareApp(SocialNtsdk.SOCIAL_WEIXIN));
        assertFalse(social.hasShareApp(SocialNtsdk.SOCIAL_YIXIN));

        // Both calls return true, even for the missing Yixin. The failure shows up only in its
        // engine report, which carries the not-installed text, while Weixin's report has an empty
        // message.
        assertTrue(social.shareToFriend(SocialNtsdk.SOCIAL_WEIXIN, "Title", "http://game/x", null, true));
        assertTrue(social.shareToFriend(SocialNtsdk.SOCIAL_YIXIN, "Title", "hello", null, false));
        // The share reports arrive only after the main looper runs its queued work. Weixin's share
        // also starts an activity aimed at its package, with the URL as EXTRA_TEXT.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[share:3:0:, share:1:1:Yixin is not installed]", NativeInterface.received.toString());
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("http://game/x", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
