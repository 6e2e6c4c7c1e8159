/*
 * Sends GET and JSON POST requests through one shared OkHttp client and hands the results to an
 * HttpCallback on the main thread. Both public methods build a Request and pass it to request(),
 * which calls onStart, enqueues the call, and then posts either onSuccess with the body text or
 * onError. A reply with a non-2xx status is turned into an IOException and reported exactly like a
 * network failure.
 */
package com.zennoria.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {

    /**
     * Sent as the Content-Type of every postJson body.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();
    // 回调在主线程执行，调用方可以直接操作界面
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void get(String url, HttpCallback callback) {
        request(new Request.Builder().url(url).build(), callback);
    }

    public void postJson(String url, String json, HttpCallback callback) {
        request(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build(), callback);
    }

    private void request(Request request, final HttpCallback callback) {
        // Runs synchronously before the call is queued, on whichever thread called get or
        // postJson.
        callback.onStart();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status such as 404 becomes "HTTP 404" and goes to the catch
                        // below, so callers see it through onError.
                        throw new IOException("HTTP " + response.code());
                    }
                    // The whole body is read here on OkHttp's background thread; only the finished
                    // string is handed to the main thread.
                    final String body = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } catch (IOException e) {
                    // Reuses the failure path, so bad statuses and read errors are also posted to
                    // the main thread.
                    onFailure(call, e);
                } finally {
                    // Closing in finally frees the connection whether the body was read or an
                    // exception was thrown.
                    response.close();
                }
            }
        });
    }
}
