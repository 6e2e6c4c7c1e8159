// Stand-in for Facebook sign-in (not available from a package registry here). logInWithReadPermissions
// starts the sign-in screen (action SIGN_IN_ACTION) for a result; whoever plays that screen answers
// RESULT_OK with EXTRA_USER_ID, EXTRA_USER_NAME, EXTRA_PICTURE_URL and EXTRA_FRIENDS (JSON [{"id","name"}]),
// or EXTRA_ERROR, or RESULT_CANCELED. The result reaches the registered callback through the
// activity's onActivityResult and CallbackManager.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final String SIGN_IN_ACTION = "com.facebook.login.SIGN_IN";
    public static final int REQUEST_CODE = 0xfb;
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_PICTURE_URL = "picture_url";
    public static final String EXTRA_FRIENDS = "friends";
    public static final String EXTRA_ERROR = "error";

    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (data.hasExtra(EXTRA_ERROR)) {
                    callback.onError(new FacebookAuthorizationException(data.getStringExtra(EXTRA_ERROR)));
                } else {
                    signIn(data, callback);
                }
            }
        });
    }

    private void signIn(Intent data, FacebookCallback<LoginResult> callback) {
        JSONArray friends;
        try {
            String json = data.getStringExtra(EXTRA_FRIENDS);
            friends = new JSONArray(json == null ? "[]" : json);
        } catch (JSONException e) {
            callback.onError(new FacebookAuthorizationException(e.getMessage()));
            return;
        }
        final Profile profile = new Profile(data.getStringExtra(EXTRA_USER_ID),
                data.getStringExtra(EXTRA_USER_NAME), data.getStringExtra(EXTRA_PICTURE_URL));
        // The SDK's token carries no friends list; this one holds the parsed EXTRA_FRIENDS so
        // GraphRequest can answer from it.
        AccessToken token = new AccessToken(profile.getId(), friends);
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
        // The profile arrives after the sign-in result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Profile.setCurrentProfile(profile);
            }
        });
    }

    /**
     * Unlike the SDK, which runs its own sign-in screen, this only starts whatever activity
     * answers SIGN_IN_ACTION; the permissions are passed along but never checked when the result
     * returns.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(SIGN_IN_ACTION);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
