package com.garreza.selfie.camera.face.stickers;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garreza.selfie.camera.face.stickers.activity.BaseActivity;
import com.garreza.selfie.camera.face.stickers.activity.EditeurActivity;
import com.garreza.selfie.camera.face.stickers.customview.ClipArt;
import com.karumi.dexter.DexterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

// Dexter's classes carry no stack maps; instrumenting them lets the JVM verify them.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.karumi.dexter")
public class EditorItemsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
    private ActivityController<DexterActivity> dexter;

    private EditeurActivity open() {
        // Stripes 4 px wide across x: columns 0–3 are black, 4–7 white, and so on. For example,
        // x=42 is black and x=46 white.
        for (int x = 0; x < 200; x++) for (int y = 0; y < 150; y++) photo.setPixel(x, y, x / 4 % 2 == 0 ? Color.BLACK : Color.WHITE);
        // AsyncTasks run inline so each step's rendering finishes within settle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BaseActivity.setFinalCropedImage(photo);
        EditeurActivity.startWithUri(app, Uri.parse("file:///photo.jpg"));
        EditeurActivity a = (EditeurActivity) Robolectric.buildActivity(EditeurActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The editor fills in its views over several looper passes, so one idle is not enough.
        settle();
        return a;
    }

    @After
    public void closeDexter() {
        if (dexter != null) dexter.destroy();
    }

    private static void settle() {
        // Idles repeatedly with short sleeps, so work posted by earlier work, or after a few ms,
        // also runs.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(5);
        }
    }

    private static void click(View v) {
        // The clock moves 1.1 s before each click so delayed work from the previous step has run.
        // The click must also report that it was handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(v.performClick());
        settle();
    }

    private static void item(AdapterView<?> list, int pos) {
        // Builds the item view from the adapter, so positions not yet laid out can still be
        // clicked.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
        settle();
    }

    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static Bitmap shown(View v) {
        return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
    }

    private int diff(Bitmap shown, int x, int y) {
        // Compares only red. The stripes are grey, so one channel is enough.
        return Math.abs(Color.red(photo.getPixel(x, y)) - Color.red(shown.getPixel(x, y)));
    }

    /**
     * Depth-first search that returns the first view of the type, or null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T t = find(((ViewGroup) root).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    private static int pickColour(int swatch) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The colour dialog's swatches are the children of its first GridLayout, so the index
        // picks a swatch.
        View v = find(d.getWindow().getDecorView(), GridLayout.class).getChildAt(swatch);
        v.performClick();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Returns the swatch colour so the caller can check it was applied.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void stickerFromCategoryIsAddedMovedAndClosed() throws Exception {
        EditeurActivity a = open();
        click(a.findViewById(R.id.rl_stickers));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_stickers).getVisibility());
        // Category position 1 lists the asset folder stickers/2.
        item(a.findViewById(R.id.hl_sticker_category), 1);
        AdapterView<?> grid = a.findViewById(R.id.hl_stickers);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(app.getAssets().list("stickers/2").length, grid.getAdapter().getCount());
        item(grid, 1);
        ViewGroup stickers = a.findViewById(R.id.rl_add_sticker);
        ClipArt clip = (ClipArt) stickers.getChildAt(0);
        // The sticker image loads in the background, so this polls until a drawable is present.
        for (int i = 0; i < 500 && ((ImageView) clip.getChildAt(0)).getDrawable() == null; i++) settle();
        Bitmap image = shown(clip.getChildAt(0));
        assertEquals(BitmapFactory.decodeStream(app.getAssets().open("stickers/2/2.png")).getPixel(64, 64),
                image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
        // placed at the centre of the photo
        float x = clip.getX(), y = clip.getY();
        assertEquals(stickers.getWidth() / 2f, x + clip.getWidth() / 2f, 1);
        assertEquals(stickers.getHeight() / 2f, y + clip.getHeight() / 2f, 1);
        // Dragging by (40, 20) must move the clip by exactly that much.
        touch(clip, MotionEvent.ACTION_DOWN, 50, 50);
        touch(clip, MotionEvent.ACTION_MOVE, 90, 70);
        touch(clip, MotionEvent.ACTION_UP, 90, 70);
        assertEquals(x + 40, clip.getX(), 0.5f);
        assertEquals(y + 20, clip.getY(), 0.5f);
        // Child 1 of a clip is its close control, and clicking it removes the clip.
        assertTrue(clip.getChildAt(1).performClick());
        assertEquals(0, stickers.getChildCount());
    }

    @Test
    public void textIsAddedAndTakesFontColoursAndAlignment() throws Exception {
        EditeurActivity a = open();
        click(a.findViewById(R.id.rl_text));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_text).getVisibility());
        ViewGroup text = (ViewGroup) ((ViewGroup) a.findViewById(R.id.rl_add_sticker)).getChildAt(0);
        // Opening the text panel adds a text item at once, shown as selected.
        assertEquals(View.VISIBLE, text.getChildAt(1).getVisibility());
        EditText et = find(text, EditText.class);
        click(a.findViewById(R.id.ll_addtext));
        AdapterView<?> fonts = a.findViewById(R.id.hl_font);
        assertEquals(View.VISIBLE, fonts.getVisibility());
        String[] files = app.getAssets().list("fonts");
        assertEquals(files.length, fonts.getAdapter().getCount());
        float before = et.getPaint().measureText("Text");
        item(fonts, 1);
        Paint p = new Paint(et.getPaint());
        float now = p.measureText("Text");
        // The font at list position 1 must be the asset file at the same index. Widths are
        // compared because a Typeface cannot be compared directly.
        p.setTypeface(Typeface.createFromAsset(app.getAssets(), "fonts/" + files[1]));
        assertEquals(p.measureText("Text"), now, 0.01f);
        assertNotEquals(before, now, 1);

        click(a.findViewById(R.id.ll_textcolor));
        assertEquals(pickColour(2), et.getCurrentTextColor());
        click(a.findViewById(R.id.ll_textbgcolor));
        assertEquals(pickColour(5), ((ColorDrawable) et.getBackground()).getColor());

        click(a.findViewById(R.id.ll_textalignment));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_alignment_layout).getVisibility());
        click(a.findViewById(R.id.ll_alignright));
        // Left and right keep the text vertically centred.
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, et.getGravity());
        click(a.findViewById(R.id.ll_alignleft));
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, et.getGravity());
        click(a.findViewById(R.id.ll_aligncenter));
        assertEquals(Gravity.CENTER, et.getGravity());
    }

    @Test
    public void withNoTextSelectedColourToastsAndFontAddsNewText() {
        EditeurActivity a = open();
        click(a.findViewById(R.id.rl_text));
        click(a.findViewById(R.id.ll_addtext));
        ViewGroup items = a.findViewById(R.id.rl_add_sticker);
        // A touch on the photo deselects the text.
        touch(a.findViewById(R.id.iv_gestureView), MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(View.GONE, ((ViewGroup) items.getChildAt(0)).getChildAt(1).getVisibility());
        click(a.findViewById(R.id.ll_textcolor));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.texttoast);
        assertEquals(a.getString(R.string.textvalidation), toast.getText().toString());
        // With no text selected, a toast is shown and no colour dialog opens.
        assertNull(ShadowDialog.getLatestDialog());
        item(a.findViewById(R.id.hl_font), 1);
        // A font pick with nothing selected adds a second text item instead of changing one.
        assertEquals(2, items.getChildCount());
    }

    @Test
    public void ovalBlurKeepsTheCircleAroundTheTapSharpUntilReset() {
        EditeurActivity a = open();
        click(a.findViewById(R.id.rl_blur_circle));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_blur_oval).getVisibility());
        click(a.findViewById(R.id.ll_oval_s));
        View view = a.findViewById(R.id.iv_gestureView);
        touch(view, MotionEvent.ACTION_DOWN, 40, 40);
        Bitmap shown = shown(view);
        // "S" keeps 180 view px around the tap sharp; view = photo * f
        float f = view.getWidth() / 200f;
        // These points are 0, 160 and 150 view px from the tap, all inside the sharp circle.
        for (int[] p : new int[][]{{40, 40}, {200, 40}, {40, 190}}) {
            assertTrue(diff(shown, (int) (p[0] / f), (int) (p[1] / f)) < 3);
        }
        // This point is 200 view px from the tap, so it is blurred. Across the stripes, that moves
        // red by more than 60.
        int x = (int) (240 / f), y = (int) (40 / f);
        for (int dx = 0; dx < 8; dx++) assertTrue(diff(shown, x + dx, y) > 60);
        click(a.findViewById(R.id.ll_oval_reset));
        for (int dx = 0; dx < 8; dx++) assertTrue(diff(shown(view), x + dx, y) < 3);
        // a size picked with no tap since the reset places no blur when a filter runs
        click(a.findViewById(R.id.ll_oval_s));
        click(a.findViewById(R.id.rl_fx));
        item(a.findViewById(R.id.hl_fx), 0);
        for (int dx = 0; dx < 8; dx++) assertTrue(diff(shown(view), x + dx, y) < 3);
    }

    @Test
    public void smoothSliderSoftensAndWhiteningLightens() {
        EditeurActivity a = open();
        click(a.findViewById(R.id.rl_smooth));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_smooth).getVisibility());
        View seek = a.findViewById(R.id.seekbar_seekbarsmooth);
        // Drags from near the start to the last pixel, so the slider ends at or near its top.
        float y = seek.getHeight() / 2f;
        touch(seek, MotionEvent.ACTION_DOWN, 12, y);
        touch(seek, MotionEvent.ACTION_MOVE, seek.getWidth() - 1, y);
        touch(seek, MotionEvent.ACTION_UP, seek.getWidth() - 1, y);
        settle();
        View view = a.findViewById(R.id.iv_gestureView);
        // a black and a white stripe both turn towards grey
        assertTrue(diff(shown(view), 42, 75) > 40 && diff(shown(view), 46, 75) > 40);
        a.onWhiteChanged(5);
        settle();
        // Pixel (0, 0) is black, so whitening step 5 is expected to give mid grey, 128 ± 2.
        assertEquals(128, Color.red(shown(view).getPixel(0, 0)), 2);
    }

    private File[] save(EditeurActivity a) {
        a.findViewById(R.id.iv_done).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.save_message), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent next = shadowOf(app).getNextStartedActivity();
        // A started activity here is Dexter's permission screen. It is kept so a test can answer
        // it and @After can destroy it.
        if (next != null) dexter = Robolectric.buildActivity(DexterActivity.class, next).setup();
        // Cleared so the next save's check sees only what that save starts.
        shadowOf(app).clearNextStartedActivities();
        settle();
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), a.getString(R.string.app_name)).listFiles();
        // listFiles gives null when the folder does not exist yet.
        return files == null ? new File[0] : files;
    }

    @Test
    public void saveWritesTheLayoutAsJpegWhenStorageIsGranted() throws Exception {
        EditeurActivity a = open();
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        File[] files = save(a);
        assertEquals(1, files.length);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.texttoast);
        assertEquals(a.getString(R.string.saved), toast.getText().toString());
        byte[] jpeg = Files.readAllBytes(files[0].toPath());
        Bitmap jpg = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        View layout = a.findViewById(R.id.resize_layout);
        // The JPEG has the size of the on-screen resize layout, not of the 200x150 source.
        assertEquals(layout.getWidth() + "x" + layout.getHeight(), jpg.getWidth() + "x" + jpg.getHeight());
    }

    @Test
    public void refusedStorageWritesNothing() {
        EditeurActivity a = open();
        assertEquals(0, save(a).length);
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter.get()).getLastRequestedPermission();
        // Denying both permissions finishes Dexter's screen, and the first refusal shows no toast.
        dexter.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        settle();
        assertTrue(dexter.get().isFinishing());
        assertNull(ShadowToast.getLatestToast());

        // When a rationale is due, the refusal is reported with a toast instead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        assertEquals(0, save(a).length);
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        // the refused request was cancelled, so a later save asks again and, once granted, writes
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        assertEquals(1, save(a).length);
    }
}
