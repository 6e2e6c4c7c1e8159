// Stand-in for Facebook sign-in (not available from a package registry here); see LoginManager.
// The token of the signed-in user; it carries that user's app friends (JSON [{"id","name"}]) for GraphRequest.
package com.facebook;

import org.json.JSONArray;

public class AccessToken {

    private static AccessToken current;

    private final String userId;
    private final JSONArray friends;

    public AccessToken(String userId, JSONArray friends) {
        this.userId = userId;
        this.friends = friends;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getUserId() {
        return userId;
    }

    JSONArray getFriends() {
        return friends;
    }
}
