package com.garreza.selfie.camera.face.stickers.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;

import com.garreza.selfie.camera.face.stickers.Preferences.AISCommon;
import com.garreza.selfie.camera.face.stickers.constants.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Common base of the app's screens: shared helpers, the image loader and the bitmaps handed
 * from one screen to the next.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * These are static so one screen can set a bitmap and the next can read it without an Intent.
     * A bitmap stays referenced until it is replaced or set to null.
     */
    private static Bitmap finalCropedImage;
    private static Bitmap finalBitmapImage;

    public Activity context;
    public AISCommon aisCommon;
    public ImageLoader imageLoader;
    public DisplayImageOptions options;
    public int mTypeBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses use this field as their Activity for dialogs and helpers.
        context = this;
        aisCommon = new AISCommon(this);
        // displayImage needs the shared loader to be initialised with a configuration before first
        // use.
        imageLoader = ImageLoader.getInstance();
        options = Constants.options;
    }

    /**
     * Ads are not served in this build, so only the banner type is kept and no banner is placed.
     */
    public void checkForConsent(Activity activity, int typeBanner, RelativeLayout bannerContainer) {
        // The banner type is only stored here.
        mTypeBanner = typeBanner;
    }

    public static Bitmap getFinalCropedImage() {
        return finalCropedImage;
    }

    public static void setFinalCropedImage(Bitmap bitmap) {
        finalCropedImage = bitmap;
    }

    public static void setFinalBitmapImage(Bitmap bitmap) {
        finalBitmapImage = bitmap;
    }
}
