/*
 * Drives the ranking pages and the Facebook sign-in of UnityPlayerMainActivity against the game
 * server that Portal starts and stops. It checks the world and friends lists, the failure views,
 * the three start-page neighbours and the messages sent to Unity. Each test begins in setUp, which
 * opens the world ranking page and waits for its five server rows. signIn hands a result intent
 * built by user back to the activity, and rows and startNeighbours read back what the pages show.
 * signOut logs out after every test so no access token carries into the next one.
 */
package com.zennoria;

import static com.zennoria.Portal.launch;
import static com.zennoria.Portal.text;
import static com.zennoria.Portal.unityMessages;
import static com.zennoria.Portal.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RankingAndFacebookTest {

    private UnityPlayerMainActivity activity;
    private ListView world;
    private ListView friends;

    @Before
    public void setUp() {
        activity = launch();
        activity.native_update_statistics(0, 0, 0, 0, 0, 0, 0, 0f, 0, 0);
        // Mode 3 is the world ranking page, the one holding lv_global_listview.
        activity.native_portal_change_view_mode(3);
        Portal.idle();
        world = activity.findViewById(R.id.lv_global_listview);
        friends = activity.findViewById(R.id.lv_friends_listview);
        // Five rows means seven adapter positions, since rows drops the first and last. The lists
        // fill asynchronously, so the test waits instead of reading them at once.
        waitFor(() -> rows(world).size() == 5);
    }

    @After
    public void signOut() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Reads each data row as "ranking name score", e.g. "1 Ada 950". Positions 0 and count-1 hold
     * no ranking entry and are skipped, so an adapter of 7 gives 5 strings. Each row view is built
     * fresh with a null convertView, so it reflects the adapter's current data.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.tv_friends_ranking) + " " + text(row, R.id.tv_friends_username)
                    + " " + text(row, R.id.tv_friends_userscore));
        }
        return rows;
    }

    /**
     * Clicks a sign-in button, checks that the click started LoginManager's sign-in activity for a
     * result, and hands back resultCode and result as that activity's answer. The click must come
     * first: with nothing started, getNextStartedActivityForResult gives null and the next line
     * fails.
     */
    private void signIn(int buttonId, int resultCode, Intent result) {
        activity.findViewById(buttonId).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.SIGN_IN_ACTION, started.intent.getAction());
        shadowOf(activity).receiveResult(started.intent, resultCode, result);
    }

    /**
     * Result intent for a sign-in: the user id, the display name and the friends as a JSON array
     * of id and name objects, or "[]" for none.
     */
    private static Intent user(String id, String name, String friendsJson) {
        return new Intent().putExtra(LoginManager.EXTRA_USER_ID, id).putExtra(LoginManager.EXTRA_USER_NAME, name)
                .putExtra(LoginManager.EXTRA_FRIENDS, friendsJson);
    }

    /**
     * Returns the start page's three neighbour slots as "ranking name", top slot first; their view
     * ids are looked up by built names such as tv_startfriends_one_ranking.
     */
    private List<String> startNeighbours() {
        View start = activity.findViewById(R.id.mRelItem_Start_Friends);
        List<String> shown = new ArrayList<>();
        for (String n : new String[] {"one", "two", "three"}) {
            int ranking = activity.getResources().getIdentifier("tv_startfriends_" + n + "_ranking", "id", "com.zennoria");
            int name = activity.getResources().getIdentifier("tv_startfriends_" + n + "_username", "id", "com.zennoria");
            shown.add(text(start, ranking) + " " + text(start, name));
        }
        return shown;
    }

    @Test
    public void worldRankingComesFromTheServerAndFillsTheFriendsPageWhileSignedOut() {
        assertEquals("1 Ada 950", rows(world).get(0));
        assertEquals("5 Eve 300", rows(world).get(4));
        // While signed out, the friends page repeats the world ranking row for row.
        assertEquals(rows(world), rows(friends));
        View swipe = activity.findViewById(R.id.swipeRefreshLayout_global);
        // A sixth user is added on the server only; it shows up after the pull-down gesture below
        // makes the list fetch again.
        Portal.register("1006", "Fay", "");
        long now = SystemClock.uptimeMillis();
        // A drag on the swipe layout from y=10 down to y=600 within 50 ms acts as a
        // pull-to-refresh.
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
        waitFor(() -> rows(world).size() == 6);
    }

    @Test
    public void unreachableServerShowsFailureViewsAndRefreshBringsTheListsBack() throws Exception {
        Portal.server.stop();
        try {
            // A second argument of 1 asks for the rankings again, which now fails: both pages show
            // their failure view and the world list is hidden.
            activity.native_maxscore_updated(0, 1);
            waitFor(() -> activity.findViewById(R.id.lin_global_failed).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_friends_failed).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.swipeRefreshLayout_global).getVisibility());
        } finally {
            // The server is restarted in finally, so a failed assertion still leaves it running
            // for the refresh below and for later tests.
            Portal.startServer();
        }
        // The refresh link fetches again; the lists come back and the failure view goes.
        activity.findViewById(R.id.tv_global_refresh).performClick();
        waitFor(() -> activity.findViewById(R.id.swipeRefreshLayout_global).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.lin_global_failed).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.swipeRefreshLayout_friends).getVisibility());
    }

    @Test
    public void signInRegistersAndFillsFriendsRankingFileAvatarsAndNeighbours() throws Exception {
        // Ben's avatar is an 8x8 red PNG in the cache, registered under its file URI.
        File avatar = new File(Portal.cache, "ben.png");
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(avatar)) {
            picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Portal.register("1002", "Ben", android.net.Uri.fromFile(avatar).toString());

        // Cleo (1003) signs in through the start page's Facebook item with Ben and Dev as friends.
        // The friends ranking holds the three of them ordered by score: 720, 610, 480.
        signIn(R.id.mRel_facebook_background, Activity.RESULT_OK,
                user("1003", "Cleo", "[{\"id\":\"1002\",\"name\":\"Ben\"},{\"id\":\"1004\",\"name\":\"Dev\"}]"));
        waitFor(() -> rows(friends).size() == 3);
        assertEquals("[1 Ben 720, 2 Cleo 610, 3 Dev 480]", rows(friends).toString());
        // Unity is told the signed-in Facebook id.
        assertTrue(unityMessages().contains("Portal.local_post_fbid(1003)"));
        waitFor(() -> ((TextView) activity.findViewById(R.id.tv_global_meranking)).getText().length() > 0);
        // Cleo is third in the world ranking, so the label is meranking formatted with "3".
        assertEquals(activity.getString(R.string.meranking, "3"), text(activity.findViewById(R.id.lv_global_listview).getRootView(), R.id.tv_global_meranking));
        assertEquals("[1 Ben, 2 Cleo, 3 Dev]", startNeighbours().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mRelItem_Start_Friends).getVisibility());
        // The friends are saved to friend_list.txt as JSON with Ben first, and Ben's avatar ends
        // up stored as portraits/1002.jpg.
        String saved = new String(Files.readAllBytes(new File(Portal.cache, "friend_list.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(saved.startsWith("[{\"facebookId\":\"1002\""));
        waitFor(() -> new File(Portal.cache, "portraits/1002.jpg").length() > 0);

        // With the theme colour set to 0, 0, 1, the signed-in user's row shows its name in blue
        // while other rows stay white. That row is adapter position 3, which is Cleo at rank 3.
        activity.native_refresh_params(0f, 0f, 1f);
        View own = world.getAdapter().getView(3, null, world);
        assertEquals(Color.BLUE, ((TextView) own.findViewById(R.id.tv_friends_username)).getCurrentTextColor());
        View other = world.getAdapter().getView(1, null, world);
        assertEquals(Color.WHITE, ((TextView) other.findViewById(R.id.tv_friends_username)).getCurrentTextColor());
    }

    @Test
    public void neighboursAreTheTopOrBottomThreeAtTheEndsAndComeFromTheWorldWhenAlone() {
        // Ada has the top score of the four, so the neighbours are the top three.
        signIn(R.id.btn_global_facebookBtn, Activity.RESULT_OK,
                user("1001", "Ada", "[{\"id\":\"1002\",\"name\":\"Ben\"},{\"id\":\"1003\",\"name\":\"Cleo\"},{\"id\":\"1004\",\"name\":\"Dev\"}]"));
        waitFor(() -> rows(friends).size() == 4);
        assertEquals("[1 Ada, 2 Ben, 3 Cleo]", startNeighbours().toString());

        // Logging out before each new sign-in clears the previous user.
        LoginManager.getInstance().logOut();
        // Eve is lowest of the three, so the neighbours are the bottom three with Eve last.
        signIn(R.id.btn_friends_facebookBtn, Activity.RESULT_OK,
                user("1005", "Eve", "[{\"id\":\"1003\",\"name\":\"Cleo\"},{\"id\":\"1004\",\"name\":\"Dev\"}]"));
        waitFor(() -> rows(friends).size() == 3 && rows(friends).get(2).contains("Eve"));
        assertEquals("[1 Cleo, 2 Dev, 3 Eve]", startNeighbours().toString());

        LoginManager.getInstance().logOut();
        // Dev has no friends, so the neighbours come from the world ranking around him: ranks 3 to
        // 5, with Dev in the middle slot.
        signIn(R.id.btn_friends_facebookBtn, Activity.RESULT_OK, user("1004", "Dev", "[]"));
        waitFor(() -> startNeighbours().get(1).equals("4 Dev"));
        assertEquals("[3 Cleo, 4 Dev, 5 Eve]", startNeighbours().toString());
    }

    @Test
    public void cancelShowsTheFailureViewAndAnAuthorisationErrorSignsOut() {
        // A cancelled sign-in leaves no access token and shows the friends failure view.
        signIn(R.id.btn_friends_facebookBtn, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_friends_failed).getVisibility());
        assertNull(AccessToken.getCurrentAccessToken());

        signIn(R.id.btn_friends_facebookBtn, Activity.RESULT_OK, user("1002", "Ben", "[]"));
        waitFor(() -> unityMessages().contains("Portal.local_post_fbid(1002)"));
        // A result carrying EXTRA_ERROR signs the user out: the token is cleared and Unity gets
        // local_post_fbid with an empty id. The progress bar is also hidden and the friends list
        // shown again.
        signIn(R.id.btn_friends_facebookBtn, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "expired"));
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("Portal.local_post_fbid()", Portal.lastUnityMessage());
        assertEquals(View.GONE, activity.findViewById(R.id.lin_friends_coustmiseprogressbar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.swipeRefreshLayout_friends).getVisibility());
    }

    @Test
    public void aNewBestScoreFetchesBothRankingsAgain() throws InterruptedException {
        signIn(R.id.btn_global_facebookBtn, Activity.RESULT_OK, user("1002", "Ben", "[{\"id\":\"1001\",\"name\":\"Ada\"}]"));
        waitFor(() -> rows(friends).size() == 2);
        // Ada's name changes on the server only; the lists show it only after they fetch again.
        Portal.register("1001", "Ada Lovelace", "");
        // A second argument of 0 fetches nothing: after 300 ms and an idle looper, the world list
        // still has the old name.
        activity.native_maxscore_updated(800, 0);
        Thread.sleep(300);
        Portal.idle();
        assertEquals("1 Ada 950", rows(world).get(0));
        // With 1, both rankings are fetched again and show the new name.
        activity.native_maxscore_updated(800, 1);
        waitFor(() -> rows(world).get(0).equals("1 Ada Lovelace 950") && rows(friends).get(0).equals("1 Ada Lovelace 950"));
    }
}
