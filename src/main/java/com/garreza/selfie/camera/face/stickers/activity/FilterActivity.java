/*
 * Runs a live camera preview with GPU filters (lookup-table colour grading and face beautifying)
 * and returns the path of a captured, saved photo to the caller. onCreate sets up the window and
 * camera view, then init wires the views, starts LoadAllData to list the asset folders, and
 * registers the native image-load callback. Clicks in the filter strip and releases of the beauty
 * seekbar rebuild mCurrentConfig from mLookupConfig and mBeautyConfig and push it to the camera
 * view. Capturing renders with mCurrentConfig and saves the bitmap, then hands the file path back
 * through setResult before finishing. safeToTakePicture gates the capture button, and flashIndex
 * cycles the flash modes.
 */
package com.garreza.selfie.camera.face.stickers.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garreza.selfie.camera.face.stickers.R;
import com.garreza.selfie.camera.face.stickers.adapter.FxAdapter;
import com.garreza.selfie.camera.face.stickers.customlibs.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.wysaid.camera.CameraInstance;
import org.wysaid.myUtils.ImageUtil;
import org.wysaid.myUtils.MsgUtil;
import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.CameraGLSurfaceView;
import org.wysaid.view.CameraRecordGLSurfaceView;

public class FilterActivity extends BaseActivity {

    public static final String LOG_TAG = "libCGE_java";
    /**
     * Assigned in onCreate and never cleared here; getInstance returns it, and the adapter and the
     * filter-error toast use it as their Context.
     */
    public static FilterActivity mCurrentInstance;
    LinearLayout mbutton_adjust;
    ImageView mIcon_adjust;
    LinearLayout mlayout_adjust;
    RelativeLayout bottom_ly;
    LinearLayout mbutton_filter;
    ImageView mIcon_filter;
    LinearLayout mlayout_filter;
    Dialog alertDialog;
    CustomProgressDialog progressdesign;
    private CameraRecordGLSurfaceView mCameraView;
    private TextView mDialogMessage;

    /**
     * Stays false until onCreate has run init, so capture taps made before then only show a "not
     * ready" message.
     */
    private boolean safeToTakePicture = false;

    private HorizontalListView hl_fx;
    private IndicatorSeekBar beautyhbar, brightbar;

    private FxAdapter fxAdapter;
    private String[] fxArray;
    private String[] lookupFilterArray;
    /**
     * Each piece may be empty; a non-empty mCurrentConfig is the lookup part, a space, then the
     * beauty part.
     */
    private String mBeautyConfig = "", mLookupConfig = "", mCurrentConfig = "";
    /**
     * True means the panel is hidden, so the next press of its button shows it.
     */
    private boolean isSmooth = true, isFilter = true;
    private ImageView flashButoon;
    /**
     * Index of the next mode in initFlash's three-entry table, kept in the range 0..2 by the
     * modulo.
     */
    int flashIndex = 0;
    boolean shouldFit = false;

    public static FilterActivity getInstance() {
        return mCurrentInstance;
    }

    /**
     * Posts through the camera view's message queue, so the toast runs on the UI thread whichever
     * thread calls this.
     */
    private void showText(final String text) {
        mCameraView.post(new Runnable() {
            @Override
            public void run() {
                MsgUtil.toastMsg(FilterActivity.this, text);
            }
        });
    }

    /**
     * Passing the current isSmooth toggles the panel: true shows it with a slide-in and stores
     * false; false hides it and stores true. For example, isSmooth true leads to shown and false,
     * and the next press passes false, which leads to hidden and true.
     */
    private void resetadjust(Boolean status) {
        isSmooth = status;
        if (isSmooth) {
            isSmooth = false;
            Animation animFrom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_horizontal_in);
            mlayout_adjust.startAnimation(animFrom);
            mlayout_adjust.setVisibility(View.VISIBLE);
        } else {
            isSmooth = true;
            mlayout_adjust.setVisibility(View.GONE);
        }
    }

    /**
     * Same toggle rule as resetadjust, applied to the filter panel and isFilter.
     */
    private void resetfilter(Boolean status) {
        isFilter = status;
        if (isFilter) {
            isFilter = false;
            Animation animFrom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_horizontal_in);
            mlayout_filter.startAnimation(animFrom);
            mlayout_filter.setVisibility(View.VISIBLE);
        } else {
            isFilter = true;
            mlayout_filter.setVisibility(View.GONE);
        }
    }


    /**
     * Click handler keyed on the view id; each panel button forces the other panel hidden, so at
     * most one panel is open at a time.
     */
    public void myActions(View v) {
        switch (v.getId()) {
            case R.id.fit_button:
                // Flips between fitting the preview to the full view and the default layout on
                // each press.
                shouldFit = !shouldFit;
                mCameraView.setFitFullView(shouldFit);
                break;
            case R.id.flash_button:
                initFlash(false, 0);
                break;
            case R.id.img_switch_camera:
                mCameraView.switchCamera();
                break;
            case R.id.button_capture:
                // The progress dialog stays up until the callback dismisses it on either outcome.
                if (safeToTakePicture) {
                    progressdesign.showCustomDialog("Taking Picture...");
                    mCameraView.takePicture(new CameraGLSurfaceView.TakePictureCallback() {
                        @Override
                        public void takePictureOK(final Bitmap bmp) {
                            safeToTakePicture = false;
                            if (bmp != null) {
                                setFinalBitmapImage(bmp);
                                final String path = ImageUtil.saveBitmap(bmp);
                                // The bitmap is recycled right after saving, so nothing later in
                                // this callback may read it.
                                bmp.recycle();
                                Intent returnIntent = new Intent();
                                try {
                                    // Holds the dialog on screen for 1500 ms before the result is
                                    // returned.
                                    Thread.sleep(1500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // Callers read the saved file location from the "path" extra.
                                returnIntent.putExtra("path", path);
                                progressdesign.dismissCustomDialog();
                                setResult(RESULT_OK, returnIntent);
                                safeToTakePicture = true;
                                finish();
                            } else {
                                progressdesign.dismissCustomDialog();
                                safeToTakePicture = true;
                                showText("Take picture failed!");
                            }
                        }
                    }, null, mCurrentConfig, 1.0f, true);

                } else {
                    showText("Not ready to take picture!");
                }

                break;
            case R.id.button_adjust:
                resetadjust(isSmooth);
                resetfilter(false);
                bottom_ly.setVisibility(View.GONE);
                break;
            // Passing false to both resets isSmooth and isFilter to true, so the next button press
            // opens its panel again.
            case R.id.close_adjust:
                resetadjust(false);
                resetfilter(false);
                Animation animFrom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_horizontal_in);
                bottom_ly.startAnimation(animFrom);
                bottom_ly.setVisibility(View.VISIBLE);
                break;
            case R.id.button_filter:
                resetfilter(isFilter);
                resetadjust(false);
                bottom_ly.setVisibility(View.GONE);
                break;
            case R.id.home_button:
                finish();
                break;
            case R.id.close_filter:
                resetadjust(false);
                resetfilter(false);
                Animation animFrom1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_horizontal_in);
                bottom_ly.startAnimation(animFrom1);
                bottom_ly.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * The native library calls loadImage with a name taken from the filter config (such as the lut
     * path built in init) and decodes that asset; it returns null when the asset cannot be opened.
     * loadImageOK recycles the bitmap as soon as the native side reports it has finished, so no
     * decoded image is cached.
     */
    public CGENativeLibrary.LoadImageCallback mLoadImageCallback = new CGENativeLibrary.LoadImageCallback() {

        @Override
        public Bitmap loadImage(String name, Object arg) {
            Log.i(LOG_TAG, "Loading file: " + name);
            AssetManager am = getAssets();

            try (InputStream is = am.open(name)) {
                return BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                Log.e(LOG_TAG, "Can not open file " + name);
                return null;
            }
        }


        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            Log.i(LOG_TAG, "Loading bitmap over, you can choose to recycle or cache");
            bmp.recycle();
        }
    };

    /**
     * The init path uses the given index, while a button press uses flashIndex; both then advance
     * flashIndex modulo 3. Trace: the init call with index 2 applies "off" and moves flashIndex
     * from 0 to 1, so later presses give "on", "off", "auto", "on" and so on.
     */
    private void initFlash(boolean isinit, int index) {
        String[] flashLight = {"auto", "on", "off",};
        int[] lightId = {R.drawable.ic_flash_auto_black_24dp,
                R.drawable.ic_flash_on_black_24dp,
                R.drawable.ic_flash_off_black_24dp};
        if (isinit) {
            mCameraView.setFlashLightMode(FilterActivity.this, flashLight[index], lightId[index], R.drawable.ic_flash_off_black_24dp, R.color.white, R.color.color_gray, flashButoon);
        } else {
            mCameraView.setFlashLightMode(FilterActivity.this, flashLight[flashIndex], lightId[flashIndex], R.drawable.ic_flash_off_black_24dp, R.color.white, R.color.color_gray, flashButoon);
        }
        Log.e("inchaalah", String.valueOf(flashIndex));
        flashIndex++;
        flashIndex = flashIndex % flashLight.length;
    }

    public void init() {

        hl_fx = findViewById(R.id.hl_fx);
        beautyhbar = findViewById(R.id.bar_smooth);
        brightbar = findViewById(R.id.bar_bright);
        mlayout_adjust = findViewById(R.id.layout_adjust);
        mIcon_adjust = findViewById(R.id.icon_adjust);
        mbutton_adjust = findViewById(R.id.button_adjust);
        mlayout_filter = findViewById(R.id.layout_filter);
        mIcon_filter = findViewById(R.id.icon_filter);
        mbutton_filter = findViewById(R.id.button_filter);
        bottom_ly = findViewById(R.id.bottomly);
        flashButoon = findViewById(R.id.flash_button);
        // Below API 21 the filter and adjust buttons are hidden, leaving only the plain camera
        // controls.
        if (Build.VERSION.SDK_INT < 21) {
            mbutton_filter.setVisibility(View.GONE);
            mbutton_adjust.setVisibility(View.GONE);
        }
        // Runs asynchronously, so fxArray, lookupFilterArray and fxAdapter are filled only after
        // init returns.
        new LoadAllData().execute();
        try {
            CGENativeLibrary.setLoadImageCallback(mLoadImageCallback, null);
        } catch (UnsatisfiedLinkError e) {
            Toast.makeText(context, "stickers frame loader not supported for your device", Toast.LENGTH_LONG).show();
            finish();
            MainActivity.startNormalCamera(context, aisCommon);
        }
        hl_fx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fxAdapter.setSel(position);
                // The strip lists fxArray thumbnails, but configs are built from
                // lookupFilterArray, so positions past its end only show an error toast.
                if (position < lookupFilterArray.length) {
                    if (position != 0) {
                        // Example: position 3 gives "@adjust lut " plus the lookup path, "/", and
                        // lookupFilterArray[3], followed by any current beauty part.
                        mLookupConfig = "@adjust lut " + getResources().getString(R.string.lookupimgpath) +
                                "/" + lookupFilterArray[position];
                        mCurrentConfig = mLookupConfig + " " + mBeautyConfig;
                    } else {
                        mLookupConfig = "";
                        mCurrentConfig = mBeautyConfig;
                    }
                    mCameraView.setFilterWithConfig(mCurrentConfig);
                } else {
                    Toast.makeText(FilterActivity.getInstance(), "Problem for loading the filter " + position, Toast.LENGTH_SHORT).show();
                }


            }
        });
        beautyhbar.setOnSeekChangeListener(new OnSeekChangeListener() {
            // Records whether the latest seek came from the user; the config is rebuilt only on a
            // user-driven release, not on every seek step.
            boolean mfromuser;

            @Override
            public void onSeeking(SeekParams seekParams) {
                mfromuser = seekParams.fromUser;
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if (mfromuser) {
                    if (seekBar.getProgress() != 0) {
                        // Progress is scaled by 0.1; for example, progress 5 yields "@beautify
                        // face 0.5 900 900 ".
                        mBeautyConfig = "@beautify face " + seekBar.getProgress() * 0.1 + " 900 900 ";
                        mCurrentConfig = mLookupConfig + " " + mBeautyConfig;
                    } else {
                        // A progress of zero drops the beautify step completely instead of
                        // applying it at strength zero.
                        mBeautyConfig = "";
                        mCurrentConfig = mLookupConfig;
                    }
                    mCameraView.setFilterWithConfig(mCurrentConfig);
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Android window rules require this feature request to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            // If the layout fails to inflate, the activity finishes and returns before any view
            // lookup.
            setContentView(R.layout.activity_live_filter);
        } catch (RuntimeException e) {
            finish();
            return;
        }
        checkForConsent(this, 0, null); //check for consent
        progressdesign = new CustomProgressDialog(context);
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        mCameraView = findViewById(R.id.myGLSurfaceView);
        mCameraView.presetCameraForward(false);
        // Set before init, because the adapter created in LoadAllData takes this reference.
        mCurrentInstance = this;
        mCameraView.setPictureSize(2048, 2048, true);
        mCameraView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_DOWN:

                        Log.i(LOG_TAG, String.format("Tap to focus: %g, %g", event.getX(), event.getY()));

                        {
                            // Converts the tap into a fraction of the view size; for example, x =
                            // 540 on a 1080-pixel-wide view gives 0.5.
                            final float focusX = event.getX() / mCameraView.getWidth();
                            final float focusY = event.getY() / mCameraView.getHeight();

                            mCameraView.focusAtPoint(focusX, focusY, new Camera.AutoFocusCallback() {
                                @Override
                                public void onAutoFocus(boolean success, Camera camera) {
                                    if (success) {
                                        Log.e(LOG_TAG, String.format("Focus OK, pos: %g, %g", focusX, focusY));
                                    } else {
                                        Log.e(LOG_TAG, String.format("Focus failed, pos: %g, %g", focusX, focusY));
                                        // On a failed focus attempt the camera falls back to
                                        // continuous focus, so later frames can still come into
                                        // focus.
                                        mCameraView.cameraInstance().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                                    }
                                }
                            });
                        }
                        break;
                }
                // Returning true consumes every touch event on the preview.
                return true;
            }

        });
        init();
        // Capture is enabled only here, after all views and listeners are in place.
        safeToTakePicture = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The shared camera is stopped and the view released before the view's own pause; onResume
        // only resumes the view.
        CameraInstance.getInstance().stopCamera();
        Log.i(LOG_TAG, "activity onPause...");
        mCameraView.release(null);
        mCameraView.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        mCameraView.onResume();
    }

    /**
     * Non-static inner class that writes the activity's alertDialog and mDialogMessage fields, so
     * creating a second instance replaces the dialog used by the first.
     */
    public class CustomProgressDialog {

        public CustomProgressDialog(Context context) {
            alertDialog = new Dialog(context);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(R.layout.loading_progress);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialogMessage = alertDialog.findViewById(R.id.messageDialog);
        }

        public void showCustomDialog(String message) {
            mDialogMessage.setText(message);
            alertDialog.show();
        }

        public void dismissCustomDialog() {
            alertDialog.dismiss();
        }

        /**
         * Reports whether the shared dialog is on screen right now.
         */
        public boolean isShownCustomDialog() {
            if (alertDialog.isShowing()) {
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * Lists the two asset folders on a background thread, then builds the adapter and sets the
     * first flash mode back on the UI thread.
     */
    private class LoadAllData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                fxArray = getAssets().list(getString(R.string.fximgpath));
                lookupFilterArray = getAssets().list(getString(R.string.lookupimgpath));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            fxAdapter = new FxAdapter(mCurrentInstance);
            fxAdapter.setpath(getString(R.string.fximgpath));
            fxAdapter.addList(Arrays.asList(fxArray));
            hl_fx.setAdapter(fxAdapter);
            // Starts in mode 2, "off", and also moves flashIndex forward as traced in initFlash.
            initFlash(true, 2);
        }
    }
}
