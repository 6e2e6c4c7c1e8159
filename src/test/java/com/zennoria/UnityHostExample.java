/*
 * Runs the whole portal once from a single test method and prints the results to standard output
 * instead of asserting them. run feeds the activity the launch, parameter, statistics, road, ball
 * and sound calls, opens the portal, then reads the pages and taps rows. show prints a list page's
 * items and tap clicks one row. Both helpers first switch the page with
 * native_portal_change_view_mode and idle the looper before reading any view.
 */
package com.zennoria;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zennoria.model.AppFriendTO;
import com.zennoria.model.RoadTo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * The program's start: plays Unity's part. It starts the game server stand-in on 127.0.0.1, starts
 * UnityPlayerMainActivity in the Android host, makes the calls Unity makes, taps a road and a ball, and
 * prints what the pages show and every message that reached Unity. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        // The server is started before the activity so that it is up for the world ranking fetch
        // below.
        Portal.startServer();
        UnityPlayerMainActivity activity = Robolectric.buildActivity(UnityPlayerMainActivity.class).setup().get();
        File cache = Files.createTempDirectory("unity-cache").toFile();
        // The cache directory, friend list file and portrait folder all sit under a fresh temp
        // directory, so separate runs share no saved friends or portraits.
        activity.native_app_launch("PortalCallback", "GameCallback", cache.getPath(),
                cache.getPath() + "/fb/friend_list.txt", cache.getPath() + "/fb/portraits/");
        activity.native_register_important_params("PortalCallback", "GameCallback", 0.2f, 0.6f, 1f);
        // Read as in the statistics test: 320 diamonds, level shown as "7", best 950, score 512,
        // brightness slider 45 and 250 ball money.
        activity.native_update_statistics(320, 6, 41, 18000, 950, 440, 512, 0.45f, 480, 250);
        int[] balls = new int[29];
        // Balls 0, 3 and 21 are held. Ball 21 is selected below, which falls in the premium tier
        // (20 to 24).
        balls[0] = balls[3] = balls[21] = 1;
        // Thirty roads with 4 held opens ids 0 to 3, and road 2 becomes the selection.
        activity.native_road_list_refresh(30, 4, new int[0]);
        activity.native_road_update_selected(2);
        activity.native_ball_list_refresh(29, 3, balls);
        activity.native_ball_update_selected(21);
        activity.native_config_sound_changed(1, 1);
        activity.native_config_sound_changed(0, 1);
        activity.native_portal_ui_create("");
        Portal.idle();

        System.out.println("== start page: " + Portal.texts((View) activity.findViewById(R.id.mRelItem_Start_Main).getParent()));
        show(activity, 0, R.id.mRoadListView, "road page");
        show(activity, 1, R.id.mBallListView, "ball page");
        activity.native_portal_change_view_mode(3);
        ListView world = activity.findViewById(R.id.lv_global_listview);
        // The adapter counts two positions that are not friends, so a count above 2 means ranking
        // data arrived.
        Portal.waitFor(() -> world.getAdapter().getCount() > 2);
        System.out.println("== world ranking:");
        for (int i = 0; i < world.getAdapter().getCount(); i++) {
            Object item = world.getAdapter().getItem(i);
            // Only AppFriendTO items are printed, which skips the extra positions; the printed
            // index is the adapter position.
            if (item instanceof AppFriendTO) {
                AppFriendTO friend = (AppFriendTO) item;
                System.out.println("   " + i + ". " + friend.getUserName() + " " + friend.getMaxScore());
            }
        }

        // Both lists show ids in reverse order from the top, so road row 27 is road 2 and ball row
        // 28 is ball 0.
        tap(activity, 0, R.id.mRoadListView, 27);
        tap(activity, 1, R.id.mBallListView, 28);
        System.out.println("== messages that reached Unity:");
        for (String message : Portal.unityMessages()) {
            System.out.println("   " + message);
        }
    }

    /**
     * Prints the page's first two texts and one entry per item, e.g. " #29 locked,". The items of
     * both lists are RoadTo.
     */
    private static void show(UnityPlayerMainActivity activity, int mode, int listId, String name) {
        activity.native_portal_change_view_mode(mode);
        Portal.idle();
        ListView list = activity.findViewById(listId);
        System.out.println("== " + name + ": " + Portal.texts((View) list.getParent()).subList(0, 2));
        ListAdapter adapter = list.getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            RoadTo item = (RoadTo) adapter.getItem(i);
            rows.append(" #").append(item.getId()).append(item.isOpen() ? "" : " locked")
                    .append(item.isChecked() ? " (selected)" : "").append(',');
        }
        System.out.println("   rows, top first:" + rows);
    }

    /**
     * Clicks the checked area of a freshly built row view, the same click a tap on that row makes.
     */
    private static void tap(UnityPlayerMainActivity activity, int mode, int listId, int row) {
        activity.native_portal_change_view_mode(mode);
        Portal.idle();
        ListView list = activity.findViewById(listId);
        list.getAdapter().getView(row, null, list).findViewById(R.id.item_lin_road_checked).performClick();
    }
}
