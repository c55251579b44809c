/*
 * Drives FilterActivity under Robolectric. Choosing a lookup filter or moving the beauty slider
 * must produce exact filter-config strings on the GL view. A capture must return a JPEG whose
 * colours show the chosen filter, and a failed capture must leave the screen usable. The flash,
 * camera-switch, tap-to-focus and panel buttons must change camera and view state. Each test first
 * calls open(), which builds a fresh activity and waits for the filter list's adapter; click() and
 * seek() feed input and idle the main looper so posted work finishes before assertions read the
 * activity.
 */
package com.garreza.selfie.camera.face.stickers;

import static com.garreza.selfie.camera.face.stickers.EditorEffectsTest.dist;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.garreza.selfie.camera.face.stickers.activity.FilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.wysaid.camera.CameraInstance;
import org.wysaid.view.CameraGLSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    private FilterActivity activity;

    @Test
    public void choosesFilterAndCapturesTheFrameThroughItsTable() throws Exception {
        // The camera's frame: a reddish block on the left, a bluish one on the right.
        Bitmap blocks = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        blocks.eraseColor(Color.rgb(200, 60, 60));
        for (int x = 32; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                blocks.setPixel(x, y, Color.rgb(60, 60, 200));
            }
        }
        File frame = File.createTempFile("frame", ".png");
        try (FileOutputStream out = new FileOutputStream(frame)) {
            blocks.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The frame's path goes out through the camera.frame system property; the finally block
        // clears it so later tests in the same JVM don't pick up this file.
        System.setProperty("camera.frame", frame.getPath());
        try {
            int[] left = new int[3], right = new int[3];
            for (int filter = 0; filter < 3; filter++) {
                Bitmap saved = capture(filter);
                // In the frame's coordinates, (8, 16) and (56, 16) lie 24 px either side of the
                // colour edge at x = 32, away from JPEG blurring along that edge.
                left[filter] = saved.getPixel(8, 16);
                right[filter] = saved.getPixel(56, 16);
                // Under every filter, including none, the halves must stay more than 60 apart by
                // dist; on failure the message shows the left pixel in hex.
                assertTrue(Integer.toHexString(left[filter]), dist(left[filter], right[filter]) > 60);
            }
            assertTrue(dist(left[0], Color.rgb(200, 60, 60)) < 12);
            assertTrue(dist(right[0], Color.rgb(60, 60, 200)) < 12);
            // Filters 1 and 2 must each move at least one half by more than 30 from the unfiltered
            // capture, so a lookup that leaves colours alone fails.
            for (int filter = 1; filter < 3; filter++) {
                assertTrue(dist(left[filter], left[0]) > 30 || dist(right[filter], right[0]) > 30);
            }
        } finally {
            System.clearProperty("camera.frame");
        }
    }

    private Bitmap capture(int filter) throws Exception {
        // A fresh activity is needed on each call because the previous successful capture finished
        // the last one.
        open();
        click(R.id.button_filter);
        AdapterView<?> list = activity.findViewById(R.id.hl_fx);
        list.performItemClick(list.getChildAt(filter), filter, 0);
        // Position 0 means no filter and gives an empty config; position n gives lookup/n.png,
        // with a trailing space.
        assertEquals(filter == 0 ? "" : "@adjust lut lookup/" + filter + ".png ", config());

        click(R.id.button_capture);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        String path = shadowOf(activity).getResultIntent().getStringExtra("path");
        byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        // A JPEG file starts with the bytes FF D8, so the second byte shows the saved file is JPEG
        // rather than the PNG frame.
        assertEquals((byte) 0xD8, jpeg[1]);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    @Test
    public void failedCaptureLeavesTheScreenFreeToTryAgain() throws Exception {
        open();
        // With the camera stopped every capture fails; trying twice checks that the first failure
        // leaves the button working, with the toast shown and no dialog left open each time.
        CameraInstance.getInstance().stopCamera();
        for (int i = 0; i < 2; i++) {
            click(R.id.button_capture);
            assertEquals("Take picture failed!", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void filterListAndBeautySliderBuildTheConfig() throws Exception {
        open();
        click(R.id.button_filter);
        AdapterView<?> list = activity.findViewById(R.id.hl_fx);
        assertEquals(activity.getAssets().list("fx").length - 1, list.getChildCount());

        click(R.id.button_adjust);
        seek(0.5f);
        assertTrue(config().contains("@beautify face 0.5 "));
        list.performItemClick(list.getChildAt(2), 2, 0);
        // The filter comes first in the config, followed by the beauty step with its level and two
        // 900 values.
        assertEquals("@adjust lut lookup/2.png @beautify face 0.5 900 900 ", config());
        // Position 4 with a null view is a filter that fails to load: a toast appears and the
        // config keeps its previous value.
        list.performItemClick(null, 4, 0);
        assertEquals("Problem for loading the filter 4", ShadowToast.getTextOfLatestToast());
        assertEquals("@adjust lut lookup/2.png @beautify face 0.5 900 900 ", config());
        seek(0);
        // At level 0 the beauty step is dropped and the string ends without the trailing space
        // seen in capture(); assertEquals compares exactly.
        assertEquals("@adjust lut lookup/2.png", config());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("", config());
    }

    @Test
    public void flashSwitchAndTapToFocus() throws Exception {
        open();
        CameraInstance camera = CameraInstance.getInstance();
        assertEquals("off", camera.getFlashMode());
        for (String mode : new String[]{"on", "off", "auto"}) {
            click(R.id.flash_button);
            assertEquals(mode, camera.getFlashMode());
        }

        assertFalse(camera.isCameraFacingFront());
        click(R.id.img_switch_camera);
        assertTrue(camera.isCameraFacingFront());
        click(R.id.img_switch_camera);
        assertFalse(camera.isCameraFacingFront());

        View view = activity.findViewById(R.id.myGLSurfaceView);
        // A tap at half the width and a quarter of the height is logged as position 0.5, 0.25;
        // get(1) takes the second message under the activity's tag.
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 4f);
        assertEquals("Focus OK, pos: 0.500000, 0.250000", ShadowLog.getLogsForTag(FilterActivity.LOG_TAG).get(1).msg);
        assertNull(camera.getFocusMode());
    }

    @Test
    public void panelsOpenAndClose() throws Exception {
        open();
        View adjust = activity.findViewById(R.id.layout_adjust), filter = activity.findViewById(R.id.layout_filter),
                bottom = activity.findViewById(R.id.bottomly);
        // Each row is a button, then the expected visibility of the adjust panel, filter panel and
        // bottom bar: an open panel hides the bar and the other panel, and closing it brings the
        // bar back.
        int[][] steps = {{R.id.button_adjust, View.VISIBLE, View.GONE, View.GONE},
                {R.id.close_adjust, View.GONE, View.GONE, View.VISIBLE},
                {R.id.button_filter, View.GONE, View.VISIBLE, View.GONE},
                {R.id.close_filter, View.GONE, View.GONE, View.VISIBLE},
                {R.id.button_adjust, View.VISIBLE, View.GONE, View.GONE}};
        for (int[] step : steps) {
            click(step[0]);
            assertEquals(step[1], adjust.getVisibility());
            assertEquals(step[2], filter.getVisibility());
            assertEquals(step[3], bottom.getVisibility());
        }
    }

    private void seek(float fraction) {
        View bar = activity.findViewById(R.id.bar_smooth);
        // Maps a fraction onto the track between the paddings: width 200 with 10 px each side and
        // 0.5 gives 10 + 0.5 × 180 = 100.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(FilterActivity.class).setup().get();
        AdapterView<?> list = activity.findViewById(R.id.hl_fx);
        // The adapter can arrive after setup, so this polls up to 100 rounds of 20 ms, idling the
        // main looper each round; it gives up silently and leaves the test's assertions to fail.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String config() {
        return ((CameraGLSurfaceView) activity.findViewById(R.id.myGLSurfaceView)).getFilterConfig();
    }
}
