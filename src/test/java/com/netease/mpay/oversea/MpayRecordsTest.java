/*
 * Checks the SDK's record and response layer without any screens, directly on the Robolectric
 * application. A LoginInfo goes through LoginStore and Codec, which seal it under the game id, and
 * a token wipe keeps the rest of the record. Server response bodies are parsed by
 * GuestLoginRequest and mapped to ErrCode through DataStructure. Further tests cover the login
 * type of a bind-scene record, a KeyedParamsList with a cut entry, and the device id when the
 * shared file is damaged.
 */
package com.netease.mpay.oversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.netease.mpay.oversea.data.Codec;
import com.netease.mpay.oversea.data.ServiceProvider;
import com.netease.mpay.oversea.security.ByteUtils;
import com.netease.mpay.oversea.security.CipherKey;
import com.netease.mpay.oversea.security.DeviceId;
import com.netease.mpay.oversea.session.model.KeyedParams;
import com.netease.mpay.oversea.session.model.KeyedParamsList;
import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.storage.LoginStore;
import com.netease.mpay.oversea.storage.base.FileStore;
import com.netease.mpay.oversea.task.DataStructure;
import com.netease.mpay.oversea.task.ServerApiCallback.ErrCode;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.request.CommonRequest;
import com.netease.mpay.oversea.task.modules.request.GuestLoginRequest;
import com.netease.mpay.oversea.task.net.FetchUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MpayRecordsTest {
    @Test
    public void aLoginRecordSurvivesTheStoreAndOnlyItsKeyOpensIt() {
        Context app = RuntimeEnvironment.getApplication();
        // The record sets every field, including a providers list, a Facebook extra and rememberMe
        // false, so the read-back below can show whether any of them is lost in storage.
        LoginInfo info = new LoginInfo.Builder("u1", "token-1", "session-1", "acct-1", LoginType.GOOGLE,
                new ArrayList<>(Arrays.asList(LoginType.GUEST, LoginType.GOOGLE)))
                .withExtra(new LoginInfo.FacebookExtra("fb", null)).build();
        info.rememberMe = false;
        LoginStore store = new ServiceProvider(app, "game-a").getLoginService();
        store.saveLoginInfo(info);

        LoginInfo read = store.getLoginInfo();
        // The whole record is compared as one string, so a single field that does not survive the
        // round trip shows up in the failure message.
        assertEquals("u1 token-1 session-1 acct-1 GOOGLE [GUEST, GOOGLE] 1 false", read.userId + " " + read.token + " "
                + read.loginToken + " " + read.account + " " + read.loginType + " " + read.providers + " " + read.providerMask + " " + read.rememberMe);
        // The wipe clears the token only; the user id and account survive, which is the state
        // lastPlayedWith in MpayProviderTest builds by hand.
        store.wipeLoginToken();
        read = store.getLoginInfo();
        assertNull(read.token);
        assertEquals("u1 acct-1", read.userId + " " + read.account);

        // A record sealed under game-a does not open under game-b: decrypt returns null rather
        // than throwing. Likewise, bytes that are not a record decode to null, and game-b's store
        // has no record at all.
        byte[] sealed = Codec.encrypt(info.toBytes(), app, "game-a");
        assertNull(Codec.decrypt(sealed, app, "game-b"));
        assertNull(Codec.decode("not a record".getBytes()));
        assertNull(new ServiceProvider(app, "game-b").getLoginService().getLoginInfo());
    }

    /**
     * Feeds a raw body to a guest login response parser; returns null when it parses as success,
     * otherwise the ErrCode its ApiCallException converts to.
     */
    private static ErrCode answer(Activity activity, String body) {
        FetchUrl.FetchUrlResponse response = new FetchUrl.FetchUrlResponse();
        response.content = body.getBytes();
        try {
            new GuestLoginRequest("dev-1", "login", null).parseResp(activity, "g", response);
            return null;
        } catch (ApiCallException e) {
            return DataStructure.convert2StErrCode(e);
        }
    }

    @Test
    public void serverCodesMapToTheErrorsTheFlowsActOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(ErrCode.ERR_LOGOUT, answer(activity, "{\"code\":100,\"msg\":\"expired\"}"));
        // The code is matched whether the JSON holds it as a number or as the string "104".
        assertEquals(ErrCode.ERR_LOGIN_CONFLICT, answer(activity, "{\"code\":\"104\"}"));
        assertEquals(ErrCode.ERR_DEVICE_ID_EXPIRED, answer(activity, "{\"code\":2002}"));
        assertEquals(ErrCode.ERR_RETRY, answer(activity, "{\"code\":5000}"));
        assertEquals(ErrCode.ERR_PARAMS, answer(activity, "{\"code\":1000}"));
        // Any code not listed, and a body that is not a JSON object, both fall back to
        // ERR_DEFAULT.
        assertEquals(ErrCode.ERR_DEFAULT, answer(activity, "{\"code\":777}"));
        assertEquals(ErrCode.ERR_DEFAULT, answer(activity, "[1]"));
        assertEquals(null, answer(activity, "{\"code\":0,\"user\":{\"id\":\"u1\"}}"));
        // An expired device id counts as a logout, while a retry does not.
        assertTrue(ErrCode.ERR_DEVICE_ID_EXPIRED.isLogout());
        assertFalse(ErrCode.ERR_RETRY.isLogout());
    }

    @Test
    public void aBindingLoginWithoutAProviderListKeepsItsType() {
        // The providers list is null and the scene is BIND_USER, yet the built record keeps GOOGLE
        // as its type.
        LoginInfo info = new LoginInfo.Builder("u2", "token-2", "session-2", "acct-2", LoginType.GOOGLE, null)
                .withRequestType(CommonRequest.LoginScene.BIND_USER).build();
        assertEquals(LoginType.GOOGLE, info.loginType);
    }

    @Test
    public void aCutRoleEntryIsSkippedAndTheOthersRead() {
        // Two role entries are serialised, and the second is cut to its first three bytes before
        // the list is hex-encoded into the map under "0".
        byte[] first = new KeyedParams("u1", new HashMap<>(Collections.singletonMap("role", "r1"))).toBytes();
        byte[] second = new KeyedParams("u2", new HashMap<>(Collections.singletonMap("role", "r2"))).toBytes();
        HashMap<String, String> record = new HashMap<>();
        record.put("0", ByteUtils.bytesToHex(Codec.encodeList(new ArrayList<>(Arrays.asList(first, Arrays.copyOf(second, 3))))));
        KeyedParamsList roles = KeyedParamsList.fromBytes(Codec.encodeMap(record));
        // Reading skips the cut entry rather than failing the whole list, so only u1's entry comes
        // back, still matching its role map.
        assertEquals(1, roles.items.size());
        assertTrue(roles.items.get(0).matches("u1", new HashMap<>(Collections.singletonMap("role", "r1"))));
    }

    @Test
    public void aDamagedSharedDeviceIdFileGivesWayToANewId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The storage permission and a mounted external state are needed before the shared device
        // id file under FileStore's path is used at all.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File shared = new File(FileStore.Paths.getFilePath(DeviceId.fileNameFor(app.getPackageName())));
        shared.getParentFile().mkdirs();
        // The shared file holds bytes that are not a valid id record.
        Files.write(shared.toPath(), "damaged".getBytes());
        String id = CipherKey.getUuid(app);
        assertFalse(TextUtils.isEmpty(id));
        // getUuid still yields a non-empty id, and the same id on a second call.
        assertEquals(id, CipherKey.getUuid(app));
    }
}
