/*
 * Drives the game activity through the native_* calls that Unity makes, then checks the dialogs,
 * ad log lines and Unity messages that result. Each test starts from a fresh launch and reads
 * dialogs through Robolectric's latest-dialog shadow. It counts ad impressions from "Ads" log
 * lines and moves time forward with the main looper, or with a paused Choreographer so animations
 * and countdowns advance frame by frame.
 */
package com.zennoria;

import static com.zennoria.Portal.launch;
import static com.zennoria.Portal.lastUnityMessage;
import static com.zennoria.Portal.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdView;
import com.zennoria.util.AdvertUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdsAndDialogsTest {

    private UnityPlayerMainActivity activity;

    /**
     * A new launch for each test restarts the server, clears the logs and creates a new activity,
     * so every count starts from zero.
     */
    @Before
    public void setUp() {
        activity = launch();
    }

    /**
     * Counts exact lines such as "interstitial shown" under the Ads tag; the count covers
     * everything logged since the last clear.
     */
    private static int shown(String what) {
        return java.util.Collections.frequency(Portal.logs("Ads"), what + " shown");
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static View find(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void unlockDialogsShowTheUnlockedPictureAndCloseOnATap() {
        // Road index 3 is expected to show road_pattern_4.
        activity.native_road_unlocked(3);
        Dialog road = dialog();
        assertEquals(R.drawable.road_pattern_4, shadowOf(((ImageView) find(road, R.id.iv_buy_thing)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_buy_road, shadowOf(((ImageView) find(road, R.id.iv_buy_other)).getDrawable()).getCreatedFromResId());
        find(road, R.id.iv_buy_close).performClick();
        assertFalse(road.isShowing());

        activity.native_ball_unlocked(21);
        Dialog ball = dialog();
        assertEquals(R.drawable.football, shadowOf(((ImageView) find(ball, R.id.iv_buy_thing)).getDrawable()).getCreatedFromResId());
        // This dialog is closed by tapping its background rather than the close icon, so both ways
        // of closing are covered.
        find(ball, R.id.rel_buy_main).performClick();
        assertFalse(ball.isShowing());
    }

    @Test
    public void notEnoughAndAllUnlockedOfferTheVideoOnlyWhileOneIsLoaded() {
        // -2 and -1 select the all-unlocked and not-enough texts in the same dialog layout.
        activity.native_ball_unlocked(-2);
        Dialog all = dialog();
        assertEquals(activity.getString(R.string.allunlocked), text(all.getWindow().getDecorView(), R.id.tv_dialog_buy_enough));
        find(all, R.id.rel_reard_score).performClick();
        assertFalse(all.isShowing());
        assertEquals(1, shown("rewarded video"));

        // No idle ran after the first video, so no new one has loaded; the second tap only closes
        // the dialog and the count stays at 1.
        activity.native_ball_unlocked(-1);
        Dialog notEnough = dialog();
        assertEquals(activity.getString(R.string.notenough), text(notEnough.getWindow().getDecorView(), R.id.tv_dialog_buy_enough));
        RelativeLayout button = (RelativeLayout) find(notEnough, R.id.rel_reard_score);
        assertEquals(R.drawable.icon_buy_confirm, shadowOf(button.getBackground()).getCreatedFromResId());
        button.performClick();
        assertFalse(notEnough.isShowing());
        assertEquals(1, shown("rewarded video"));
    }

    @Test
    public void roundEndCountsExperienceAndDiamondsUpToTheNewValues() {
        SeekBar bar = activity.findViewById(R.id.popup_light_slider);
        // With 0 as the last argument the diamond counter stays empty. With 1 it counts from 100
        // to 140 while the slider moves from 20 to 50, matching 0.2 and 0.5 as fractions of 100.
        activity.native_round_end_ani(0.2f, 0.5f, 30, 100, 100, 140, 0);
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.tv_main_show_diamond));
        activity.native_round_end_ani(0.2f, 0.5f, 30, 100, 100, 140, 1);
        // After one second both values must lie strictly between start and end, which shows they
        // animate instead of jumping.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int midway = Integer.parseInt(text(activity.getWindow().getDecorView(), R.id.tv_main_show_diamond));
        assertTrue(midway > 100 && midway < 140);
        assertTrue(bar.getProgress() > 20 && bar.getProgress() < 50);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("140", text(activity.getWindow().getDecorView(), R.id.tv_main_show_diamond));
        assertEquals(50, bar.getProgress());

        // The smaller step from 140 to 150 finishes within one second.
        activity.native_money_add_ani(140, 150, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("150", text(activity.getWindow().getDecorView(), R.id.tv_main_show_diamond));
    }

    @Test
    public void reviveOffersTheVideoAndAWatchedVideoRevives() {
        // The score 87 is shown in the revive dialog. Tapping the ring plays a video, and after
        // idling the result reported to Unity is 2.
        activity.native_reborn_session_start(87);
        Dialog revive = dialog();
        assertEquals("87", text(revive.getWindow().getDecorView(), R.id.tv_dialog_resurrection_score));
        find(revive, R.id.iv_dialog_resurrection_loading).performClick();
        assertFalse(revive.isShowing());
        Portal.idle();
        assertEquals("Game.reborn_session_end(2)", lastUnityMessage());
    }

    @Test
    public void reviveIsDeclinedByTheBackgroundTheCountdownOrAMissingVideo() {
        activity.native_reborn_session_start(10);
        Dialog tapped = dialog();
        // Tapping the dialog background declines at once with result 0.
        find(tapped, R.id.rel_resurrection_main).performClick();
        assertFalse(tapped.isShowing());
        assertEquals("Game.reborn_session_end(0)", lastUnityMessage());

        // With the Choreographer paused, frames come only as Portal.play advances the clock; the
        // countdown is still up after 6 seconds and gone by 11.
        ShadowChoreographer.setPaused(true);
        activity.native_reborn_session_start(10);
        Dialog waited = dialog();
        Portal.play(6);
        assertTrue(waited.isShowing());
        Portal.play(5);
        assertFalse(waited.isShowing());
        assertEquals("Game.reborn_session_end(0)", lastUnityMessage());

        // Watching the reward video here uses up the loaded one, so the next revive produces
        // exactly one message, a decline with 0.
        activity.native_ball_unlocked(-1);
        find(dialog(), R.id.rel_reard_score).performClick();
        int before = Portal.unityMessages().size();
        activity.native_reborn_session_start(10);
        assertEquals(before + 1, Portal.unityMessages().size());
        assertEquals("Game.reborn_session_end(0)", lastUnityMessage());
    }

    @Test
    public void theAdvertStripPlaysTheVideoAndTheRewardDialogGrantsDiamonds() {
        View strip = activity.findViewById(R.id.mRel_advert_background);
        // The strip does not appear on every opening, so the portal is reopened up to 200 times
        // until it is visible.
        for (int i = 0; i < 200 && strip.getVisibility() != View.VISIBLE; i++) {
            activity.native_portal_ui_create("");
            Portal.idle();
        }
        strip.performClick();
        Portal.idle();
        // After the video the strip is hidden and a reward dialog opens; tapping that dialog sends
        // Unity the message to add the reward.
        assertEquals(View.GONE, strip.getVisibility());
        Dialog reward = dialog();
        assertTrue(reward.isShowing());
        find(reward, R.id.rel_reward_main).performClick();
        assertEquals("Portal.add_germ_after_watch_video()", lastUnityMessage());
    }

    @Test
    public void everyThirdOpeningShowsAnInterstitialAndAMissedOneIsTriedNextTime() {
        // The third opening in this test shows an interstitial. The next three show none because
        // no new one has loaded without idling. After idle loads one, the very next opening shows
        // it instead of waiting for another third.
        activity.native_portal_ui_create("");
        activity.native_portal_ui_create("");
        assertEquals(0, shown("interstitial"));
        activity.native_portal_ui_create("");
        assertEquals(1, shown("interstitial"));
        activity.native_portal_ui_create("");
        activity.native_portal_ui_create("");
        activity.native_portal_ui_create("");
        assertEquals(1, shown("interstitial"));
        Portal.idle();
        activity.native_portal_ui_create("");
        assertEquals(2, shown("interstitial"));
    }

    @Test
    public void advertUtilSharesOneBannerAndShowsAnInterstitialOnceLoaded() {
        AdView banner = AdvertUtil.createAdView(activity);
        // A second call returns the same banner object.
        assertSame(banner, AdvertUtil.createAdView(activity));
        float density = activity.getResources().getDisplayMetrics().density;
        // 300x250 dp is converted with the same round-to-nearest rule as SystemUtil.dp2px.
        assertEquals((int) (300 * density + 0.5f), banner.getLayoutParams().width);
        assertEquals((int) (250 * density + 0.5f), banner.getLayoutParams().height);
        // The interstitial is shown as soon as loading finishes, which happens during the idle
        // below.
        AdvertUtil.createInterstitialAd(activity);
        int before = shown("interstitial");
        Portal.idle();
        assertEquals(before + 1, shown("interstitial"));
    }
}
