package com.garreza.selfie.camera.face.stickers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.garreza.selfie.camera.face.stickers.activity.BaseActivity;
import com.garreza.selfie.camera.face.stickers.activity.CropActivityV2;
import com.garreza.selfie.camera.face.stickers.activity.EditeurActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CropActivityV2Test {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void cropsFileImageAndHandsItToTheEditor() throws Exception {
        File file = new File(app.getFilesDir(), "photo.jpg");
        Files.write(file.toPath(), image(Bitmap.CompressFormat.JPEG));
        CropActivityV2 crop = open(file.getAbsolutePath());
        // Opening the crop screen deletes the source file. closeFinishesWithoutOpeningTheEditor
        // relies on this to get a path with no image behind it.
        assertFalse(file.exists());

        crop.findViewById(R.id.saveBtn).performClick();
        // the free crop window keeps 80% of the 320x240 shown image
        Bitmap cropped = BaseActivity.getFinalCropedImage();
        // 80% of 320x240 is 256x192.
        assertEquals(256, cropped.getWidth());
        assertEquals(192, cropped.getHeight());
        assertEquals(EditeurActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void ratiosSetTitleSelectionAndCropShape() throws Exception {
        Uri uri = Uri.parse("content://com.example.gallery/images/1");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image(Bitmap.CompressFormat.PNG)));
        CropActivityV2 crop = open(uri.toString());
        CropImageView cropView = crop.findViewById(R.id.iv_cropview);
        TextView title = crop.findViewById(R.id.tv_title);
        // The arrays run in parallel. Free expects 4:3 because its window follows the shown
        // 320x240 image.
        int[] ids = {R.id.rl_ration_3_2, R.id.rl_ration_16_9, R.id.rl_ration_9_16, R.id.rl_ratio_free, R.id.rl_ration_1_1};
        String[] titles = {"3:2", "16:9", "9:16", "Free", "1:1"};
        float[] ratios = {1.5f, 16 / 9f, 9 / 16f, 4 / 3f, 1};
        // Free starts out selected, so the first click must clear its background.
        View previous = crop.findViewById(R.id.rl_ratio_free);
        for (int i = 0; i < ids.length; i++) {
            View item = crop.findViewById(ids[i]);
            item.performClick();
            assertEquals(titles[i], title.getText().toString());
            RectF rect = cropView.getActualCropRect();
            // 0.02 allows for rounding of the crop rectangle to whole pixels.
            assertEquals(ratios[i], rect.width() / rect.height(), 0.02);
            assertEquals(R.drawable.oval_selected, shadowOf(item.getBackground()).getCreatedFromResId());
            assertNull(previous.getBackground());
            previous = item;
        }
        crop.findViewById(R.id.saveBtn).performClick();
        // A 1:1 crop on the 320x240 image is limited by the height, giving 240x240.
        assertEquals(240, BaseActivity.getFinalCropedImage().getWidth());
        assertEquals(240, BaseActivity.getFinalCropedImage().getHeight());
    }

    @Test
    public void closeFinishesWithoutOpeningTheEditor() throws Exception {
        File file = new File(app.getFilesDir(), "close.png");
        Files.write(file.toPath(), image(Bitmap.CompressFormat.PNG));
        CropActivityV2 crop = open(file.getAbsolutePath());
        crop.findViewById(R.id.closeBtn).performClick();
        assertTrue(crop.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Save with no image, the file having gone, stores nothing and opens no editor
        Bitmap before = BaseActivity.getFinalCropedImage();
        CropActivityV2 none = Robolectric.buildActivity(CropActivityV2.class,
                new Intent(app, CropActivityV2.class).putExtra("imageuri", file.getAbsolutePath())).setup().get();
        none.findViewById(R.id.saveBtn).performClick();
        assertTrue(none.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertSame(before, BaseActivity.getFinalCropedImage());
    }

    private CropActivityV2 open(String imageUri) {
        CropActivityV2 crop = Robolectric.buildActivity(CropActivityV2.class,
                new Intent(app, CropActivityV2.class).putExtra("imageuri", imageUri)).setup().get();
        // The image is loaded after setup, so queued main-looper work must run before the view has
        // a bitmap.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, crop.findViewById(R.id.rl_cropper_layout).getVisibility());
        ViewGroup cropView = crop.findViewById(R.id.iv_cropview);
        Bitmap shown = ((BitmapDrawable) ((ImageView) cropView.getChildAt(0)).getDrawable()).getBitmap();
        // The 400x300 source is shown at 320x240. Every expected crop size is derived from that.
        assertEquals(320, shown.getWidth());
        assertEquals(240, shown.getHeight());
        int pixel = shown.getPixel(100, 100);
        // Loose bounds on pure red, because the JPEG source comes back only close to its colours.
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16);
        return crop;
    }

    private static byte[] image(Bitmap.CompressFormat format) {
        // The same solid-red 400x300 picture is used for every format, so only the decoding path
        // differs.
        Bitmap bmp = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(format, 100, out);
        return out.toByteArray();
    }
}
