/*
 * Checks UnityPlayerMainActivity's portal pages one by one. It covers the splash and five-page
 * pager at start, the callback names from the handshake, page switching, the statistics, the road
 * and ball lists, the sound settings, rate and share, and the back key. Most tests either call a
 * native_ method and read the views, or click a view and read the last message Portal recorded for
 * Unity. page switches the pager to a mode and idles the looper before the views are read.
 */
package com.zennoria;

import static com.zennoria.Portal.launch;
import static com.zennoria.Portal.lastUnityMessage;
import static com.zennoria.Portal.text;
import static com.zennoria.Portal.unityMessages;
import static com.zennoria.Portal.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.zennoria.model.RoadTo;
import com.zennoria.view.CustomViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerMainActivityTest {

    private UnityPlayerMainActivity activity;

    @Before
    public void setUp() {
        activity = launch();
    }

    /**
     * Returns the whole window's decor view so that ids on any page can be found.
     */
    private View page(int mode) {
        activity.native_portal_change_view_mode(mode);
        Portal.idle();
        return activity.getWindow().getDecorView();
    }

    /**
     * A missing id fails here with a clear assertion rather than a NullPointerException.
     */
    private void click(int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    @Test
    public void startShowsSplashFivePagesWorldRankingAndHomeScreenView() {
        // The splash is the first dialog shown; it is kept so it can be checked as closed at the
        // end.
        Dialog splash = ShadowDialog.getShownDialogs().get(0);
        CustomViewPager pager = activity.findViewById(R.id.vp_main_content);
        assertEquals(5, pager.getAdapter().getCount());
        // Page 2, the start page, is shown first, and the Analytics log records a Home screen
        // view.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(Portal.logs("Analytics").contains("hit {type=screenview, screen=Home}"));
        ListView world = page(3).findViewById(R.id.lv_global_listview);
        // That is 5 world rows plus the two extra adapter positions.
        waitFor(() -> world.getAdapter().getCount() == 5 + 2);
        // Running the main looper one second forward lets the splash close.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(splash.isShowing());
    }

    @Test
    public void handShakeNamesTheCallbackObjectsAndTheThemeColourReachesTheAdvertStrip() {
        // With the object names Menu and Level, a tab tap addresses Menu instead of Portal.
        activity.native_register_important_params("Menu", "Level", 0f, 0f, 1f);
        click(R.id.bottom_navigation_road);
        assertEquals("Menu.portal_change_mode(0)", lastUnityMessage());
        View strip = activity.findViewById(R.id.mRel_advert_background);
        // The loop creates the portal at least once and repeats, up to 200 times, until the advert
        // strip shows.
        for (int i = 0; i == 0 || i < 200 && strip.getVisibility() != View.VISIBLE; i++) {
            activity.native_portal_ui_create("");
            Portal.idle();
        }
        ImageView arc = activity.findViewById(R.id.mIv_advert_background);
        GradientDrawable gradient = (GradientDrawable) ((LayerDrawable) arc.getDrawable())
                .findDrawableByLayerId(R.id.test_bg_color);
        // A theme colour of 0, 0, 1 gives a blue gradient that is transparent at both ends and
        // opaque in the middle.
        assertEquals(Arrays.toString(new int[] {0x000000ff, 0xff0000ff, 0x000000ff}),
                Arrays.toString(gradient.getColors()));
    }

    @Test
    public void portalOpensClosesAndChangesPage() {
        View navigation = activity.findViewById(R.id.navigationLinear);
        // Destroying the portal hides the navigation and creating it shows it again; mode 4
        // selects pager page 4.
        activity.native_portal_ui_destroy("");
        assertEquals(View.GONE, navigation.getVisibility());
        activity.native_portal_ui_create("");
        assertEquals(View.VISIBLE, navigation.getVisibility());
        activity.native_portal_change_view_mode(4);
        assertEquals(4, ((CustomViewPager) activity.findViewById(R.id.vp_main_content)).getCurrentItem());
        activity.native_portal_ui_destroy("");
        assertEquals(View.GONE, navigation.getVisibility());
    }

    @Test
    public void tabsAndTapsSendTheirModes() {
        int[] tabs = {R.id.bottom_navigation_road, R.id.bottom_navigation_ball, R.id.bottom_navigation_start,
                R.id.bottom_navigation_checkin, R.id.bottom_navigation_setting};
        // Each tab index equals its mode: road 0, ball 1, start 2, checkin 3, setting 4.
        for (int mode = 0; mode < tabs.length; mode++) {
            click(tabs[mode]);
            assertEquals("Portal.portal_change_mode(" + mode + ")", lastUnityMessage());
        }
        // The more arrow on the start neighbours switches to the checkin tab.
        click(R.id.iv_startfriends_more);
        assertTrue(((RadioButton) activity.findViewById(R.id.bottom_navigation_checkin)).isChecked());
        activity.native_update_statistics(0, 0, 0, 0, 0, 0, 0, 0f, 0, 0);
        int before = unityMessages().size();
        // Once statistics are set, the start page's main item sends mode 2 as exactly one message.
        click(R.id.mRelItem_Start_Main);
        assertEquals("Portal.portal_change_mode(2)", lastUnityMessage());
        assertEquals(before + 1, unityMessages().size());
    }

    @Test
    public void onlyARepeatedTapOnTheSelectedStartTabAsksForStartAgain() {
        int before = unityMessages().size();
        // The first start-tab tap after launch adds no message; the second sends mode 2.
        click(R.id.bottom_navigation_start);
        assertEquals(before, unityMessages().size());
        click(R.id.bottom_navigation_start);
        assertEquals("Portal.portal_change_mode(2)", lastUnityMessage());
        // After leaving for the ball tab and coming back, each further start tap adds exactly one
        // message.
        click(R.id.bottom_navigation_ball);
        click(R.id.bottom_navigation_start);
        int afterReturn = unityMessages().size();
        click(R.id.bottom_navigation_start);
        assertEquals(afterReturn + 1, unityMessages().size());
    }

    @Test
    public void statisticsFillTheStartPageAndTheTopBar() {
        // The views show: diamonds 140, level 4 as "5", best 512, score 77, slider 0.37 as
        // progress 37, and ball money 250.
        activity.native_update_statistics(140, 4, 9, 3000, 512, 200, 77, 0.37f, 150, 250);
        assertEquals("77", text(activity.getWindow().getDecorView(), R.id.mTVItem_Start_Score));
        assertEquals("512", text(activity.getWindow().getDecorView(), R.id.mTVItem_Start_Best));
        assertEquals("140", text(activity.getWindow().getDecorView(), R.id.tv_main_show_diamond));
        assertEquals("5", text(activity.getWindow().getDecorView(), R.id.tv_main_show_level));
        assertEquals(37, ((SeekBar) activity.findViewById(R.id.popup_light_slider)).getProgress());
        assertEquals("250", text(page(1), R.id.mBall_Money));
    }

    @Test
    public void roadListIsReversedWithLocksAndATapChangesTheRoad() {
        // Thirty roads, 3 held and road 1 selected, so the count label reads "3/30".
        activity.native_road_list_refresh(30, 3, new int[0]);
        activity.native_road_update_selected(1);
        View roads = page(0);
        assertEquals("3/30", text(roads, R.id.mRoad_showNumber));
        ListView list = roads.findViewById(R.id.mRoadListView);
        // The list runs from id 29 at row 0 down to id 0 at row 29, so row r is id 29 - r.
        RoadTo first = (RoadTo) list.getAdapter().getItem(0);
        assertEquals(29, first.getId());
        View locked = list.getAdapter().getView(0, null, list);
        // A locked row shows the lock overlay; the open road 0 at row 29 hides it.
        assertEquals(View.VISIBLE, locked.findViewById(R.id.item_iv_road_bg).getVisibility());
        assertEquals("28", text(locked, R.id.item_tv_road_number));
        View open = list.getAdapter().getView(29, null, list);
        assertEquals(View.GONE, open.findViewById(R.id.item_iv_road_bg).getVisibility());
        // Row 28 is road 1.
        list.getAdapter().getView(28, null, list).findViewById(R.id.item_lin_road_checked).performClick();
        assertEquals("Portal.change_road_pattern(1)", lastUnityMessage());
    }

    @Test
    public void ballListShowsTierAndTapsChangeOrBuyBalls() {
        // Balls 0 and 22 are held; selecting 22 gives the premium tier and the label "2/29".
        int[] hold = new int[29];
        hold[0] = 1;
        hold[22] = 1;
        activity.native_ball_list_refresh(29, 2, hold);
        activity.native_ball_update_selected(22);
        View balls = page(1);
        assertEquals("2/29", text(balls, R.id.mBall_showNumber));
        assertEquals(activity.getString(R.string.ball_type_premium), text(balls, R.id.mBall_showType));
        ListView list = balls.findViewById(R.id.mBallListView);
        // Ball rows are reversed too, so row 28 is ball 0.
        list.getAdapter().getView(28, null, list).findViewById(R.id.item_lin_road_checked).performClick();
        assertEquals("Portal.change_ball_pattern(0)", lastUnityMessage());
        // Buy asks Unity for a random unlock, and the lin_ball area leads back to the start tab.
        balls.findViewById(R.id.mBall_Buy).performClick();
        assertEquals("Portal.unlock_ball_random()", lastUnityMessage());
        balls.findViewById(R.id.lin_ball).performClick();
        assertTrue(((RadioButton) activity.findViewById(R.id.bottom_navigation_start)).isChecked());
    }

    @Test
    public void ballTierFollowsTheSelectedBallId() {
        int[] hold = new int[29];
        activity.native_ball_list_refresh(29, 0, hold);
        // Tier edges: up to 19 is regular, 20 to 24 premium, and 25 and up rare; both sides of
        // each edge are checked.
        int[][] cases = {{19, R.string.ball_type_regular}, {20, R.string.ball_type_premium},
                {24, R.string.ball_type_premium}, {25, R.string.ball_type_rare}, {28, R.string.ball_type_rare}};
        for (int[] c : cases) {
            activity.native_ball_update_selected(c[0]);
            assertEquals("ball " + c[0], activity.getString(c[1]), text(page(1), R.id.mBall_showType));
        }
    }

    @Test
    public void soundSettingsShowTheStateAndTapsToggleIt() {
        View setting = page(4);
        // The first argument picks the setting, 1 for sound and 0 for music, as the tap messages
        // show. The music call leaves the sound icons as they were.
        activity.native_config_sound_changed(1, 0);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.mIVCSetting_Sound).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.mIVCSetting_NormorlSound).getVisibility());
        activity.native_config_sound_changed(0, 1);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.mIVCSetting_NormorMusic).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.mIVCSetting_Music).getVisibility());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.mIVCSetting_Sound).getVisibility());
        // Both sound icons send 1 and both music icons send 0, whichever state is shown.
        int[][] taps = {{R.id.mIVCSetting_Sound, 1}, {R.id.mIVCSetting_NormorlSound, 1},
                {R.id.mIVCSetting_Music, 0}, {R.id.mIVCSetting_NormorMusic, 0}};
        for (int[] tap : taps) {
            setting.findViewById(tap[0]).performClick();
            assertEquals("Portal.config_wap_sound(" + tap[1] + ")", lastUnityMessage());
        }
    }

    @Test
    public void rateAndShareOpenChoosersAndAQuickSecondTapIsIgnored() throws InterruptedException {
        View setting = page(4);
        // Rate starts a chooser whose wrapped intent opens the store page for this package.
        setting.findViewById(R.id.mLinSetting_Rate).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The test host has no store app, so the chooser gets the store's web page.
        assertEquals("https://play.google.com/store/apps/details?id=com.zennoria", rate.getDataString());
        setting.findViewById(R.id.mLinSetting_Share).performClick();
        // A share tap right after rate starts nothing; the 510 ms sleep lets the next tap count.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        Thread.sleep(510);
        ListView world = page(3).findViewById(R.id.lv_global_listview);
        waitFor(() -> world.getAdapter().getCount() > 2);
        Portal.idle();
        // Share from the ranking page's bottom bar sends ACTION_SEND with the share_txt text.
        activity.findViewById(R.id.lin_bottom_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.share_txt), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backOnceWarnsAndTwiceLeaves() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press shows the exit prompt and keeps the activity open; a second press
        // finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(activity.getString(R.string.prompt_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }
}
