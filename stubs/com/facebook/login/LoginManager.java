/*
 * Stand-in for the Facebook SDK's sign-in (the Facebook SDK cannot be had here). A sign-in opens
 * the sign-in screen (ACTION, in the Facebook app when the behaviour allows and it is installed)
 * for a result; the run answers it (see CallbackManagerImpl). On RESULT_OK the device's Facebook
 * user (standin.FacebookService.deviceUser) grants what was asked except what the user declines,
 * and always the public profile; the service issues a token, and it becomes the current token
 * and profile.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import standin.FacebookService;

public class LoginManager {
    public static final String ACTION = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 0xFB01;
    private static LoginManager instance;

    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    private Collection<String> asked = new ArrayList<>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                finish(resultCode, data, callback);
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /**
     * No check of the kind of permission is made. The SDK throws a FacebookException when a
     * publish permission is asked here, or a read permission in logInWithPublishPermissions.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, false);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, true);
    }

    private void logIn(Activity activity, Collection<String> permissions, boolean publish) {
        asked = new ArrayList<>(permissions);
        Intent intent = new Intent(ACTION).putStringArrayListExtra("permissions", new ArrayList<>(asked))
                .putExtra("publish", publish);
        if (loginBehavior == LoginBehavior.NATIVE_WITH_FALLBACK && FacebookSdk.isInstalled(activity, "com.facebook.katana")) {
            intent.setPackage("com.facebook.katana");
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private void finish(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String user = FacebookService.deviceUser;
        if (CallbackManagerImpl.error(data) != null) {
            callback.onError(CallbackManagerImpl.error(data));
        } else if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
        } else if (user == null) {
            callback.onError(new FacebookException("No Facebook account on this device"));
        } else {
            AccessToken old = AccessToken.getCurrentAccessToken();
            Set<String> all = new HashSet<>(); // every sign-in grants the public profile
            all.add("public_profile");
            if (old != null && user.equals(old.getUserId())) {
                all.addAll(old.getPermissions());
            }
            Set<String> granted = new HashSet<>();
            Set<String> declined = new HashSet<>();
            for (String permission : asked) {
                (FacebookService.declines.contains(permission) ? declined : granted).add(permission);
            }
            all.addAll(granted);
            AccessToken token = new AccessToken(FacebookService.issueToken(all), user, all, declined);
            AccessToken.setCurrentAccessToken(token);
            JSONObject person = FacebookService.people.get(user);
            Profile.setCurrentProfile(new Profile(user, person == null ? null : person.optString("name")));
            callback.onSuccess(new LoginResult(token, granted, declined));
        }
    }
}
