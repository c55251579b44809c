package com.garreza.selfie.camera.face.stickers.Preferences;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;

import com.garreza.selfie.camera.face.stickers.R;
import com.garreza.selfie.camera.face.stickers.app.Ads;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screen, picture and file helpers shared by the activities.
 */
public class AISCommon {

    /**
     * Used for display metrics, strings and storage directories, so the helpers need a live
     * Context.
     */
    private Context context;

    public AISCommon(Context context) {
        this.context = context;
    }

    /**
     * @return the display size as {width, height} in pixels
     */
    public int[] getScreenSizeInPixels() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Draws the view with all its children into a bitmap of the view's size.
     */
    public Bitmap getBitmapFromView(View view) {
        // The view must already be laid out, because a width or height of 0 makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG into Pictures/<app name>/, has the media scanner index it and
     * then shows the editor interstitial.
     */
    public void saveBitmapToGallery(Bitmap bitmap, Ads ads) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
        // The result is ignored because mkdirs returns false when the folder already exists.
        dir.mkdirs();
        // Names use the millisecond clock, so two saves in the same millisecond share a name and
        // the second overwrites the first.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null MIME type lets the scanner infer the type from ".jpg". The null callback means
        // the save never learns when indexing ends.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        ads.showInterstitialEditor();
    }

    /**
     * Where the device camera app writes the picture it takes for the app.
     */
    public File getCameraPictureFile() {
        // The name is fixed, so each new capture replaces the previous one.
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera.jpg");
    }
}
