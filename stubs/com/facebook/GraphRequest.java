// Stand-in for Facebook sign-in (not available from a package registry here); see LoginManager.
// Answers "/me/friends" on the main thread with {"data": the signed-in user's app friends}, at most "limit".
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the Graph API, nothing goes over the network: only "/me/friends" is answered, from the
 * friends held by the current token, and the HttpMethod argument is ignored.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken token;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    public GraphRequest(AccessToken token, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
        this.token = token;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(execute());
            }
        });
    }

    private GraphResponse execute() {
        if (token == null || token != AccessToken.getCurrentAccessToken()) {
            return new GraphResponse(null, new FacebookException("no signed-in user"));
        }
        if (!"/me/friends".equals(graphPath)) {
            return new GraphResponse(null, new FacebookException("unknown path " + graphPath));
        }
        try {
            int limit = Integer.parseInt(parameters.getString("limit", "25"));
            JSONArray data = new JSONArray();
            for (int i = 0; i < token.getFriends().length() && i < limit; i++) {
                data.put(token.getFriends().getJSONObject(i));
            }
            return new GraphResponse(new JSONObject().put("data", data), null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookException(e.getMessage()));
        }
    }
}
