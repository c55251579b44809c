/*
 * Loads an image given as a content URI or a file path, scales it to fit its container and lets
 * the user crop it freely or at a fixed aspect ratio. onCreate binds the views, points every ratio
 * button at one shared listener, decodes the bitmap synchronously, posts the sizing work until
 * layout sizes are known, and then deletes the source if it is an existing file. rl_selected_view
 * tracks the highlighted ratio button so its styling can be undone when another is chosen. Save
 * stores the crop through BaseActivity and hands an editor intent to Ads.showInterstitial before
 * closing this screen.
 */
package com.garreza.selfie.camera.face.stickers.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garreza.selfie.camera.face.stickers.R;
import com.garreza.selfie.camera.face.stickers.app.Ads;
import com.garreza.selfie.camera.face.stickers.constants.Constants;
import com.edmodo.cropper.CropImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class CropActivityV2 extends AppCompatActivity {
    public DisplayImageOptions options;
    View.OnClickListener cropListener;
    RelativeLayout main_layout;
    RelativeLayout rl_cropresize;
    RelativeLayout btnSave;
    View rl_selected_view;
    CropImageView iv_cropimage;
    Bitmap origBitmap;
    ImageView btnClose;
    TextView tv_title;
    private ImageLoader imageLoader;
    private RelativeLayout ration_free, ration_1_1, ration_3_2, ration_16_9, ration_9_16;
    RelativeLayout rl_cropper_layout;
    private Ads ads;

    public CropActivityV2() {
        super();
        // These shared display options are applied to the synchronous image load in onCreate.
        options = Constants.options;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_v2);
        // initCrop has to run first because it binds every view and the image loader that the code
        // below uses.
        initCrop();
        ads = new Ads(getApplicationContext());
        // The loader must be initialised before loadImageSync is called further down in onCreate.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Highlights the free ratio at startup; rl_selected_view is still null here, so no earlier
        // item is reset.
        selectBottomBack(findViewById(R.id.rl_ratio_free), rl_selected_view);
        cropListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed ratio is turned on for every choice first, and only the free branch turns
                // it back off.
                iv_cropimage.setFixedAspectRatio(true);
                switch (v.getId()) {
                    case R.id.rl_ratio_free:
                        // The check avoids resetting and restyling the item that is already shown
                        // as selected.
                        if (rl_selected_view != findViewById(R.id.rl_ratio_free)) {
                            selectBottomBack(findViewById(R.id.rl_ratio_free), rl_selected_view);
                        }
                        tv_title.setText("Free");
                        iv_cropimage.setFixedAspectRatio(false);
                        break;
                    case R.id.rl_ration_1_1:
                        if (rl_selected_view != findViewById(R.id.rl_ration_1_1)) {
                            selectBottomBack(findViewById(R.id.rl_ration_1_1), rl_selected_view);
                        }
                        tv_title.setText("1:1");
                        iv_cropimage.setFixedAspectRatio(true);
                        iv_cropimage.setAspectRatio(1, 1);
                        break;
                    case R.id.rl_ration_3_2:
                        if (rl_selected_view != findViewById(R.id.rl_ration_3_2)) {
                            selectBottomBack(findViewById(R.id.rl_ration_3_2), rl_selected_view);
                        }
                        tv_title.setText("3:2");
                        // Fixed ratio is already on from the top of the listener, so only the
                        // ratio itself is set here.
                        iv_cropimage.setAspectRatio(3, 2);
                        break;
                    case R.id.rl_ration_16_9:
                        if (rl_selected_view != findViewById(R.id.rl_ration_16_9)) {
                            selectBottomBack(findViewById(R.id.rl_ration_16_9), rl_selected_view);
                        }
                        tv_title.setText("16:9");
                        iv_cropimage.setAspectRatio(16, 9);
                        break;
                    case R.id.rl_ration_9_16:
                        if (rl_selected_view != findViewById(R.id.rl_ration_9_16)) {
                            selectBottomBack(findViewById(R.id.rl_ration_9_16), rl_selected_view);
                        }
                        tv_title.setText("9:16");
                        iv_cropimage.setAspectRatio(9, 16);
                        break;
                }
            }
        };

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no decoded image the cropper has nothing to crop (getCroppedImage would
                // throw), so the screen closes without storing a crop or opening the editor.
                if (origBitmap == null || iv_cropimage.getCroppedImage() == null) {
                    finish();
                    return;
                }
                try {
                    // An IllegalArgumentException from the cropper closes the screen, the same as
                    // a missing image.
                    BaseActivity.setFinalCropedImage(iv_cropimage.getCroppedImage());
                } catch (IllegalArgumentException e) {
                    finish();
                    return;
                }

                Intent intent = new Intent(CropActivityV2.this, EditeurActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ads.showInterstitial(intent);
                // This screen finishes right after the hand-off, so leaving the editor does not
                // return to the cropper.
                finish();


            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ration_free.setOnClickListener(cropListener);
        ration_1_1.setOnClickListener(cropListener);
        ration_3_2.setOnClickListener(cropListener);
        ration_16_9.setOnClickListener(cropListener);
        ration_9_16.setOnClickListener(cropListener);

        String imageUri = getIntent().getStringExtra("imageuri");
        if (imageUri.contains("content")) {
            origBitmap = imageLoader.loadImageSync(imageUri, options);
        } else {
            origBitmap = imageLoader.loadImageSync("file://"+imageUri, options);
        }
        // The decode above is synchronous and setCropLayout only posts the sizing, so the bitmap
        // is already in memory before the file is deleted below.
        setCropLayout(origBitmap);
        // A content URI string does not name a file on disk, so in practice only file-path inputs
        // get deleted.
        File file = new File(imageUri);
        if (file.exists()) {
            if (file.delete()) {
                Log.i("delete_file_camera", "deleted");
            } else {
                Log.i("delete_file_camera", "not deleted");
            }
        }

    }

    /**
     * Method to set Bitmap to crop layout image_view
     *
     * @param bm - Bitmap to be set on the view
     */
    private void setCropLayout(final Bitmap bm) {
        // After a failed load the cropper stays empty, and the save button then just closes the
        // screen.
        if (bm == null) {
            return;
        }
        // post delays the sizing until main_layout has been measured, because its width and height
        // read as zero before the first layout pass.
        main_layout.post(new Runnable() {
            @Override
            public void run() {
                int width, height;
                RelativeLayout.LayoutParams layoutParams;
                float mainLayoutRatio = (float) main_layout.getWidth() / main_layout.getHeight();
                float orgImageRatio = (float) bm.getWidth() / bm.getHeight();
                // If the container is relatively wider than the image, the height fills the
                // container and the width follows. Example: a 1080x1500 container (0.72) and a
                // 2000x4000 image (0.5) give height 1500 and width 1500*2000/4000 = 750.
                if (mainLayoutRatio > orgImageRatio) {
                    height = main_layout.getHeight();
                    if (height == 0 || bm.getHeight() == 0 || bm.getWidth() == 0) {
                        finish();
                    }
                    // Multiplying before dividing keeps precision in integer arithmetic.
                    width = (height * bm.getWidth()) / bm.getHeight();
                } else {
                    width = main_layout.getWidth();
                    if (width == 0 || bm.getHeight() == 0 || bm.getWidth() == 0) {
                        finish();
                    }
                    // Otherwise the width fills the container. Example: a 1080x1500 container and
                    // a 4000x2000 image give width 1080 and height 1080*2000/4000 = 540.
                    height = (width * bm.getHeight()) / bm.getWidth();
                }
                Bitmap resizedBitmap = null;
                // createScaledBitmap throws for a width or height of zero or less, so the screen
                // is closed instead of scaling.
                if (width <= 0 || height <= 0) {
                    finish();
                } else {
                    resizedBitmap = Bitmap.createScaledBitmap(bm, width, height, false);
                }
                // rl_cropresize is sized to the scaled image and centred in its parent, so the
                // crop area takes the picture's size rather than the whole container's.
                layoutParams = new RelativeLayout.LayoutParams(width, height);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                rl_cropresize.setLayoutParams(layoutParams);

                iv_cropimage.setImageBitmap(resizedBitmap);
                rl_cropper_layout.setVisibility(View.VISIBLE);
                // bringToFront raises the cropper layout above its siblings in the same parent.
                rl_cropper_layout.bringToFront();

            }
        });


    }

    /**
     * method to initialise all views
     */
    public void initCrop() {
        // Only fetches the loader singleton; onCreate initialises it after this method returns.
        imageLoader = ImageLoader.getInstance();
        iv_cropimage = findViewById(R.id.iv_cropview);
        main_layout = findViewById(R.id.main_layout);
        rl_cropper_layout = findViewById(R.id.rl_cropper_layout);
        btnClose = findViewById(R.id.closeBtn);
        btnSave = findViewById(R.id.saveBtn);
        ration_free = findViewById(R.id.rl_ratio_free);
        ration_1_1 = findViewById(R.id.rl_ration_1_1);
        ration_3_2 = findViewById(R.id.rl_ration_3_2);
        ration_16_9 = findViewById(R.id.rl_ration_16_9);
        ration_9_16 = findViewById(R.id.rl_ration_9_16);
        rl_cropresize = findViewById(R.id.rl_cropresize);
        tv_title = findViewById(R.id.tv_title);
    }

    /**
     * method to select background of each item
     *
     * @param curView - item to be shown as selected
     * @param oldView - previously selected item to be reset
     */
    private void selectBottomBack(View curView, View oldView) {
        // Undoes the old item's highlight: icon kept at 24dp, width back to 65dp, background
        // removed and margins cleared.
        if (oldView != null) {
            ViewGroup.LayoutParams imgPrms, prms;
            // Each ratio item must be a ViewGroup whose first child is a ViewGroup with an
            // ImageView as its own first child, or these casts fail.
            ViewGroup rlLayout1 = (ViewGroup) oldView;
            ViewGroup innerLayout1 = (ViewGroup) rlLayout1.getChildAt(0);
            ImageView imgView1 = (ImageView) innerLayout1.getChildAt(0);
            imgPrms = imgView1.getLayoutParams();
            imgPrms.width = EditeurActivity.dpToPx(24, this);
            imgPrms.height = EditeurActivity.dpToPx(24, this);
            imgView1.setLayoutParams(imgPrms);

            prms = oldView.getLayoutParams();
            prms.width = EditeurActivity.dpToPx(65, this);
            oldView.setLayoutParams(prms);
            oldView.setBackgroundDrawable(null);
            // The cast assumes the ratio items are placed inside a LinearLayout.
            LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) oldView.getLayoutParams();
            mParams.setMargins(0, 0, 0, 0);
            oldView.setLayoutParams(mParams);
        }

        // The new item is recorded before styling, so the next call can reset it as the old item.
        rl_selected_view = curView;
        if (rl_selected_view != null) {
            ViewGroup.LayoutParams imgPrms, prms;
            rl_selected_view = curView;

            ViewGroup rlLayout = (ViewGroup) rl_selected_view;
            ViewGroup innerLayout = (ViewGroup) rlLayout.getChildAt(0);
            ImageView imgView = (ImageView) innerLayout.getChildAt(0);
            imgPrms = imgView.getLayoutParams();
            imgPrms.width = EditeurActivity.dpToPx(24, this);
            imgPrms.height = EditeurActivity.dpToPx(24, this);
            imgView.setLayoutParams(imgPrms);

            // The selected item is raised with a 20dp bottom margin, narrowed to 60dp and given
            // the oval background; all sizes go through EditeurActivity.dpToPx.
            LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) rl_selected_view.getLayoutParams();
            mParams.setMargins(0, 0, 0, EditeurActivity.dpToPx(20, this));
            rl_selected_view.setLayoutParams(mParams);

            prms = rl_selected_view.getLayoutParams();
            prms.width = EditeurActivity.dpToPx(60, this);
            rl_selected_view.setLayoutParams(prms);
            rl_selected_view.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.oval_selected));
        }

    }

    /**
     * Method to get URI from Bitmap
     *
     * @param inContext - context if activity
     * @param inImage   - bitmap from which uri needs to be obtained
     * @return - uri obtained from bitmap
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage adds the bitmap to the device's media store with the title "Title" and
        // returns its content URI as a string, which is then parsed into a Uri.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

}
