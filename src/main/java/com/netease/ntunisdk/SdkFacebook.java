/*
 * Connects the Facebook Android SDK to the SdkBase channel interface: login, account and friend
 * queries, achievements, scores, sharing to the feed, Messenger and page likes, and live-stream
 * tokens. Each Graph API request is built inside a SessionCallback passed to checkSession.
 * checkSession reuses the current AccessToken when it already holds the needed permissions, and
 * otherwise runs a Facebook login and continues from its callback. Results go back to the base
 * class through loginDone, shareFinished and the various *Finished methods. Values are written
 * both to this instance's props and to SdkMgr's global props. init must run first, because it
 * creates the CallbackManager that sdkOnActivityResult feeds every activity result into, and that
 * all login and dialog callbacks are registered on.
 */
package com.netease.ntunisdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.netease.ntunisdk.base.AccountInfo;
import com.netease.ntunisdk.base.ConstProp;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.QueryRankInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkFacebook extends SdkBase {

    /**
     * Key into sdkInstMap that checkOrder prefers over every other registered channel when it
     * hands off order verification.
     */
    private static final String CHANNEL_AMAZON = "amazon";

    /**
     * Created in init and shared by the login callback, the share, message and game-request
     * dialogs. sdkOnActivityResult passes every activity result to it, so those callbacks only
     * fire after init has run.
     */
    private CallbackManager callbackManager;
    /**
     * Created in init with empty change handlers and stopped in exit; nothing in this class reacts
     * to their events.
     */
    private AccessTokenTracker accessTokenTracker;
    private ProfileTracker profileTracker;

    /**
     * Each list is replaced by a new one whenever its Graph response arrives, then handed to the
     * matching *Finished callback.
     */
    private List<AccountInfo> availFriList;
    private List<AccountInfo> friInGameList;
    /**
     * Filled in two stages by queryFriendList: the first response creates the list, and the second
     * response appends to that same list.
     */
    private List<AccountInfo> friList;

    /**
     * Continuation for checkSession. call receives a LoginResult once the token holds the
     * requested permissions, either at once or after a Facebook login succeeds.
     */
    private interface SessionCallback {
        void call(LoginResult result);

        /**
         * The permission prompt was cancelled or failed. A request reports its own failure and
         * returns true; false leaves checkSession to log out and report a failed login.
         */
        boolean failed();
    }

    /**
     * Receives the raw /me response body when getMyInfo runs as a query rather than a login; it
     * receives null when no response came back.
     */
    private interface MyInfoCallback {
        void done(Object info);
    }

    private boolean mbRead = true;

    /**
     * Besides tagging logs, its hashCode seeds REQUEST_CODE_SHARE_TO_MESSENGER and
     * REQUEST_CODE_LIKE, so changing this text changes both request codes.
     */
    private static final String TAG = "UniSDK SdkFacebook";
    private static final String SDK_VERSION = "4.18.0";

    public SdkFacebook(Context ctx) {

        super(ctx);

        UniSdkUtils.i(TAG, "SdkFacebook constructed");
    }

    /**
     * Returns true only if token is non-null and holds every name in perms. A null or empty perms
     * needs only a token. Example: owning {public_profile} and asked for {public_profile,
     * user_friends}, the loop sets true and then false, so the result is false.
     */
    private boolean permissionEnough(AccessToken token, String... perms) {

        boolean bAllOk = false;

        if (null != token) {

            if (null == perms || 0 == perms.length) {

                bAllOk = true;

            } else {
                // check permissions

                Set<String> ownPerms = token.getPermissions();

                UniSdkUtils.i(TAG, "permissionEnough: " + Arrays.toString(perms));
                UniSdkUtils.i(TAG, "owning: " + ownPerms);

                // Starts true so that a loop in which every permission is owned leaves it true.
                bAllOk = true;

                for (String per : perms) {

                    // Once one permission is missing, bAllOk stays false for the rest of the loop,
                    // because this branch needs it to still be true.
                    if (bAllOk && ownPerms.contains(per)) {

                        bAllOk = true;

                    } else {

                        bAllOk = false;
                    }
                }
            }
        }

        return bAllOk;
    }

    /**
     * Permission names passed to checkSession. BASIC serves profile, achievement and score calls,
     * USER_FRDS the friend lists, and PUBLISH_ACT the publish logins used by feed shares and token
     * requests.
     */
    private static final class Permission {

        static final String[] BASIC = new String[]{
                "public_profile"
        };

        static final String USER_FRDS = "user_friends";

        static final String PUBLISH_ACT = "publish_actions";
    }

    /**
     * 校验当前Session，在需要的时候才进行授权
     */
    private void checkSession(final SessionCallback cb, final boolean bRead, final String ...perms) {

        UniSdkUtils.i(TAG, "checkSession, bRead=" + bRead);
        // A null current token always fails permissionEnough, which forces a login.
        AccessToken curToken = AccessToken.getCurrentAccessToken();
        UniSdkUtils.i(TAG, "getCurrentAccessToken: " + curToken);

        // With enough permissions the continuation runs synchronously on the calling thread. It
        // receives a LoginResult rebuilt from the existing token, and no login screen appears.
        if (permissionEnough(curToken, perms)) {

            UniSdkUtils.i(TAG, "no more auth");
            cb.call(new LoginResult(curToken, curToken.getPermissions(), curToken.getDeclinedPermissions()));

        } else {
            // The callback is registered before the login starts. The result that
            // sdkOnActivityResult passes to callbackManager then reaches this continuation.
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

                @Override
                public void onSuccess(LoginResult loginResult) {

                    UniSdkUtils.d(TAG, "checkSession onSuccess, result=" + loginResult);
                    //uid
                    AccessToken token = loginResult.getAccessToken();
                    // The Facebook user id is stored under FB_UID and CHANNEL_UID, both on this
                    // instance and on SdkMgr, before the continuation runs. These are set only on
                    // this login path, not when the existing token was already enough.
                    String fbId = token.getUserId();
                    UniSdkUtils.d(TAG, "fbid=" + fbId);
                    setPropStr("FB_UID", fbId);
                    setPropStr("CHANNEL_UID", fbId);
                    SdkMgr.getInst().setPropStr("FB_UID", fbId);
                    SdkMgr.getInst().setPropStr("CHANNEL_UID", fbId);

                    cb.call(loginResult);
                }

                @Override
                public void onCancel() {
                    UniSdkUtils.d(TAG, "on login callback, login cancelled");
                    // A failed() that returns true has already reported its own failure, so logout
                    // and loginDone are skipped. Only getMyInfo in login mode returns false, so
                    // only a login attempt ends here with logout and loginDone.
                    if (cb.failed()) {
                        return;
                    }
                    // Clears the Facebook session and the common props before reporting, so the
                    // next checkSession starts without a token.
                    LoginManager.getInstance().logOut();

                    resetCommonProp();
                    loginDone(1);
                }

                @Override
                public void onError(FacebookException e) {
                    UniSdkUtils.d(TAG, "on login callback, login failed, errorMsg=" + e.getMessage());
                    if (cb.failed()) {
                        return;
                    }
                    LoginManager.getInstance().logOut();

                    resetCommonProp();
                    loginDone(10);
                }
            });

            // bRead chooses between a read-permission login and a publish-permission login,
            // because LoginManager requests the two kinds through separate calls.
            List<String> pl = Arrays.asList(perms);

            if (bRead) {
                LoginManager.getInstance().logInWithReadPermissions((Activity)myCtx, pl);
            } else {
                LoginManager.getInstance().logInWithPublishPermissions((Activity)myCtx, pl);
            }
            mbRead = bRead;
        }
    }

    @Override
    public void init(OnFinishInitListener listener) {

        UniSdkUtils.i(TAG, "init");

        // Advertises the share, friend, rank and logout features to the framework before the
        // Facebook SDK is set up.
        setPropInt("FEATURE_HAS_SHARE", 1);
        setPropInt("FEATURE_HAS_FRIEND", 1);
        setPropInt("FEATURE_HAS_RANK", 1);

        setPropInt("FEATURE_HAS_LOGOUT", 1);


        //初始化FacebookSDK
        FacebookSdk.sdkInitialize(myCtx.getApplicationContext());

        callbackManager = CallbackManager.Factory.create();

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken currentAccessToken) {
            }
        };

        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile,
                                                   Profile currentProfile) {
            }
        };

        // Init always reports 0 synchronously; a null listener is allowed.
        if (null != listener) {
            listener.finishInit(0);
        }
    }

    @Override
    public void login() {

        UniSdkUtils.i(TAG, "login");
        // Login is a /me fetch in login mode. checkSession obtains a token with public_profile,
        // then the response handler stores the profile props and calls loginDone(0).
        getMyInfo(true, null);
    }

    /**
     * 获取当前的facebook相关和游戏相关的用户基本信息
     *
     * @param isLogin 是否自动登录
     * @param cb 某些情况下获取用户信息不是用作登录而是用作获取其他用途
     */
    private void getMyInfo(final boolean isLogin, final MyInfoCallback cb) {

        checkSession(new SessionCallback() {
            @Override
            public void call(LoginResult result) {

                // The /me request runs asynchronously with the fields set below; onCompleted
                // receives its result.
                GraphRequest request = GraphRequest.newMeRequest(
                        result.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {

                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                UniSdkUtils.d(TAG, "on login callback, login successfully: " + object);
                                UniSdkUtils.d(TAG, "on login callback, login successfully: " + response);
                                // Profile props are written only when a body came back. UIN,
                                // SESSION and the login state are set afterwards in every case,
                                // from the token rather than from the response.
                                if (response != null) {
                                    JSONObject body = response.getJSONObject();
                                    if (body != null) {
                                        //remark:UEMAIL, UGENDER, USR_NAME
                                        UniSdkUtils.i(TAG, "UEMAIL=" + body.optString("email") + ", UGENDER=" + body.optString("gender") + ", USR_NAME=" + body.optString("name"));
                                        SdkMgr.getInst().setPropStr("UEMAIL", body.optString("email"));
                                        SdkMgr.getInst().setPropStr("UGENDER", body.optString("gender"));
                                        SdkMgr.getInst().setPropStr("USR_NAME", body.optString("name"));
                                        // getAge expects MM/dd/yyyy. An empty or missing birthday
                                        // leaves UAGE unchanged, and an unparseable one stores 0.
                                        if (!TextUtils.isEmpty(body.optString("birthday"))) {
                                            int age = getAge(body.optString("birthday"));
                                            SdkMgr.getInst().setPropStr("UAGE", age + "");
                                            UniSdkUtils.i(TAG, "UAGE=" + age);
                                        }
                                        // Only the hometown's name is kept; a missing hometown
                                        // object leaves UHOMETOWN unchanged.
                                        if (body.optJSONObject("hometown") != null) {
                                            JSONObject hometownObj = body.optJSONObject("hometown");
                                            SdkMgr.getInst().setPropStr("UHOMETOWN", hometownObj.optString("name"));
                                            UniSdkUtils.i(TAG, "UHOMETOWN=" + hometownObj.optString("name"));
                                        }
                                    }
                                }

                                // UIN and SESSION come from the token, not from the Graph
                                // response, so they are set even when the response body is null.
                                AccessToken token = result.getAccessToken();
                                setPropStr("UIN", token.getUserId());
                                setPropStr("SESSION", token.getToken());

                                SdkMgr.getInst().setPropStr("FB_SESSION", token.getToken());

                                // Marks the channel logged in even for a plain account query,
                                // because a valid token was obtained.
                                setLoginStat(1);

                                // In login mode cb is ignored. Otherwise cb receives the raw body,
                                // or null when response is null; a null cb is skipped.
                                if (isLogin) {
                                    loginDone(0);
                                } else {
                                    if (null != cb) {
                                        cb.done((null == response) ? null : response.getJSONObject());
                                    }
                                }
                            }
                        });
                //get more information for us
                Bundle parameters = new Bundle();
                // The optString reads above can only find fields that are requested in this list.
                parameters.putString("fields", "id,name,email,gender,birthday,hometown,likes");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public boolean failed() {
                // A login reports its own failure in checkSession; an account query gets no account.
                if (isLogin) {
                    return false;
                }
                queryMyAccountFinished(null);
                return true;
            }

        }, true, Permission.BASIC);
    }

    @Override
    public String getLoginSession() {

        // SESSION and UIN are written in getMyInfo's response handler. Until the user has logged
        // in, these getters return fixed placeholders instead.
        return hasLogin() ? getPropStr("SESSION") : "not_login";
    }

    @Override
    public String getLoginUid() {

        return hasLogin() ? getPropStr("UIN") : "";
    }

    @Override
    public void checkOrder(OrderInfo orderInfo) {
        UniSdkUtils.i(TAG, "checkOrder");
        SdkBase sdk;
        // Order verification is handed to another channel SDK. The CHANNEL_AMAZON entry is used if
        // present; otherwise the first key returned by the key-set iterator is used, so the choice
        // depends on the map's iteration order.
        if (null != sdkInstMap && sdkInstMap.size() >= 1) {
            //至少存在一个渠道

            if (sdkInstMap.containsKey(CHANNEL_AMAZON)) {
                // Only in this branch is the order's channel rewritten before delegating.
                orderInfo.setOrderChannel(CHANNEL_AMAZON);
                sdk = sdkInstMap.get(CHANNEL_AMAZON);
            }
            //default implement
            else {
                Iterator<String> iterator = sdkInstMap.keySet().iterator();
                String key = iterator.next();
                //自动检查第一个的归属
                sdk = sdkInstMap.get(key);
            }
            sdk.checkOrder(orderInfo);
        } else {
            // With no channel to delegate to, the order is failed here with status 3 and the
            // logged reason, and checkOrderDone reports it.
            UniSdkUtils.e(TAG, "sdkInstMap为空或size()小于1");
            orderInfo.setOrderStatus(3);
            orderInfo.setOrderErrReason("sdkInstMap为空或size()小于1");
            checkOrderDone(orderInfo);
        }
    }

    @Override
    public String getChannel() {

        return "facebook_sdk";
    }

    @Override
    public void exit() {

        UniSdkUtils.i(TAG, "exit");

        // Trackers are stopped before the base exit. The null checks cover exit being called
        // without init.
        if (null != accessTokenTracker) {
            accessTokenTracker.stopTracking();
        }

        if (null != profileTracker) {
            profileTracker.stopTracking();
        }

        super.exit();
    }

    @Override
    public void sdkOnResume() {

    }

    @Override
    public void sdkOnPause() {

    }

    @Override
    public void sdkOnActivityResult(int requestCode, int resultCode, Intent intent) {

        UniSdkUtils.i(TAG, "sdkOnActivityResult");
        UniSdkUtils.d(TAG, "requestCode=" + requestCode);
        UniSdkUtils.d(TAG, "resultCode=" + resultCode);

        // Every activity result goes to callbackManager first, so the login, share and
        // game-request callbacks can fire. The Like and Messenger handlers then act only on their
        // own request codes.
        callbackManager.onActivityResult(requestCode, resultCode, intent);

        share2FbLikeCallback(requestCode, resultCode);
        share2FbMessengerCallback(requestCode);
    }

    @Override
    public void share(final ShareInfo shareInfo) {

        UniSdkUtils.i(TAG, "share");
        UniSdkUtils.d(TAG, "shareInfo=" + shareInfo);

        // A null info fails at once. The Messenger and Like channels have their own paths, and
        // every other channel is treated as a Facebook share whose type picks the action.
        if (null == shareInfo) {
            UniSdkUtils.i(TAG, "shareInfo is null");
            shareFinished(false);
        } else if (ConstProp.NT_SHARE_TYPE_FACEBOOK_MESSENGER == shareInfo.getShareChannel()) {
            share2FacebookMessenger(shareInfo);
        } else if (ConstProp.NT_SHARE_TYPE_FACEBOOK_LIKE == shareInfo.getShareChannel()) {
            share2FbLikeNew(shareInfo);
        } else {
            share2Facebook(shareInfo);
        }
    }

    private void share2Facebook(final ShareInfo shareInfo) {
        String type = shareInfo.getType();

        // When the main Facebook app is installed, feed shares skip the publish-permission login
        // and go straight to doShareActions.
        boolean ignoreCheckSession = hasInstallFbApp("com.facebook.katana");

        // An invite request is served by the same game request dialog as TYPE_GAME_REQUEST.
        if ("TYPE_INVITE".equals(type)) {
            UniSdkUtils.w(TAG, "TYPE_INVITE is no longer supported in FACEBOOK, use TYPE_GAME_REQUEST instead. Any AppInvite will lead to GameRequest");
            gameReq(shareInfo);
        } else if ("TYPE_GAME_REQUEST".equals(type)) {
            gameReq(shareInfo);
        } else if ("TYPE_GET_TOKEN".equals(type) || "TYPE_GET_RTMP".equals(type)) {
            // TYPE_GET_RTMP also creates a live video after the token is stored; TYPE_GET_TOKEN
            // only stores the token.
            getToken(shareInfo, "TYPE_GET_RTMP".equals(type));
        } else if ("TYPE_CLEAR_TOKEN".equals(type)) {
            clearToken();
        } else {
            if (ignoreCheckSession) {
                doShareActions(shareInfo);
            } else {
                SessionCallback callback = new SessionCallback() {

                    @Override
                    public void call(LoginResult result) {

                        doShareActions(shareInfo);
                    }

                    @Override
                    public boolean failed() {
                        shareFinished(false);
                        return true;
                    }
                };
                // The info is cached before the publish login; shareFinished clears it again
                // whatever the outcome.
                appendCachedInfo(shareInfo);
                checkSession(callback, false, Permission.PUBLISH_ACT);

            }
        }
    }

    private void doShareActions(final ShareInfo shareInfo) {
        String type = shareInfo.getType();
        // FACEBOOK_SHARE_SHOW_TYPE defaults to 1, which shows a share dialog. A value of 0 posts
        // directly through ShareApi without any dialog.
        boolean showShareDialog = (SdkMgr.getInst().getPropInt("FACEBOOK_SHARE_SHOW_TYPE", 1) != 0);

        ShareDialog shareDialog = new ShareDialog((Activity)myCtx);
        // The dialog and ShareApi both report to fbCallback, which ends in shareFinished.
        shareDialog.registerCallback(callbackManager, fbCallback);

        if ("TYPE_LINK".equals(type)) {

            UniSdkUtils.i(TAG, "share link callback");

            ShareLinkContent.Builder shareLinkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareInfo.getLink()))
                    .setContentTitle(shareInfo.getTitle())
                    .setContentDescription(shareInfo.getText());

            // The image URL is optional; an empty string is not passed to the builder.
            if (!TextUtils.isEmpty(shareInfo.getImage())) {
                shareLinkContent.setImageUrl(Uri.parse(shareInfo.getImage()));
            }
            ShareLinkContent linkContent = shareLinkContent.build();
            if (!showShareDialog) {
                ShareApi.share(linkContent, fbCallback);
            } else {
                shareDialog.show(linkContent);
            }

        } else if ("TYPE_IMAGE".equals(type)) {

            UniSdkUtils.i(TAG, "share image callback");

            SharePhoto.Builder builder = new SharePhoto.Builder();
            // A bitmap wins over an image path. A remote http or ftp path is downloaded first and
            // the whole share restarts through share() with the updated info. A local path is
            // turned into a Uri by getUriForFile.
            if (null != shareInfo.getShareBitmap()) {
                UniSdkUtils.i(TAG, "found share bitmap");
                builder.setBitmap(shareInfo.getShareBitmap());

            } else if (!TextUtils.isEmpty(shareInfo.getImage())) {
                UniSdkUtils.i(TAG, "not found share bitmap, but found a image uri");
                 if (shareInfo.getImage().startsWith("http") ||
                        shareInfo.getImage().startsWith("ftp")) {
                    UniSdkUtils.i(TAG, "download it firstly");
                    new DownloadImageAsyncTask(myCtx, shareInfo, new DownloadImageAsyncTask.Callback() {
                        @Override
                        public void done(boolean suc, ShareInfo shareInfoNew) {
                            if (suc) {
                                share(shareInfoNew);
                            } else {
                                shareFinished(false);
                            }
                        }
                    }).execute();

                     // Returns before any content is built; the download callback then either
                     // starts the next share or reports failure.
                     return;
                } else {
                     builder.setImageUrl(getUriForFile(shareInfo.getImage()) );
                 }
            } else {
                UniSdkUtils.e(TAG, "not found share bitmap or image uri");
            }

            SharePhoto sharePhoto = builder.build();

            SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                    .addPhoto(sharePhoto)
                    .build();

            if (!showShareDialog) {
                ShareApi.share(sharePhotoContent, fbCallback);
            } else {
                shareDialog.show(sharePhotoContent);
            }

        } else if ("TYPE_VIDEO".equals(type)) {

            UniSdkUtils.i(TAG, "share video callback");

            // The video must be a local file path; getUriForFile converts it to the kind of Uri
            // that suits the running Android version.
            ShareVideo shareVideo = new ShareVideo.Builder()
                    .setLocalUrl(getUriForFile(shareInfo.getVideoUrl()))
                    .build();

            ShareVideoContent shareVideoContent = new ShareVideoContent.Builder()
                    .setVideo(shareVideo)
                    .setContentDescription(shareInfo.getDesc())
                    .setContentTitle(shareInfo.getTitle())
                    .build();

            if (!showShareDialog) {

                ShareApi.share(shareVideoContent, fbCallback);

            } else {

                shareDialog.show(shareVideoContent);
            }
        }
    }

    @SuppressLint("WrongConstant")
    private void share2FacebookMessenger(final ShareInfo shareInfo) {
        //fb messenger分享为fb分享到fb messenger，代码层面与分享到fb类似
        UniSdkUtils.d(TAG, "share2FacebookMessenger shareInfo:" + shareInfo.toString());
        String type;
        Uri shareUri;
        // Each branch chooses a MIME type and a content Uri for MessengerUtils. Video, link and
        // unknown types instead finish through their own paths and return early.
        if ("TYPE_AUDIO".equals(shareInfo.getType())) {
            type = "audio/mpeg";
            shareUri = getUriForFile(shareInfo.getVideoUrl());
        } else if ("TYPE_VIDEO".equals(shareInfo.getType())) {
            // Video is passed to MessageDialog as share content rather than through
            // MessengerUtils, and it builds its Uri with Uri.fromFile.
            File file = new File(shareInfo.getVideoUrl());
            ShareVideo shareVideo = new ShareVideo.Builder()
                    .setLocalUrl(Uri.fromFile(file))
                    .build();
            ShareVideoContent shareVideoContent = new ShareVideoContent.Builder()
                    .setVideo(shareVideo)
                    .setContentDescription(shareInfo.getDesc())
                    .setContentTitle(shareInfo.getTitle())
                    .build();

            MessageDialog messageDialog = new MessageDialog((Activity)myCtx);
            messageDialog.registerCallback(callbackManager, fbCallback);
            MessageDialog.show((Activity)myCtx, shareVideoContent);
            return;
        } else if ("TYPE_GIF".equals(shareInfo.getType())) {
            type = "image/gif";
            shareUri = getUriForFile(shareInfo.getImage());
        } else if ("TYPE_IMAGE".equals(shareInfo.getType())) {
            type = "image/jpeg";
            shareUri = getUriForFile(shareInfo.getImage());
        } else if ("TYPE_LINK".equals(shareInfo.getType())) {
            // Links need the Messenger app itself. The result comes back under
            // REQUEST_CODE_SHARE_TO_MESSENGER, where share2FbMessengerCallback treats any return
            // as success.
            if (hasInstallFbApp("com.facebook.orca")) {//监测是否安装了messenger
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//读权限
                shareIntent.setPackage("com.facebook.orca");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareInfo.getLink());
                shareIntent.setType("text/plain");
                ((Activity)myCtx).startActivityForResult(shareIntent, REQUEST_CODE_SHARE_TO_MESSENGER);
            } else {
                UniSdkUtils.e(TAG, "messenger not installed");
                shareFinished(false);
            }
            return;
        } else {
            UniSdkUtils.e(TAG, "no share type was set");
            shareFinished(false);
            return;
        }
        // Read access to the Uri is granted to the Messenger package so that it can open a
        // FileProvider content Uri belonging to this app.
        myCtx.grantUriPermission("com.facebook.orca", shareUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ShareToMessengerParams shareToMessengerParams =
                ShareToMessengerParams.newBuilder(shareUri, type)
                        .build();
        // Messenger's return also arrives under REQUEST_CODE_SHARE_TO_MESSENGER and is reported as
        // success.
        MessengerUtils.shareToMessenger((Activity)myCtx, REQUEST_CODE_SHARE_TO_MESSENGER, shareToMessengerParams);
    }

    /**
     * Below Android N this returns a file Uri. From N onward it returns a content Uri from the
     * FileProvider whose authority is the package name plus ".fb.fileprovider"; that provider must
     * be declared with a path covering the file, or FileProvider throws.
     */
    private Uri getUriForFile(String path){
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(new File(path));
        } else {
            uri = FileProvider.getUriForFile(myCtx, myCtx.getPackageName() + ".fb.fileprovider", new File(path));
        }
        return uri;
    }

    /**
     * Counts whole years between a MM/dd/yyyy birthday and today, minus one if this year's
     * birthday has not yet come, compared by month and then by day. Example: birth year 24 years
     * back, month 6 day 15, checked on month 6 day 10: 24, months equal, 10 < 15, so 23. An
     * unparseable string returns 0.
     */
    private int getAge(String birthday) {

        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        int age = 0;
        try {

            Date bdDate = format.parse(birthday);
            Calendar dob = Calendar.getInstance();
            dob.setTime(bdDate);
            Calendar today = Calendar.getInstance();
            age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based on both sides, so comparing the two month values
            // directly is consistent.
            if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)) {
                age--;
            } else if (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)) {
                if (today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)) {
                    age--;
                }
            }

        } catch (ParseException e) {
            UniSdkUtils.w(TAG, "birthday is wrong");
            e.printStackTrace();
        }
        return age;
    }

    private void share2FbLikeNew(final ShareInfo shareInfo) {
        UniSdkUtils.i(TAG, "share2FbLikeNew:" + shareInfo.toString());
        String fbId = shareInfo.getToUser();
        // 0 means "no usable id". Any value that Integer.parseInt rejects, including one beyond
        // int range, and the string "0" itself all send the request down the link path.
        int fbIdInt = 0; //错误判断
        try {
            fbIdInt = Integer.parseInt(fbId);
        } catch (Exception e) {
            e.printStackTrace();
            UniSdkUtils.e(TAG, "invalid facebook id : " + fbId);
        }

        if (hasInstallFbApp("com.facebook.katana") && fbIdInt != 0) {
            String schemeUrl = "fb://page/" + fbId;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl));
            ((Activity)myCtx).startActivityForResult(intent, REQUEST_CODE_LIKE);
        } else {
            String link = shareInfo.getLink();
            // Without an app page and without a link there is nothing to open, so the share fails.
            if (TextUtils.isEmpty(link)) {
                UniSdkUtils.e(TAG, "invalid link");
                shareFinished(false);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // If starting the activity throws, for example when nothing can handle the link, the
            // share fails instead of the exception propagating.
            try {
                ((Activity)myCtx).startActivityForResult(intent, REQUEST_CODE_LIKE);
            } catch (Throwable t) {
                t.printStackTrace();
                shareFinished(false);
            }
        }
    }

    /**
     * Only acts on REQUEST_CODE_LIKE. Any result other than RESULT_OK, including the user backing
     * out, is reported as failure.
     */
    private void share2FbLikeCallback(int requestCode, int resultCode) {
        if (REQUEST_CODE_LIKE == requestCode) {
            shareFinished(Activity.RESULT_OK == resultCode);
        }
    }

    private void share2FbMessengerCallback(int requestCode) {
        if (REQUEST_CODE_SHARE_TO_MESSENGER == requestCode) {
            // 不区分结果，返回即视为分享成功
            shareFinished(true);
        }
    }

    @Override
    public void setFloatBtnVisible(boolean bShow) {
    }

    @Override
    public void upLoadUserInfo() {
    }

    /**
     * Logs out of Facebook, resets the common props, then reports logout result 0 synchronously.
     */
    @Override
    public void logout() {
        UniSdkUtils.d(TAG, "logout...");
        LoginManager.getInstance().logOut();
        resetCommonProp();
        logoutDone(0);
    }

    @Override
    public void openManager() {
    }

    @Override
    public void queryMyAccount() {

        // Runs getMyInfo in query mode, so USR_NAME is refreshed from /me before the account is
        // built. If the permission login fails, getMyInfo's failed() reports null instead.
        getMyInfo(false, new MyInfoCallback() {
            @Override
            public void done(Object info) {

                AccountInfo myAccount = new AccountInfo();
                // FB_UID is read from SdkMgr; it is written only when checkSession went through a
                // login, so an already-valid token keeps whatever value was stored before.
                myAccount.setAccountId(SdkMgr.getInst().getPropStr("FB_UID"));
                myAccount.setNickname(SdkMgr.getInst().getPropStr("USR_NAME"));
                // The remark carries the raw /me JSON text, or null when no response came back.
                myAccount.setRemark((null == info) ? null : info.toString());

                queryMyAccountFinished(myAccount);
            }
        });
    }

    @Override
    public void queryAvailablesInvitees() {
        // Lists friends from /me/invitable_friends after a user_friends permission check. Each
        // entry is marked as not in game and takes its icon from picture.data.url.
        UniSdkUtils.i(TAG, "queryAvailablesInvitees");

        final GraphRequest.Callback cb = new GraphRequest.Callback() {

            @Override
            public void onCompleted(GraphResponse response) {
                UniSdkUtils.i(TAG, "queryAvailablesInvitees onCompleted: " + response);

                // A new list is made for each response and is always delivered. If a JSONException
                // stops parsing partway, the entries parsed before it are kept.
                availFriList = new ArrayList<AccountInfo>();

                if (null != response) {

                    JSONObject body = response.getJSONObject();
                    if (null != body && body.length() > 0) {

                        try {

                            JSONArray data = body.getJSONArray("data");

                            if (null != data && data.length() > 0) {

                                for (int i = 0; i < data.length(); ++ i) {

                                    JSONObject user = data.getJSONObject(i);

                                    AccountInfo friend = new AccountInfo();

                                    friend.setAccountId(user.getString("id"));
                                    friend.setNickname(user.getString("name"));
                                    friend.setInGame(false);

                                    // getJSONObject throws when picture or its data is missing,
                                    // which ends the whole loop through the catch rather than
                                    // skipping one friend.
                                    JSONObject headPic = user.getJSONObject("picture");
                                    if (null != headPic) {

                                        JSONObject picData = headPic.getJSONObject("data");

                                        if (null != picData) {

                                            friend.setIcon(picData.getString("url"));
                                        }
                                    }

                                    availFriList.add(friend);
                                }

                                UniSdkUtils.i(TAG, "queryAvailablesInvitees, count=" + data.length());
                            }

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }
                }

                queryAvailablesInviteesFinished(availFriList);
            }
        };

        checkSession(new SessionCallback() {
            @Override
            public void call(LoginResult result) {

                UniSdkUtils.i(TAG, "queryAvailablesInvitees callback");
                Bundle params = new Bundle();
                // A limit of 5000 asks for up to that many entries in one page; no further pages
                // are requested.
                params.putInt("limit", 5000);

                GraphRequest request = new GraphRequest(
                        AccessToken.getCurrentAccessToken(),
                        "/me/invitable_friends",
                        params,
                        HttpMethod.GET,
                        cb
                );
                request.executeAsync();
            }

            @Override
            public boolean failed() {
                // A failed permission login reports an empty list rather than null.
                queryAvailablesInviteesFinished(new ArrayList<AccountInfo>());
                return true;
            }
        }, true, Permission.USER_FRDS);
    }

    @Override
    public void queryFriendList() {
        // Two-stage query. /me/friends fills friList with in-game friends; a second checkSession
        // then fetches /me/invitable_friends and appends those as not in game, and only after that
        // is friList reported. If the second stage's login fails, the first stage's list is
        // reported alone.
        UniSdkUtils.i(TAG, "queryFriendList");

        final GraphRequest.Callback cb = new GraphRequest.Callback() {

            @Override
            public void onCompleted(final GraphResponse response1) {
                UniSdkUtils.i(TAG, "queryFriendList onCompleted(1): " + response1);

                friList = new ArrayList<AccountInfo>();

                if (null != response1) {
                    JSONObject body = response1.getJSONObject();
                    if (null != body && body.length() > 0) {

                        try {

                            JSONArray data = body.getJSONArray("data");

                            if (null != data && data.length() > 0) {

                                for (int i = 0; i < data.length(); ++ i) {

                                    JSONObject user = data.getJSONObject(i);

                                    AccountInfo friend = new AccountInfo();

                                    friend.setAccountId(user.getString("id"));
                                    friend.setNickname(user.getString("name"));
                                    friend.setInGame(true);

                                    // The icon URL is built from the user id rather than read from
                                    // the response's picture field.
                                    String iconUrl = "http://graph.facebook.com/" + user.getString("id") + "/picture";
                                    friend.setIcon(iconUrl);

                                    friList.add(friend);
                                }
                            }

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }
                }

                // This inner cb shadows the outer one. It runs after the second request and
                // appends to the friList that the first stage created.
                final GraphRequest.Callback cb = new GraphRequest.Callback() {

                    @Override
                    public void onCompleted(GraphResponse response) {
                        UniSdkUtils.i(TAG, "queryFriendList onCompleted(2): " + response);

                        if (null != response) {

                            JSONObject body = response.getJSONObject();
                            if (null != body && body.length() > 0) {

                                try {

                                    JSONArray data = body.getJSONArray("data");

                                    if (null != data && data.length() > 0) {

                                        for (int i = 0; i < data.length(); ++ i) {

                                            JSONObject user = data.getJSONObject(i);

                                            AccountInfo friend = new AccountInfo();

                                            friend.setAccountId(user.getString("id"));
                                            friend.setNickname(user.getString("name"));
                                            friend.setInGame(false);

                                            JSONObject headPic = user.getJSONObject("picture");
                                            if (null != headPic) {

                                                JSONObject picData = headPic.getJSONObject("data");
                                                if (null != picData) {

                                                    friend.setIcon(picData.getString("url"));
                                                }
                                            }

                                            friList.add(friend);
                                        }
                                    }

                                } catch (JSONException e) {

                                    e.printStackTrace();
                                }
                            }
                        }

                        queryFriendListFinished(friList);
                    }
                };

                // The first stage already required user_friends, so this check normally passes
                // without showing another login.
                checkSession(new SessionCallback() {
                    @Override
                    public void call(LoginResult result) {

                        Bundle params = new Bundle();
                        params.putInt("limit", 5000);

                        GraphRequest request = new GraphRequest(
                                AccessToken.getCurrentAccessToken(),
                                "/me/invitable_friends",
                                params,
                                HttpMethod.GET,
                                cb
                        );
                        request.executeAsync();
                    }

                    @Override
                    public boolean failed() {
                        queryFriendListFinished(friList);
                        return true;
                    }
                }, true, Permission.USER_FRDS);
            }
        };

        checkSession(new SessionCallback() {
            @Override
            public void call(LoginResult result) {

                UniSdkUtils.i(TAG, "queryFriendList callback");
                Bundle params = new Bundle();
                params.putInt("limit", 5000);
                params.putString("fields", "id,name,picture.height(200).width(200)");

                GraphRequest request = new GraphRequest(
                        AccessToken.getCurrentAccessToken(),
                        "/me/friends",
                        params,
                        HttpMethod.GET,
                        cb
                );
                request.executeAsync();
            }

            @Override
            public boolean failed() {
                // A failed first-stage login reports an empty list, and the second stage never
                // runs.
                queryFriendListFinished(new ArrayList<AccountInfo>());
                return true;
            }
        }, true, Permission.USER_FRDS);
    }

    @Override
    public void updateAchievement(final String achievementId, final int step) {

        UniSdkUtils.i(TAG, "updateAchievement");
        // Posts the achievement id to /me/achievements. A step of 0 deletes it instead; any other
        // step only selects POST, and the number itself is not sent.
        SessionCallback cb = new SessionCallback() {

            @Override
            public void call(LoginResult result) {

                Bundle params = new Bundle();

                params.putString("achievement", achievementId);

                HttpMethod method = HttpMethod.POST;
                if (0 == step) {
                    method = HttpMethod.DELETE;
                }

                GraphRequest request = new GraphRequest(
                        AccessToken.getCurrentAccessToken(),
                        "/me/achievements",
                        params,
                        method,
                        new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse response) {
                                UniSdkUtils.i(TAG, "updateAchievement onCompleted: " + response);

                                boolean success = false;

                                if (null != response) {
                                    JSONObject body = response.getJSONObject();
                                    UniSdkUtils.i(TAG, "response:" + body);
                                    // Success requires a body whose success flag is true; a
                                    // missing response or body counts as failure.
                                    success = null != body && body.optBoolean("success");
                                }

                                updateAchievementFinished(success);
                            }
                        }
                );
                request.executeAsync();
            }

            @Override
            public boolean failed() {
                updateAchievementFinished(false);
                return true;
            }

        };

        checkSession(cb, true, Permission.BASIC);
    }

    @Override
    public void queryFriendListInGame() {
        // Parses friends the same way as the invitee list but marks them as in game, taking icons
        // from picture.data.url.
        UniSdkUtils.i(TAG, "queryFriendListInGame");

        final GraphRequest.Callback cb = new GraphRequest.Callback() {

            @Override
            public void onCompleted(GraphResponse response) {
                UniSdkUtils.i(TAG, "queryFriendListInGame onCompleted: " + response);

                friInGameList = new ArrayList<AccountInfo>();

                if (null != response) {
                    JSONObject body = response.getJSONObject();
                    if (null != body && body.length() > 0) {

                        try {

                            JSONArray data = body.getJSONArray("data");

                            if (null != data && data.length() > 0) {

                                for (int i = 0; i < data.length(); ++ i) {

                                    JSONObject user = data.getJSONObject(i);

                                    AccountInfo friend = new AccountInfo();

                                    friend.setAccountId(user.getString("id"));
                                    friend.setNickname(user.getString("name"));
                                    friend.setInGame(true);

                                    JSONObject headPic = user.getJSONObject("picture");
                                    if (null != headPic) {

                                        JSONObject picData = headPic.getJSONObject("data");
                                        if (null != picData) {

                                            friend.setIcon(picData.getString("url"));
                                        }
                                    }

                                    friInGameList.add(friend);
                                }

                                UniSdkUtils.i(TAG, "queryFriendListInGame, count=" + data.length());
                            }

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }
                }

                queryFriendListInGameFinished(friInGameList);
            }
        };

        checkSession(new SessionCallback() {
            @Override
            public void call(LoginResult result) {

                UniSdkUtils.i(TAG, "queryFriendListInGame callback");
                Bundle params = new Bundle();
                params.putString("fields", "id,name,picture.height(200).width(200)");
                params.putInt("limit", 5000);
                GraphRequest request;
                // When QUERY_FB_UID is set in SdkMgr, that user's /{id}/friends is queried instead
                // of the current user's /me/friends.
                String fbId = SdkMgr.getInst().getPropStr("QUERY_FB_UID");
                if (TextUtils.isEmpty(fbId)) {
                    request = new GraphRequest(
                            AccessToken.getCurrentAccessToken(),
                            "/me/friends",
                            params,
                            HttpMethod.GET,
                            cb
                    );
                } else {
                    request = new GraphRequest(
                            AccessToken.getCurrentAccessToken(),
                            "/" + fbId + "/friends",
                            params,
                            HttpMethod.GET,
                            cb
                    );
                }

                request.executeAsync();
            }

            @Override
            public boolean failed() {
                queryFriendListInGameFinished(new ArrayList<AccountInfo>());
                return true;
            }
        }, true, Permission.USER_FRDS);
    }

    private void inviteFri(final ShareInfo shareInfo) {

        UniSdkUtils.i(TAG, "inviteFri");
        UniSdkUtils.d(TAG, "shareInfo=" + shareInfo);

        SessionCallback cb = new SessionCallback() {

            @Override
            public void call(LoginResult result) {
                if (myCtx == null) {
                    UniSdkUtils.w(TAG, "myCtx is null, can't call invite");
                    shareFinished(false);
                }
                UniSdkUtils.i(TAG, "inviteFri callback");

                if (AppInviteDialog.canShow()) {

                    AppInviteContent content = new AppInviteContent.Builder()
                            .setApplinkUrl(shareInfo.getLink())
                            .setPreviewImageUrl(shareInfo.getImage())
                            .build();

                    AppInviteDialog dialog = new AppInviteDialog((Activity)myCtx);

                    dialog.registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>() {

                        @Override
                        public void onSuccess(AppInviteDialog.Result result) {

                            UniSdkUtils.i(TAG, "invite successfully");
                            shareFinished(true);
                        }

                        @Override
                        public void onCancel() {

                            UniSdkUtils.w(TAG, "invite is cancelled");
                            shareFinished(false);
                        }

                        @Override
                        public void onError(FacebookException e) {

                            UniSdkUtils.w(TAG, "invite failed, msg = " + (e != null ? e.getMessage() : ""));
                            shareFinished(false);
                        }
                    });

                    AppInviteDialog.show((Activity)myCtx, content);

                } else {

                    UniSdkUtils.w(TAG, "invite dialog can't be opened");
                    shareFinished(false);
                }
            }

            @Override
            public boolean failed() {
                shareFinished(false);
                return true;
            }

        };

        checkSession(cb, true, Permission.BASIC);
    }

    private void getToken(final ShareInfo shareInfo, final boolean bLive) {

        // Obtains a publish-permission token and stores it as FACEBOOK_TOKEN. A plain token
        // request then ends the share as success. Live mode instead POSTs to
        // /{userId}/live_videos, stores both stream URLs, and succeeds only if both came back
        // non-empty.
        SessionCallback callback = new SessionCallback() {

            @Override
            public void call(LoginResult result) {

                SdkMgr.getInst().setPropStr("FACEBOOK_TOKEN", result.getAccessToken().getToken());
                if (!bLive) {

                    shareFinished(true);

                } else {

                    Bundle bd = new Bundle();
                    // desc takes precedence over text for the description; if both are empty, no
                    // description is sent.
                    String tp = shareInfo.getDesc();
                    if (TextUtils.isEmpty(tp)) {
                        tp = shareInfo.getText();
                    }
                    if (!TextUtils.isEmpty(tp)) {
                        bd.putString("description", tp);
                    }
                    tp = shareInfo.getTitle();
                    if (!TextUtils.isEmpty(tp)) {
                        bd.putString("title", tp);
                    }
                    // 所有人可见
                    bd.putString("privacy", "{\"value\":\"EVERYONE\"}");

                    GraphRequest request = new GraphRequest(
                            AccessToken.getCurrentAccessToken(),
                            "/" + result.getAccessToken().getUserId() + "/live_videos",
                            bd,
                            HttpMethod.POST,
                            new GraphRequest.Callback() {
                                @Override
                                public void onCompleted(GraphResponse response) {
                                    UniSdkUtils.i(TAG, "/live_videos: " + response);

                                    // Both start null, so a missing response or body fails the
                                    // share. optString gives an empty string for a missing key,
                                    // which also fails the check below.
                                    String url = null;
                                    String urlSec = null;

                                    if (null != response) {

                                        JSONObject body = response.getJSONObject();

                                        if ((null != body)) {

                                            url = body.optString("stream_url");
                                            urlSec = body.optString("secure_stream_url");
                                            SdkMgr.getInst().setPropStr("FACEBOOK_STREAM_URL", url);
                                            SdkMgr.getInst().setPropStr("FACEBOOK_SECURE_STREAM_URL", urlSec);
                                        }
                                    }

                                    shareFinished(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(urlSec));
                                }
                            }
                    );
                    request.executeAsync();
                }
            }

            @Override
            public boolean failed() {
                shareFinished(false);
                return true;
            }

        };

        checkSession(callback, false, Permission.PUBLISH_ACT);
    }

    private void clearToken() {

        // Logs out and clears the token and stream URL props, then reports success at once.
        LoginManager.getInstance().logOut();
        SdkMgr.getInst().setPropStr("FACEBOOK_TOKEN", null);
        SdkMgr.getInst().setPropStr("FACEBOOK_STREAM_URL", null);
        SdkMgr.getInst().setPropStr("FACEBOOK_SECURE_STREAM_URL", null);
        shareFinished(true);
    }

    private void gameReq(final ShareInfo shareInfo) {
        // Shows a game request dialog without a session check. The message falls back from text to
        // desc to title, and the title itself must be non-empty. Example: title "T" with empty
        // text and desc makes msg "T" and the dialog shows; an empty title fails before the dialog
        // is shown.
        UniSdkUtils.d(TAG, "gameReq");

        GameRequestDialog gameRequestDialog = new GameRequestDialog((Activity)myCtx);

        // Registered on the shared callbackManager, so the dialog's result arrives through
        // sdkOnActivityResult.
        gameRequestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(final GameRequestDialog.Result result) {
                UniSdkUtils.d(TAG, "gameReq - onSuccess: " + result);
                shareFinished(true);

            }

            @Override
            public void onCancel() {
                UniSdkUtils.d(TAG, "gameReq - onCancel");
                shareFinished(false);
            }

            @Override
            public void onError(final FacebookException e) {
                UniSdkUtils.d(TAG, "gameReq - onError: " + e);
                shareFinished(false);

            }

        });
        String title = shareInfo.getTitle();
        String msg = shareInfo.getText();
        if (TextUtils.isEmpty(msg)) {
            msg = shareInfo.getDesc();
        }
        if (TextUtils.isEmpty(msg)) {
            UniSdkUtils.w(TAG, "invalid text or invalid desc");
            msg = shareInfo.getTitle();
        }
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(title)) {
            UniSdkUtils.e(TAG, "invalid title(please do shareInfo.setTitle()), share finished as error");
            shareFinished(false);
            return;
        }
        GameRequestContent content = new GameRequestContent.Builder()
                .setTitle(title)
                .setMessage(msg)
                .build();
        gameRequestDialog.show(content);
    }

    /**
     * Derived from TAG's hash, so the value stays the same from run to run as long as TAG is
     * unchanged.
     */
    private static final int REQUEST_CODE_SHARE_TO_MESSENGER = Math.abs(TAG.hashCode()); //由TAG的hashCode生成requestCode

    /**
     * Placed next to the Messenger code so that sdkOnActivityResult can tell the two results
     * apart.
     */
    private static final int REQUEST_CODE_LIKE = REQUEST_CODE_SHARE_TO_MESSENGER + 1; //参照REQUEST_CODE_SHARE_TO_MESSENGER

    @Override
    public void queryRank(final QueryRankInfo info) {

        UniSdkUtils.i(TAG, "queryRank");
        // Reads /me/scores. Each entry supplies a score and, when present, the user's id and name;
        // an entry without a user object is still added with only its score.
        final GraphRequest.Callback cb = new GraphRequest.Callback() {

            @Override
            public void onCompleted(GraphResponse response) {
                UniSdkUtils.i(TAG, "queryRank onCompleted: " + response);

                List<AccountInfo> list = new ArrayList<>();

                if (null != response) {
                    JSONObject body = response.getJSONObject();
                    UniSdkUtils.i(TAG, "response:" + body);
                    if (null != body && body.length() > 0) {

                        try {

                            JSONArray data = body.getJSONArray("data");

                            if (null != data && data.length() > 0) {
                                UniSdkUtils.i(TAG, "queryRank, count=" + data.length());
                                for (int i = 0; i < data.length(); ++ i) {

                                    JSONObject scoreObj = data.getJSONObject(i);

                                    AccountInfo account = new AccountInfo();
                                    // optInt gives 0 for a missing or non-numeric score.
                                    int score = scoreObj.optInt("score");
                                    account.setRankScore(score);
                                    JSONObject userObj = scoreObj.optJSONObject("user");
                                    if (null != userObj) {
                                        String name = userObj.optString("name");
                                        String id = userObj.optString("id");
                                        account.setAccountId(id);
                                        account.setNickname(name);
                                    }
                                    list.add(account);
                                }
                            }

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }
                }
                // Always reports, with an empty list when there was no response or body.
                queryRankFinished(list);
            }
        };

        checkSession(new SessionCallback() {
            @Override
            public void call(LoginResult result) {

                UniSdkUtils.i(TAG, "queryRank callback");
                Bundle params = new Bundle();

                GraphRequest request = new GraphRequest(
                        AccessToken.getCurrentAccessToken(),
                        "/me/scores",
                        params,
                        HttpMethod.GET,
                        cb
                );
                request.executeAsync();
            }

            @Override
            public boolean failed() {
                queryRankFinished(new ArrayList<AccountInfo>());
                return true;
            }
        }, true, Permission.BASIC);
    }

    @Override
    public void updateRank(final String scoreType, final double score) {

        UniSdkUtils.i(TAG, "updateRank");

        // Posts the score to /me/scores; scoreType is not sent. Success is the response body's
        // success flag.
        final GraphRequest.Callback cb = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                UniSdkUtils.i(TAG, "updateRank onCompleted: " + response);

                boolean success = false;

                if (null != response) {
                    JSONObject body = response.getJSONObject();
                    UniSdkUtils.i(TAG, "response:" + body);
                    success = null != body && body.optBoolean("success");
                }

                updateRankFinished(success);
            }
        };

        checkSession(new SessionCallback() {
            @Override
            public void call(LoginResult result) {

                UniSdkUtils.i(TAG, "updateRank callback");
                Bundle params = new Bundle();
                // The cast truncates toward zero, so 99.9 is posted as 99 and -1.5 as -1.
                params.putInt("score", (int)score);

                GraphRequest request = new GraphRequest(
                        AccessToken.getCurrentAccessToken(),
                        "/me/scores",
                        params,
                        HttpMethod.POST,
                        cb
                );
                request.executeAsync();
            }

            @Override
            public boolean failed() {
                // A failed permission login reports false without any request being sent.
                updateRankFinished(false);
                return true;
            }
        }, true, Permission.BASIC);
    }

    @Override
    public String getSDKVersion() {
        return SDK_VERSION;
    }

    @Override
    protected String getUniSDKVersion() {
        return getSDKVersion() + "(8)";
    }

    /**
     * 仅打印传入的参数
     */
    @Override
    public void extendFunc(String param) {

        UniSdkUtils.i(TAG, "extend: " + param);
    }

    /**
     * Shared result handler: registered with ShareDialog and MessageDialog and passed to ShareApi.
     * Success reports true; error and cancel report false.
     */
    private FacebookCallback<Sharer.Result> fbCallback = new FacebookCallback<Sharer.Result>() {

        @Override
        public void onSuccess(Sharer.Result result) {

            UniSdkUtils.d(TAG, "share success");
            shareFinished(true);
        }

        @Override
        public void onError(FacebookException error) {

            UniSdkUtils.d(TAG, "share failed, errorMsg=" + error.getMessage());
            shareFinished(false);
        }

        @Override
        public void onCancel() {
            UniSdkUtils.d(TAG, "share cancelled");
            shareFinished(false);
        }
    };

    /**
     * Every share outcome passes through here, so the cached ShareInfo is dropped after each
     * report.
     */
    @Override
    public void shareFinished(boolean isSuc) {
        super.shareFinished(isSuc);
        mCachedInfo = null;
    }

    /**
     * Set by appendCachedInfo just before a publish login and cleared by shareFinished.
     */
    private ShareInfo mCachedInfo = null;
    private void appendCachedInfo(ShareInfo shareInfo){
        mCachedInfo = shareInfo;
    }

    private void shareAgain(){
        if(null != mCachedInfo){
            share(mCachedInfo);
        }
        mCachedInfo=null;
    }

    /**
     * getPackageInfo throws for a package that is not installed; any exception here counts as not
     * installed.
     */
    private boolean hasInstallFbApp(String packageName) {
        PackageManager packageManager = myCtx.getPackageManager();
        boolean installed = true;
        try {
            packageManager.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

    /**
     * The match ignores case. "messenger" checks for the Messenger app and "facebook" for the main
     * app; any other name, or an empty or null one, returns false.
     */
    @Override
    public boolean hasPlatform(String platform) {
        boolean ret = false;
        UniSdkUtils.i(TAG, "hasPlatform: " + platform);
        if (!TextUtils.isEmpty(platform)) {
            String lowerCase = platform.toLowerCase();
            if (lowerCase.equals("messenger")) {
                ret = hasInstallFbApp("com.facebook.orca");
            } else if (lowerCase.equals("facebook")) {
                ret = hasInstallFbApp("com.facebook.katana");
            }
        }
        return ret;
    }
}
