package com.garreza.selfie.camera.face.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garreza.selfie.camera.face.stickers.activity.BaseActivity;
import com.garreza.selfie.camera.face.stickers.activity.EditeurActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class EditorEffectsTest {

    private static final int PHOTO = 0xFF996633;
    private Bitmap crop;
    private EditeurActivity editor;

    @Before
    public void openEditor() {
        // AsyncTasks run inline on the calling thread, so a click has finished rendering by the
        // time idle() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        crop = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        crop.eraseColor(PHOTO);
        // A white column at x=150 stays distinct from the flat photo colour. The fx test uses it
        // to see that a filter keeps the two apart.
        for (int y = 0; y < 150; y++) {
            crop.setPixel(150, y, Color.WHITE);
        }
        BaseActivity.setFinalCropedImage(crop);
        // The editor is launched through its own helper. Building from the started intent keeps
        // the extras it sets.
        EditeurActivity.startWithUri(app, Uri.parse("file:///sdcard/photo.jpg"));
        editor = Robolectric.buildActivity(EditeurActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
    }

    @Test
    public void opensWithTheCroppedPhotoAndComparesWhilePressed() {
        assertTrue(crop.sameAs(shown()));
        for (int tab : new int[]{R.id.rl_stickers, R.id.rl_fx, R.id.rl_texture, R.id.rl_overlays, R.id.rl_text, R.id.rl_instagram, R.id.rl_frame}) {
            // Every tab must sit directly in the bottom bar.
            assertSame(view(R.id.l_bottom_layout), view(tab).getParent());
        }
        assertNull(view(R.id.rl_blur_rectangle));

        View original = view(R.id.iv_gestureViewOriginal);
        assertEquals(View.GONE, original.getVisibility());
        // The original is shown only while a finger is down on the compare button, and hidden
        // again on release.
        touch(view(R.id.iv_originalImage), MotionEvent.ACTION_DOWN, 5);
        assertTrue(original.isShown());
        assertTrue(crop.sameAs(bitmap(R.id.iv_gestureViewOriginal)));
        touch(view(R.id.iv_originalImage), MotionEvent.ACTION_UP, 5);
        assertEquals(View.GONE, original.getVisibility());
    }

    @Test
    public void textureBlendsIntoThePhotoAndItsSliderReRenders() {
        click(R.id.rl_texture);
        assertTrue(view(R.id.layout_light).isShown());
        assertEquals("Texture", title());
        item(R.id.hl_light, 1);
        int chosen = centre();
        // dist above 30 means a clearly visible change, not just rounding.
        assertTrue(dist(PHOTO, chosen) > 30);
        assertTrue(view(R.id.seekOpacity).isShown());
        seek(R.id.seekbarOpacity, 6);
        // A new opacity step must render again, moving the centre away from the colour chosen at
        // the default step.
        assertTrue(dist(chosen, centre()) > 30);
    }

    @Test
    public void overlayBlendsIntoThePhotoWithItsSlider() {
        click(R.id.rl_overlays);
        assertTrue(view(R.id.layout_overlay).isShown());
        item(R.id.hl_overlays, 1);
        assertTrue(dist(PHOTO, centre()) > 30);
        assertTrue(view(R.id.seekOverlay).isShown());
    }

    @Test
    public void frameIsDrawnRoundThePhotoAndItemZeroRemovesIt() throws Exception {
        click(R.id.rl_frame);
        assertTrue(view(R.id.layout_frame).isShown());
        item(R.id.hl_frame, 1);
        // The frame's own pixel at (1, 1) must show at the photo's corner, while the centre keeps
        // the photo colour.
        assertClose(frameEdge(1), shown().getPixel(1, 1));
        assertClose(PHOTO, centre());
        // List position 0 means no frame.
        item(R.id.hl_frame, 0);
        assertClose(PHOTO, shown().getPixel(1, 1));
    }

    @Test
    public void fxAppliesTheFilterOfItsJsonConfig() {
        click(R.id.rl_fx);
        assertTrue(view(R.id.layout_fx).isShown());
        // config/1.json: contrast 1.5
        item(R.id.hl_fx, 1);
        // The expected colour is PHOTO after that contrast, checked within assertClose's
        // tolerance.
        assertClose(0xFFA6590D, centre());
        // config/2.json: the warm lookup table, then opacity 0.8; the white line stays apart
        item(R.id.hl_fx, 2);
        assertTrue(dist(PHOTO, centre()) > 30);
        // A gap above 100 shows the white column and the body were not flattened to one colour.
        assertTrue(dist(centre(), shown().getPixel(150, 75)) > 100);
        item(R.id.hl_fx, 0);
        assertClose(PHOTO, centre());
    }

    @Test
    public void ratioSquareOriginalAndRect() {
        click(R.id.rl_instagram);
        assertTrue(view(R.id.layout_ratio).isShown());
        Bitmap background = bitmap(R.id.iv_set_background);
        assertEquals(crop.getWidth(), background.getWidth());
        // Same width as the crop but not the same pixels, so the background is a processed copy.
        assertFalse(crop.sameAs(background));

        View resize = view(R.id.resize_layout);
        int width = view(R.id.main_layout).getWidth();
        click(R.id.ll_ratio_insta);
        assertEquals(width, resize.getWidth());
        assertEquals(width, resize.getHeight());

        click(R.id.ll_ratio_original);
        assertEquals(width, resize.getWidth());
        // Original keeps the crop's 200:150 shape. For example, a width of 720 gives a height of
        // 540.
        assertEquals(width * 150 / 200, resize.getHeight());

        click(R.id.ll_ratio_rectangle);
        assertTrue(view(R.id.iv_move_img).isShown());
        assertTrue(crop.sameAs(bitmap(R.id.iv_move_img)));
        // In rectangle mode the rendered photo fills the width of the resize layout.
        assertEquals(resize.getWidth(), shown().getWidth());
    }

    @Test
    public void backClosesSubPanelThenPanelThenAsksToDiscard() {
        // a panel closed by its own tab leaves nothing for back to close
        click(R.id.rl_stickers);
        click(R.id.rl_stickers);
        editor.onBackPressed();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        click(R.id.rl_stickers);
        item(R.id.hl_sticker_category, 0);
        assertTrue(view(R.id.hl_stickers).isShown());

        editor.onBackPressed();
        assertFalse(view(R.id.hl_stickers).isShown());
        assertTrue(view(R.id.layout_stickers).isShown());
        // a touch on the photo closes the open sub-panel as back does
        item(R.id.hl_sticker_category, 0);
        touch(view(R.id.iv_gestureView), MotionEvent.ACTION_DOWN, 1);
        assertFalse(view(R.id.hl_stickers).isShown());
        editor.onBackPressed();
        assertFalse(view(R.id.layout_stickers).isShown());
        assertEquals("Editor", title());

        // the text colour opens a dialog, not a sub-panel: back then closes the text panel
        click(R.id.rl_text);
        click(R.id.ll_textcolor);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        editor.onBackPressed();
        assertFalse(view(R.id.layout_text).isShown());

        // with nothing open, a touch changes nothing
        touch(view(R.id.iv_gestureView), MotionEvent.ACTION_DOWN, 1);
        editor.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.alert), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(editor.getString(R.string.discardchanges), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(editor.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
    }

    private int eachStepBlendsMore(String layer, int bar, int base) {
        // Starts at 0, so step 1 only has to differ from the base at all.
        int previous = 0;
        for (int step = 1; step <= 6; step++) {
            seek(bar, step);
            int d = dist(base, centre());
            // The gap must grow strictly with each step. Equal blending at two steps fails.
            assertTrue(layer + " step " + step, d > previous);
            previous = d;
        }
        // The final colour is returned so the next layer can be measured against everything
        // already applied.
        return centre();
    }

    @Test
    public void strongerStepsBlendMoreAndTheFrameStaysOnTop() throws Exception {
        click(R.id.rl_texture);
        item(R.id.hl_light, 1);
        int textured = eachStepBlendsMore("texture", R.id.seekbarOpacity, PHOTO);

        click(R.id.rl_overlays);
        item(R.id.hl_overlays, 1);
        int layered = eachStepBlendsMore("overlay", R.id.seekbarOverlay, textured);

        click(R.id.rl_frame);
        item(R.id.hl_frame, 2);
        // The frame is added last but must still sit above the texture and overlay, which stay
        // unchanged at the centre.
        assertClose(frameEdge(2), shown().getPixel(1, 1));
        assertClose(layered, centre());
    }

    @Test
    public void usingTheFontListKeepsTheTextureListShown() {
        click(R.id.rl_text);
        click(R.id.ll_addtext);
        assertTrue(view(R.id.hl_font).isShown());
        click(R.id.rl_texture);
        assertTrue(view(R.id.hl_light).isShown());
    }

    private void idle() {
        // Advances the clock 1.1 s so that work posted with delays up to that long also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private View view(int id) {
        return editor.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private void item(int id, int position) {
        AdapterView<?> list = (AdapterView<?>) view(id);
        // Uses the child on screen, so the position must already be laid out.
        list.performItemClick(list.getChildAt(position), position, 0);
        idle();
    }

    private void touch(View v, int action, float x) {
        // Touches at the view's vertical middle. Only x varies between calls.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, v.getHeight() / 2f, 0));
    }

    private void seek(int id, int step) {
        SeekBar bar = (SeekBar) view(id);
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // Maps the step to x along the track inside the padding. For example, max 10, a 500 px
        // track and step 6 land 300 px past the left padding.
        float x = bar.getPaddingLeft() + track * step / (float) bar.getMax();
        touch(bar, MotionEvent.ACTION_DOWN, x);
        touch(bar, MotionEvent.ACTION_UP, x);
        idle();
        // Checks that the touch really landed on the intended step, so a slider-width change
        // cannot pass unseen.
        assertEquals(step, bar.getProgress());
    }

    private Bitmap bitmap(int id) {
        return ((BitmapDrawable) ((ImageView) view(id)).getDrawable()).getBitmap();
    }

    private Bitmap shown() {
        return bitmap(R.id.iv_gestureView);
    }

    private int centre() {
        return shown().getPixel(100, 75);
    }

    private String title() {
        return ((TextView) view(R.id.tv_title)).getText().toString();
    }

    private int frameEdge(int index) throws Exception {
        // Frame list position n draws asset Frames_n.png, and its (1, 1) pixel is the one compared
        // at the photo's corner.
        return BitmapFactory.decodeStream(editor.getAssets().open("frame/Frames_" + index + ".png")).getPixel(1, 1);
    }

    /**
     * Sums the absolute differences of all four 8-bit channels, alpha included, giving 0 to 1020.
     * For example, 0xFF000000 against 0xFF0A0A0A gives 30.
     */
    static int dist(int a, int b) {
        int d = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            d += Math.abs((a >> shift & 0xFF) - (b >> shift & 0xFF));
        }
        return d;
    }

    private static void assertClose(int expected, int actual) {
        // Up to 12 in total across channels is treated as the same colour, to allow for blending
        // rounding.
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), dist(expected, actual) <= 12);
    }
}
