/*
 * Checks the library helpers and custom views under Robolectric with native graphics, so drawn
 * pixels can be read back. Each test gets mounted external storage, a bare Activity and a fresh
 * temp folder. Pictures come from a local red PNG passed as a file URI, and background work is let
 * through with Portal.waitFor or a short sleep followed by an idle of the main looper. Views are
 * measured, laid out and drawn into bitmaps before their pixels are checked.
 */
package com.zennoria;

import static com.zennoria.Portal.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zennoria.model.FriendTO;
import com.zennoria.util.ActionListener;
import com.zennoria.util.GoogleAnalyticsUtil;
import com.zennoria.util.ImageUtil;
import com.zennoria.util.SDFileUtil;
import com.zennoria.view.CountDownView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryPartsTest {

    private Activity activity;
    private File dir;

    @Before
    public void setUp() throws Exception {
        // Storage is set to mounted before each test because one test switches it to removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dir = Files.createTempDirectory("sd").toFile();
    }

    /**
     * Writes a 16x16 solid red PNG and returns it as a file URI, so the loaders read it without a
     * network.
     */
    private String redSquare() throws Exception {
        File file = new File(dir, "red.png");
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Measuring and laying out with exact sizes gives a detached view real bounds; without this
     * its width and height stay 0 and nothing is drawn.
     */
    private static Bitmap drawn(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void savePictureDownloadsOnceAndTheTextFilesAreReplacedAndReadBack() throws Exception {
        SDFileUtil files = SDFileUtil.getInstance(activity);
        String url = redSquare();
        File picture = new File(dir, "portraits/7.jpg");
        // The first save fetches the picture in the background; waitFor idles until the file has
        // bytes.
        files.savePicture(dir + "/portraits/", "7.jpg", url);
        waitFor(() -> picture.length() > 0);
        Files.write(picture.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        // The file already exists, so this call must not fetch it again; after 200 ms and an idle,
        // the hand-written "kept" content is still there.
        files.savePicture(dir + "/portraits/", "7.jpg", url);
        Thread.sleep(200);
        Portal.idle();
        assertEquals("kept", read(picture));

        String list = dir + "/fb/friend_list.txt";
        assertFalse(files.isContainPath(list));
        new File(dir, "fb").mkdirs();
        // The second save replaces the first instead of appending, and reading back returns each
        // line followed by the platform line separator.
        files.saveTxt(list, "first");
        files.saveTxt(list, "second");
        assertEquals("second" + System.lineSeparator(), files.loadFromSDFile(list));
        FriendTO friend = new FriendTO();
        friend.setUserId("12");
        friend.setUserName("Ann");
        // Friends who are not registered go to a sibling file with _noregister before .txt,
        // written as a JSON array of userId and userName.
        files.saveNoRegister(list, Arrays.asList(friend));
        assertTrue(files.isContainPath(list));
        assertEquals("[{\"userId\":\"12\",\"userName\":\"Ann\"}]", read(new File(dir, "fb/friend_list_noregister.txt")).trim());
    }

    @Test
    public void missingFilesAndMissingStorageAreToldWithAToast() throws Exception {
        SDFileUtil files = SDFileUtil.getInstance(activity);
        // A missing file gives null and a toast, not an exception.
        assertNull(files.loadFromSDFile(dir + "/none.txt"));
        assertEquals(activity.getString(R.string.not_find_file), ShadowToast.getTextOfLatestToast());
        // With storage removed, the write is refused with a toast and the file is never created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        files.savaFileToSD(dir.getPath(), "a.bin", new byte[] {1});
        assertEquals(activity.getString(R.string.sd_not_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(dir, "a.bin").exists());
    }

    @Test
    public void imagesAreShownAsCirclesWithThePlaceholderOnError() throws Exception {
        ImageView view = new ImageView(activity);
        // 32x32 layout params give Glide a target size without a layout pass.
        view.setLayoutParams(new ViewGroup.LayoutParams(32, 32));
        ImageUtil.getInstance(activity).showImageViewCircle(redSquare(), view, R.drawable.icon_default_avatar);
        waitFor(() -> bitmapOf(view.getDrawable()) != null);
        Bitmap circle = bitmapOf(view.getDrawable());
        // A transparent corner and a red center show that the picture was cropped to a circle.
        assertEquals(0, Color.alpha(circle.getPixel(0, 0)));
        assertEquals(Color.RED, circle.getPixel(circle.getWidth() / 2, circle.getHeight() / 2));

        ImageView missing = new ImageView(activity);
        missing.setLayoutParams(new ViewGroup.LayoutParams(32, 32));
        // Resource 0 cannot be loaded, so the placeholder is set at once and is still there after
        // the background work has had time to run.
        ImageUtil.getInstance(activity).showImageViewCircleRes(0, missing, R.drawable.icon_default_avatar);
        assertEquals(R.drawable.icon_default_avatar, shadowOf(missing.getDrawable()).getCreatedFromResId());
        Thread.sleep(200);
        Portal.idle();
        assertEquals(R.drawable.icon_default_avatar, shadowOf(missing.getDrawable()).getCreatedFromResId());
    }

    /**
     * Unwraps a cross-fade to its second layer, the loaded image, then takes the bitmap from
     * Glide's drawable or from a BitmapDrawable subclass. An exact BitmapDrawable gives null, so
     * only those results count as loaded.
     */
    private static Bitmap bitmapOf(Drawable drawable) {
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        if (drawable instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable) {
            return ((com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable) drawable).getBitmap();
        }
        return drawable instanceof BitmapDrawable && !(drawable.getClass() == BitmapDrawable.class) ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    @Test
    public void customViewsInflateFromLayoutsAndDraw() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View row = inflater.inflate(R.layout.item_road, null);
        ImageView circle = row.findViewById(R.id.item_iv_road_circle_img);
        circle.setImageResource(R.drawable.icon_buy_confirm);
        // FIT_XY fills the whole 64x64 view, so a transparent pixel at (1, 1) can only come from
        // the circular clip, while the opaque center comes from the image.
        circle.setScaleType(ImageView.ScaleType.FIT_XY);
        Bitmap drawn = drawn(circle, 64, 64);
        assertEquals(0, Color.alpha(drawn.getPixel(1, 1)));
        assertEquals(255, Color.alpha(drawn.getPixel(32, 32)));

        View start = inflater.inflate(R.layout.item_main_vp_adapter_start, null);
        // At 400x96 the advert background must be drawn at the center but left transparent at
        // (200, 2), near the top edge.
        Bitmap arc = drawn(start.findViewById(R.id.mIv_advert_background), 400, 96);
        assertTrue(Color.alpha(arc.getPixel(200, 48)) > 0);
        assertEquals(0, Color.alpha(arc.getPixel(200, 2)));
        View revive = inflater.inflate(R.layout.dialog_resurrection, null);
        Bitmap ring = drawn(revive.findViewById(R.id.iv_dialog_resurrection_loading), 100, 100);
        // OR-ing with 0xff000000 forces full alpha, so only the color is compared; (50, 5) lies 45
        // px above the center of the 100x100 ring.
        assertEquals(Color.WHITE, ring.getPixel(50, 50 - 45) | 0xff000000);
    }

    @Test
    public void countDownReportsTheEndOfTheSweepAndStartsAgainOnlyAfterEndLoading() {
        CountDownView countDown = (CountDownView) LayoutInflater.from(activity)
                .inflate(R.layout.dialog_resurrection, null).findViewById(R.id.iv_dialog_resurrection_loading);
        List<Integer> calls = new ArrayList<>();
        ActionListener listener = new ActionListener() {
            @Override
            public void deal(int which, Object... obj) {
                calls.add(which);
            }
        };
        // Frames come as the clock goes on, so the clock does not jump to the animation's end.
        ShadowChoreographer.setPaused(true);
        countDown.startLoading(listener);
        // Nothing is reported after 9 seconds, but by 11 the listener has been called once with
        // 10011, so the sweep ends between the two.
        Portal.play(9);
        assertEquals(0, calls.size());
        Portal.play(2);
        assertEquals(Arrays.asList(10011), calls);
        // Starting again without endLoading is ignored: 11 more seconds bring no second call.
        countDown.startLoading(listener);
        Portal.play(11);
        assertEquals(1, calls.size());
        // After endLoading, a new start runs a full sweep and reports again.
        countDown.endLoading();
        countDown.startLoading(listener);
        Portal.play(11);
        assertEquals(2, calls.size());
        countDown.endLoading();
        countDown.startLoading(listener);
        Portal.play(1);
        // Ending one second in stops the sweep, so no report follows it.
        countDown.endLoading();
        Portal.play(11);
        assertEquals(2, calls.size());
    }

    @Test
    public void analyticsTracksScreensActivityStartAndStopAndUncaughtExceptions() throws Exception {
        // Screen hits, activity start and stop, and uncaught exceptions are all expected as lines
        // under the Analytics tag.
        GoogleAnalyticsUtil.sendTrackeInfo("Shop");
        assertTrue(Portal.logs("Analytics").contains("hit {type=screenview, screen=Shop}"));
        ActivityController<UnityPlayerMainActivity> controller = Robolectric.buildActivity(UnityPlayerMainActivity.class).setup();
        controller.pause().stop();
        assertTrue(Portal.logs("Analytics").contains("activity start UnityPlayerMainActivity"));
        assertTrue(Portal.logs("Analytics").contains("activity stop UnityPlayerMainActivity"));
        // join waits until the thread has died, and its uncaught exception is handled before it
        // dies, so the log line exists before the check.
        Thread failing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        failing.start();
        failing.join();
        assertTrue(Portal.logs("Analytics").contains("exception java.lang.IllegalStateException: boom"));
    }
}
