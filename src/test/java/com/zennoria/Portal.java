package com.zennoria;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.login.LoginManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/** Test helpers: the game server stand-in on 127.0.0.1, the activity as Unity starts it, and what reached Unity. */
final class Portal {

    static GameServer server;

    private Portal() {
    }

    /** Starts the game server stand-in once per JVM and points the game at it. */
    static synchronized void startServer() {
        if (server == null) {
            try {
                server = new GameServer(0, Portal.class.getResource("/seed-users.json").getPath());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("game.server", "http://127.0.0.1:" + server.getPort());
        }
    }

    /** Starts the activity and plays Unity's launch calls (callback objects "Portal" and "Game"), then opens the portal. */
    static UnityPlayerMainActivity launch() {
        startServer();
        LoginManager.getInstance().logOut();
        ShadowLog.clear();
        UnityPlayerMainActivity activity = Robolectric.buildActivity(UnityPlayerMainActivity.class).setup().get();
        activity.native_app_launch("Portal", "Game", "/tmp", "/tmp/fb/friend_list.txt", "/tmp/fb/portraits/");
        activity.native_register_important_params("Portal", "Game", 1f, 0.5f, 0f);
        activity.native_portal_ui_create("");
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (network answers arrive on it). */
    static void waitFor(BooleanSupplier condition) {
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
