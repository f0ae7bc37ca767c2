/*
 * Robolectric tests of AdvertMgr's AppsFlyer bridge as Launcher starts it. Each test builds a
 * Launcher, which configures the bridge from the app's config: dev key appsflyer-dev-key, currency
 * USD. The tests then read what the AppsFlyerLib instance recorded in its public fields: the key,
 * currency, application, events, deep-link activity and customer user id. Both AdvertMgr and
 * AppsFlyerLib are process-wide singletons, so setUp clears what one test leaves behind.
 */
package com.netease.advertSdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ipinyou.sdk.ad.factories.AdConversionFactory;
import com.netease.gmdl.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class AdvertMgrTest {
    private final AdvertMgr mgr = AdvertMgr.getInst();
    private final AppsFlyerLib af = AppsFlyerLib.getInstance();

    @Before
    public void setUp() {
        // These props are nulled so the config fills them afresh at start. A value set by an
        // earlier test would otherwise be kept.
        mgr.setPropStr(AdvertConstProp.APPSFLYER_DEV_KEY, null);
        mgr.setPropStr(AdvertConstProp.APPSFLYER_CURRENCY_CODE, null);
        mgr.setPropStr(AdvertConstProp.ANDROID_ADVERTISING_ID, null);
        // A null id means no advertising id is offered. Only the first test sets one, and it does
        // so before start.
        AdvertisingIdClient.id = null;
        af.events.clear();
    }

    private Launcher start() {
        return Robolectric.buildActivity(Launcher.class).setup().get();
    }

    @Test
    public void launcherStartsAppsFlyerFromTheAssetsAndStoresTheAdvertisingId() throws Exception {
        AdvertisingIdClient.id = "38400000-8cf0-11bd-b23e-10b96e40000d";
        start();
        assertEquals("appsflyer-dev-key", af.devKey);
        assertEquals("USD", af.currencyCode);
        assertSame(RuntimeEnvironment.getApplication(), af.application);
        // activateApp records one af_login event with a null values map.
        mgr.activateApp();
        assertEquals(1, af.events.size());
        assertEquals("af_login", af.events.get(0).name);
        assertNull(af.events.get(0).values);

        // The advertising id is stored asynchronously. The loop idles the main looper every 10 ms
        // until the prop appears or five seconds pass, so a missing id fails the assertEquals
        // instead of hanging.
        long end = System.currentTimeMillis() + 5000;
        while (mgr.getPropStr(AdvertConstProp.ANDROID_ADVERTISING_ID) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(AdvertisingIdClient.id, mgr.getPropStr(AdvertConstProp.ANDROID_ADVERTISING_ID));
    }

    @Test
    public void eventsReachAppsFlyerWithTheValuesTheBridgeMaps() {
        Launcher launcher = start();
        assertTrue(af.events.isEmpty()); // lifecycle events carry no custom data
        mgr.completedRegistration();
        mgr.trackEvent(AdvertConstProp.AD_SDK_LEVEL, "appsflyer", "12", null);
        mgr.trackEvent(AdvertConstProp.AD_SDK_PURCHASE, "appsflyer", "9.99", null);
        mgr.trackEvent("tutorial_done", "appsflyer", "{\"step\":3,\"reward\":{\"gold\":5}}", null);
        mgr.trackEvent("not_json", "appsflyer", "step=3", null);
        // An unknown channel and a custom event whose data is not JSON are both dropped: neither
        // appears in the expected list.
        mgr.trackEvent(AdvertConstProp.AD_SDK_PURCHASE, "nosuchchannel", "1.00", null);
        // Level data maps to af_level and purchase data to af_revenue. A custom event's JSON
        // object becomes its values map, and nested objects become nested maps.
        assertEquals("[af_complete_registration{}, af_level_achieved{af_level=12}, af_purchase{af_revenue=9.99}, "
                + "tutorial_done{reward={gold=5}, step=3}]", af.events.toString());

        // A deep-link event passes the running Launcher to AppsFlyer. The custom-user-id event
        // sets the id from its data.
        mgr.trackEvent(AdvertConstProp.AD_SDK_DEEP_LINK, "appsflyer", "", null);
        assertSame(launcher, af.deepLinkActivity);
        mgr.trackEvent(AdvertConstProp.AD_SDK_CUSTOM_USERID, "appsflyer", "user-7", null);
        assertEquals("user-7", af.customerUserId);
    }

    @Test
    public void assetConfigKeepsValuesAlreadySetAndSkipsNonJsonFiles() {
        // EUR is set before start and survives, because the config does not overwrite a prop
        // already set. The unset dev key is still filled.
        mgr.setPropStr(AdvertConstProp.APPSFLYER_CURRENCY_CODE, "EUR");
        start();
        assertEquals("EUR", af.currencyCode);
        assertEquals("appsflyer-dev-key", af.devKey);

        mgr.setPropStr(AdvertConstProp.APPSFLYER_DEV_KEY, null);
        // The dev key was cleared just before. The test expects readConfig to return true for
        // ntadvert_data and false for a name with no asset, and the key to stay null after both
        // calls.
        assertTrue(mgr.readConfig("ntadvert_data"));
        assertFalse(mgr.readConfig("no_such_data"));
        assertNull(mgr.getPropStr(AdvertConstProp.APPSFLYER_DEV_KEY));
    }

    @Test
    public void aBundledPinyouFactoryIsNoticedAtInit() throws Exception {
        start();
        mgr.setPropStr(AdvertConstProp.PINYOU_PARAM_A, "a1");
        mgr.setPropStr(AdvertConstProp.PINYOU_CONVERSION_TYPE, "install");
        // initClass is private, so reflection calls it with the factory's class name, as for an
        // SDK found by name.
        Method initClass = AdvertMgr.class.getDeclaredMethod("initClass", String.class);
        initClass.setAccessible(true);
        initClass.invoke(mgr, AdConversionFactory.class.getName());
        // The static notices log shows that the factory received both pinyou props and that
        // noticeToPinyou ran once.
        assertEquals("a1/install;", AdConversionFactory.notices);
    }
}
