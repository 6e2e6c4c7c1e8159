package com.zennoria;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.zennoria.handler.FaceFriendHandler;
import com.zennoria.okhttp.HttpCallback;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/** Test helpers: the game server stand-in on 127.0.0.1, the activity as Unity starts it, and what reached Unity. */
final class Portal {

    static GameServer server;
    /** Unity's cache folder of the latest launch; the friend list and portraits go under it. */
    static File cache;

    private Portal() {
    }

    /** Starts the game server stand-in afresh from the seed, on the port of the first start, and points the game at it. */
    static synchronized void startServer() {
        // Port 0 lets the system pick a free port on the first start. Later restarts reuse that
        // port, so the address in game.server stays valid.
        int port = server == null ? 0 : server.getPort();
        if (server != null) {
            server.stop();
        }
        try {
            server = new GameServer(port, Portal.class.getResource("/seed-users.json").getPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Set once the server is up, and before launch() builds the activity.
        System.setProperty("game.server", "http://127.0.0.1:" + server.getPort());
    }

    /** Adds or updates a user on the game server through the game's own handler. */
    static void register(String facebookId, String userName, String headUrl) {
        // An array because the anonymous callback can capture only effectively final locals. The
        // JSON is joined by hand, so the values must not hold quotes or backslashes.
        final boolean[] done = {false};
        String json = "{\"facebookId\":\"" + facebookId + "\",\"userName\":\"" + userName + "\",\"headUrl\":\"" + headUrl + "\"}";
        FaceFriendHandler.getInstance().registerUser(json, null, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                done[0] = true;
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        });
        waitFor(() -> done[0]);
    }

    /** Starts the activity and plays Unity's launch calls (callback objects "Portal" and "Game"), then opens the portal. */
    static UnityPlayerMainActivity launch() {
        startServer();
        // Log out first so no earlier session carries over, and clear the log so logs() and
        // unityMessages() see only this launch.
        LoginManager.getInstance().logOut();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowLog.clear();
        UnityPlayerMainActivity activity = Robolectric.buildActivity(UnityPlayerMainActivity.class).setup().get();
        try {
            // A fresh cache folder on each launch, so friend lists and portraits from earlier
            // tests are not found.
            cache = Files.createTempDirectory("unity-cache").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        activity.native_app_launch("Portal", "Game", cache.getPath(), cache + "/friend_list.txt", cache + "/portraits/");
        activity.native_register_important_params("Portal", "Game", 1f, 0.5f, 0f);
        activity.native_portal_ui_create("");
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the seconds pass in steps of 100 ms; with a paused Choreographer, each step is one animation frame. */
    static void play(int seconds) {
        // Ten steps per second, e.g. play(11) runs 110 steps of 100 ms.
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Idles the main looper until the condition holds (network answers arrive on it). */
    static void waitFor(BooleanSupplier condition) {
        // At most 250 rounds of a 20 ms sleep plus an idle, about 5 s, then one last check.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Every UnitySendMessage so far, as "object.method(text)". */
    static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    static String lastUnityMessage() {
        List<String> messages = unityMessages();
        // null when Unity has been sent nothing.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the visible text views under view, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view hides its whole subtree. Empty texts are skipped, and the order is depth
        // first.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
