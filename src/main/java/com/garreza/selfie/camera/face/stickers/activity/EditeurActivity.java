/*
 * Photo editor screen that takes the cropped photo held by BaseActivity and lets the user add a
 * texture blend, an overlay blend, a JSON-defined filter, a frame, skin smoothing or whitening, a
 * sharp circle inside a blurred image, a square or framed layout, and movable stickers and text.
 * Picking a texture, overlay, frame or fx item, or releasing one of their strength bars, sets
 * shared fields such as lightPos, overlayPos, framePos, filterPos and the strength levels, then
 * starts ProcessBitmap. ProcessBitmap loads the chosen assets, renders them in FilterGroupGlobal
 * over processed, changedimage or origBitmap, redraws the oval blur when it is active and hands
 * the result to setImage. The bottom bar opens one panel at a time, and onBack tracks whether a
 * panel or a sub-panel inside it is open, so that back presses and touches close the right level.
 * Saving asks for storage permissions, may show an interstitial ad first, then captures
 * resize_layout in SaveImage.
 */
package com.garreza.selfie.camera.face.stickers.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amnix.skinsmoothness.AmniXSkinSmooth;
import com.garreza.selfie.camera.face.stickers.Interface.SmoothImageFragmentListener;
import com.garreza.selfie.camera.face.stickers.R;
import com.garreza.selfie.camera.face.stickers.adapter.FontAdapter;
import com.garreza.selfie.camera.face.stickers.adapter.FrameAdapter;
import com.garreza.selfie.camera.face.stickers.adapter.FxAdapter;
import com.garreza.selfie.camera.face.stickers.adapter.LightAdapter;
import com.garreza.selfie.camera.face.stickers.adapter.OverlayAdapter;
import com.garreza.selfie.camera.face.stickers.adapter.StickerCatAdapter;
import com.garreza.selfie.camera.face.stickers.adapter.stickerItemsAdapter;
import com.garreza.selfie.camera.face.stickers.app.Ads;
import com.garreza.selfie.camera.face.stickers.customlibs.HorizontalListView;
import com.garreza.selfie.camera.face.stickers.customview.ClipArt;
import com.garreza.selfie.camera.face.stickers.customview.TextArtView;
import com.garreza.selfie.camera.face.stickers.utils.Filters.FilterFromJson;
import com.garreza.selfie.camera.face.stickers.utils.JSONResponse;
import com.garreza.selfie.camera.face.stickers.utils.Utils;
import com.edmodo.cropper.CropImageView;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.myandroid.views.MultiTouchListener;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Nearly all editor state lives in fields that the click listeners, touch listeners and AsyncTasks
 * below read and write. Implementing SmoothImageFragmentListener routes the smoothing and
 * whitening callbacks here.
 */
public class EditeurActivity extends BaseActivity implements SmoothImageFragmentListener {

    /**
     * Source photo for every edit, taken from BaseActivity.getFinalCropedImage() in init. Because
     * it is static, it is shared by all instances of this activity and stays set after one is
     * destroyed; ProcessBitmap reads it again from BaseActivity when it is null. Its size is the
     * size every texture, overlay and frame gets scaled to.
     */
    private static Bitmap origBitmap;

    /**
     * Starts this editor with the given URI stored as the intent's data. The bitmap the editor
     * shows comes from BaseActivity.getFinalCropedImage() in init, which finishes the activity
     * when that image is null.
     */
    public static void startWithUri(@NonNull Context context, @NonNull Uri uri) {
        Intent intent = new Intent(context, EditeurActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }


    CropImageView iv_cropimage;
    HorizontalListView hl_bg_color, hl_frame, hl_fx;
    GridView hl_stickers;
    Bitmap bmpA;
    Bitmap bmpSeekChanger;
    Bitmap finalBlurBmp;
    HorizontalListView hl_sticker_category;
    HorizontalListView hl_overlays;

    ImageView iv_set_background;

    RelativeLayout main_layout, resize_layout, iv_originalImage;
    View rl_selected_view;
    private Ads ads;
    TextView tv_title;
    ImageView iv_close;
    TextView tv_addtext;
    RelativeLayout iv_done;
    /**
     * Current layout mode, "original", "insta" or "rect", written by the ratio buttons in
     * textOnClickListner. setImage checks for "rect" to decide whether results go to mMoveImg
     * instead of iv_gestureView.
     */
    String ratio = "original";
    ImageView iv_back, iv_addtext, iv_textcolor, iv_textbgcolor, iv_textalignment;
    RelativeLayout rl_text;
    RelativeLayout rl_smooth;
    ImageView mMoveImg;
    RelativeLayout rl_ratio;
    RelativeLayout rl_overlays;
    ImageView iv_gestureView, iv_gestureViewOriginal;
    LinearLayout seekOpacity, seekOverlay;
    IndicatorSeekBar seek_smooth, seekbarOpacity,seekbarOverlay;


    View rl_opensubview;
    View rl_openview;
    View selectedSubView;
    RelativeLayout rl_frame, rl_fx;
    /**
     * Debounce flag shared by both click listeners: it is set on a handled click and cleared by a
     * Handler 1000 ms later, so a second tap within that second is ignored.
     */
    boolean isclicked;
    RelativeLayout rl_texture;
    RelativeLayout rl_blur_oval, rl_blur_rectangle;
    RelativeLayout rl_add_sticker;
    RelativeLayout rl_sticker;
    LinearLayout l_bottom_layout;
    LinearLayout layout_stickers;
    LinearLayout layout_tools;
    RelativeLayout rl_blur;
    LinearLayout ll_addtext;
    LinearLayout ll_alignment_layout;
    LinearLayout ll_aligncenter, ll_alignright, ll_alignleft;
    LinearLayout ll_textalignment;
    LinearLayout ll_textbgcolor;
    LinearLayout ll_oval_xs, ll_oval_s, ll_oval_m, ll_oval_l, ll_oval_reset;
    View layoutVisible;

    LinearLayout layout_text;
    LinearLayout ll_textcolor;
    SeekBar seek_blur;
    LinearLayout layout_overlay, layout_filter, layout_blur_oval;
    LinearLayout layout_textcolor, layout_textbgcolor;
    LinearLayout layout_smooth;
    LinearLayout layout_frame, layout_fx;

    TextView tv_textcolor, tv_textbgcolor, tv_textalignment;

    TextView tv_oval_xs, tv_oval_s, tv_oval_m, tv_oval_l, tv_oval_reset;

    String stickers_1[], stickers_2[], stickers_3[], stickers_4[], stickers_5[], stickers_6[], stickers_7[], stickers_8[], stickers_9[], stickers_10[], stickers_11[], stickers_12[], stickers_13[], stickers_14[], stickers_15[], stickers_16[], stickers_17[];
    String[] textureArray;
    String[] overlayArray;
    /**
     * Last tap position in iv_gestureView pixels, stored only while an oval size is active.
     * drawCircleOverlay divides these by blurFactor and blurFactor2 to get the sharp circle's
     * centre in bitmap pixels.
     */
    int touchX = 0;
    int touchY = 0;
    private int indexTexture = 0;
    private int indexOverlay = 0;
    TextArtView tv;
    String[] stickerCatArray;
    ImageView iv_oval_xs, iv_oval_s, iv_oval_m, iv_oval_l, iv_oval_reset;
    /**
     * allowBlurOvalFlag lets a tap on the image place the sharp circle; the oval size buttons set
     * it and most bottom tabs clear it. blurOvalApplyFlag tells ProcessBitmap to redraw the circle
     * over each new render.
     */
    private Boolean allowBlurOvalFlag = false;
    private Boolean blurOvalApplyFlag = false;
    /**
     * Radius of the sharp circle in bitmap pixels. The size buttons set it to a view size divided
     * by blurFactor; with blurFactor 0.5 the small size gives 180 / 0.5 = 360 bitmap pixels, which
     * shows as 180 view pixels. Reset sets it to 0.
     */
    private float radius = 100;

    private Boolean is_instagram_clicked = false;


    //info of seek bar
    int blurValue = 0;
    int brightValue = 50;
    int contrastValue = 50;
    int highlightValue = 50;
    /**
     * lastcount, margin and marginValue are rewritten by addLayout, which grows margin by
     * marginValue for each image view it builds.
     */
    int lastcount = 4;
    int margin = 30;
    int marginValue = 50;
    int minvalue = 20;
    int satuValue = 50;
    int shadowValue = 100, sharpValue = 50;
    int tintvalue = 0;
    int warmthValue = 50;

    String[] cropRatioArray;
    private AmniXSkinSmooth amniXSkinSmooth;
    String[] filter_background_Array;
    String[] configFilterArray;
    String[] fxArray, lookupArray, frameArray;
    String[] loveArray, backgroundArray, filterArray, fontArray;


    Button choose_background_color;


    Bitmap changedimage;

    /**
     * Filled in init with two ints from aisCommon; tabWidth takes a third of the first entry.
     */
    int size[] = new int[2];


    ImageView resizeimg;

    /**
     * Source of view ids for added ClipArt and TextArtView children. It is incremented before each
     * use, so ids start at 1 and do not repeat within one activity.
     */
    int counter;
    ProgressDialog progressDialog;

    LightAdapter lightAdapter;
    HorizontalListView hl_light;
    String[] lightArray;
    Bitmap backgroundBitmap;

    FrameAdapter frameAdapter;

    FxAdapter fxAdapter;
    StickerCatAdapter stickerCatAdapter;
    FontAdapter fontAdapter;
    stickerItemsAdapter stickerAdapter;

    Utils utils;

    /**
     * Written by onSeeking of all three IndicatorSeekBars and read in their onStopTrackingTouch,
     * so only a drag by the user re-renders; progress changes made in code do not.
     */
    boolean fromuser;
    /**
     * Texture and overlay strength levels from 0 to 6. ProcessBitmap maps 1 to 6 to an alpha, and
     * 0 leaves the asset as loaded. Picking a texture resets textureProgress to 4.
     */
    int textureProgress;
    int overlayProgress;
    int texturePos;
    int previousPos;
    /**
     * Holds either the id of the selected TextArtView, which the text tools resolve with
     * findViewById, or the index of the loaded sticker category. disableAll sets it to -1, which
     * matches no view.
     */
    int selectedView;
    /**
     * Ratio of displayed size to bitmap size, used to convert between view pixels and bitmap
     * pixels for the oval blur. blurFactor is based on width and blurFactor2 on height;
     * textOnClickListner and the blur tab set them.
     */
    float blurFactor;
    float blurFactor2;
    GPUImageFilter mFilter;
    Bitmap blurCircle;
    /**
     * Most recent composite from ProcessBitmap, without the oval blur. drawCircleOverlay,
     * applyBlur, setFrame and the ratio buttons prefer it over origBitmap once it exists.
     */
    Bitmap globalImage;
    Bitmap globalOvalBlurBmp;
    Bitmap blurRect;
    /**
     * Selected positions in the frame and fx lists; 0 is the "none" entry, for which ProcessBitmap
     * loads nothing.
     */
    int framePos, filterPos;
    GPUImageLookupFilter mLookupFilter;
    Bitmap overlayBitmap;
    /**
     * Filter group built from the selected JSON config, or null after position 0 is picked.
     */
    GPUImageFilterGroup fx_filters;
    /**
     * lightBitmap and frmBmp hold the current texture and frame, already scaled to origBitmap's
     * size, or null for none. smoothBitmap is the input copy for Smoothface.
     */
    Bitmap smoothBitmap, lightBitmap, frmBmp;
    boolean selectedRatio;
    /**
     * Selected overlay position, 0 meaning none; kept so the list can highlight it again when the
     * overlay tab is reopened.
     */
    int overlayPos = 0;
    LinearLayout ll_ratio_original, ll_ratio_insta, ll_ratio_rect;
    Toast toast;
    /**
     * Result of the last skin smoothing or whitening run. Once it is non-null, ProcessBitmap and
     * FilterGroupGlobal use it as the base image in place of changedimage, so later effects are
     * drawn on top of the retouched face.
     */
    private Bitmap processed;

    OverlayAdapter overlayAdapter;
    /**
     * Selected texture position, 0 meaning none; highlighted again when the texture tab is
     * reopened.
     */
    int lightPos;
    private static Paint shareLightPaint;
    private static Paint sharedOverlayPaint;
    private static String image;

    /**
     * Receives the smoothing strength (seek_smooth passes its integer progress), stores it and
     * starts a new smoothing run from origBitmap.
     */
    @Override
    public void onSmoothChanged(final float smoothFinal) {

        this.smoothFinal = smoothFinal;
        Smoothface();

    }

    /**
     * Strength passed to startSkinSmoothness; it starts at 1 and is replaced on each release of
     * the smoothing bar.
     */
    float smoothFinal = 1;
    private InterstitialAd mmInterstitialAd;

    /**
     * Runs skin whitening on a background thread behind a progress dialog that cannot be
     * cancelled. The input is a mutable ARGB_8888 copy of changedimage, or of origBitmap when
     * changedimage is null, so the source bitmap is left untouched. The result goes to processed
     * and is shown directly with setImage. Unlike Smoothface it does not start ProcessBitmap, so
     * textures, overlays and frames are drawn on it only at the next ProcessBitmap run.
     */
    private void Whitnessface() {

        final ProgressDialog pd = ProgressDialog.show(EditeurActivity.this, "Please Wait!", "Doing SOme Work", true, false);
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                Bitmap input1 = changedimage == null ? origBitmap.copy(Bitmap.Config.ARGB_8888, true) : changedimage.copy(Bitmap.Config.ARGB_8888, true);
                // The SDK object is driven through the same sequence in both retouch methods:
                // store the input, init, apply the effect, take the result with getBitmapAndFree,
                // then unInitSdk.
                amniXSkinSmooth.storeBitmap(input1, false);
                amniXSkinSmooth.initSdk();
                amniXSkinSmooth.startSkinWhiteness(whiteFinal);
                processed = amniXSkinSmooth.getBitmapAndFree();
                amniXSkinSmooth.unInitSdk();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The dialog is dismissed only if it is still showing.
                if (pd.isShowing()) {
                    pd.dismiss();
                }

                // A null result leaves the current image on screen and only shows a failure toast.
                if (processed != null) {

                    setImage(processed, false);

                } else {

                    Toast.makeText(EditeurActivity.this, "Unable to Process!", Toast.LENGTH_LONG).show();
                }
            }


        }.execute();

    }

    /**
     * Runs skin smoothing behind a progress dialog. The input copy is made from origBitmap in
     * onPreExecute, so each run starts from the unedited photo, strengths do not stack, and any
     * earlier whitening result is replaced. On success ProcessBitmap re-renders; it now takes
     * processed as its base and draws the chosen texture, overlay, fx, frame and oval blur on top.
     */
    private void Smoothface() {

        final ProgressDialog pd = ProgressDialog.show(EditeurActivity.this, "Please Wait!", "Doing SOme Work", true, false);
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Copied as mutable ARGB_8888 so the SDK can write into it without touching
                // origBitmap.
                smoothBitmap = origBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }

            @Override
            protected Void doInBackground(Void... params) {


                amniXSkinSmooth.storeBitmap(smoothBitmap, false);
                amniXSkinSmooth.initSdk();
                amniXSkinSmooth.startSkinSmoothness(smoothFinal);
                processed = amniXSkinSmooth.getBitmapAndFree();
                amniXSkinSmooth.unInitSdk();


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (pd.isShowing()) {
                    pd.dismiss();
                }

                // Re-rendering here, rather than calling setImage, keeps the other chosen effects
                // visible on the smoothed image.
                if (processed != null) {

                    new ProcessBitmap().execute();

                } else {

                    Toast.makeText(EditeurActivity.this, "Unable to Process!", Toast.LENGTH_LONG).show();
                }
            }


        }.execute();


    }

    /**
     * Whitening strength; onWhiteChanged stores a tenth of the value it receives.
     */
    float whiteFinal = 1;

    /**
     * Scales the incoming value by 0.1 before whitening; for example 5 becomes 0.5. Each call
     * starts a new run from the current changedimage.
     */
    @Override
    public void onWhiteChanged(float whiteValue) {

        this.whiteFinal = whiteValue * 0.1f;
        Whitnessface();

    }


    /**
     * Shows text in the custom layout_toast view, centred on screen. It can be called from any
     * thread because the work is posted with runOnUiThread, and the previous toast is cancelled
     * first so rapid calls replace each other instead of queueing.
     */
    public void displayToast(final String text) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }

                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.layout_toast,
                        null);

                TextView texttoast = layout.findViewById(R.id.texttoast);

                texttoast.setText(text);

                toast = new Toast(getApplicationContext());

                toast.setView(layout);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }


        });

    }


    /**
     * Sets the header title and shows exactly one of the two header buttons: the close cross when
     * isCrossButton is true, otherwise the back arrow.
     */
    private void setTitle(String title, boolean isCrossButton) {

        tv_title.setText(title);

        if (isCrossButton) {

            iv_back.setVisibility(View.GONE);
            iv_close.setVisibility(View.VISIBLE);

        } else {

            iv_close.setVisibility(View.GONE);
            iv_back.setVisibility(View.VISIBLE);

        }


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    /**
     * Menu depth read by onBackPressed and written by the panel and sub-panel helpers and by
     * several click handlers.
     */
    int onBack;

    /**
     * Swaps the open bottom panel: rl_openview_old slides down and is hidden, rl_openview_new is
     * shown, slides up and becomes rl_openview. Passing null as the new view only closes. If a
     * sub-panel is open (onBack 2) it is faded out first, and onBack is assigned after that step
     * so the sub-panel helper cannot overwrite the caller's value.
     */
    public void animatemenu(View rl_openview_new, View rl_openview_old, int onBackvalue) {

        if (onBack == 2) {

            // Closing a sub-panel through animatesubcatmenu sets onBack to 1, which the next line
            // then replaces with onBackvalue.
            animatesubcatmenu(null, this.rl_opensubview, 1);
        }

        this.onBack = onBackvalue;

        if (rl_openview_old != null) {
            Animation in1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomdown);

            rl_openview_old.startAnimation(in1);

            rl_openview_old.setVisibility(View.GONE);
        }


        this.rl_openview = rl_openview_new;
        if (rl_openview_new != null) {
            rl_openview_new.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomup);
            rl_openview_new.startAnimation(animation);
        }


    }


    /**
     * Fades out the old sub-panel and fades in the new one, recording the new one as both
     * rl_opensubview and selectedSubView. onBackvalue is stored first; alphaanimationreverse then
     * sets 1 and alphaAnimation sets 2 whenever they run, so the final value reflects what is
     * actually open.
     */
    public void animatesubcatmenu(View rl_selected_view_new, View rl_selected_view_old, int onBackvalue) {

        this.onBack = onBackvalue;
        if (rl_selected_view_old != null) {

            alphaanimationreverse(rl_selected_view_old);


        }


        // Assigned after the fade out because alphaanimationreverse clears selectedSubView.
        this.rl_opensubview = rl_selected_view_new;
        this.selectedSubView = rl_selected_view_new;
        if (rl_selected_view_new != null) {
            alphaAnimation(rl_selected_view_new);

        }


    }


    /**
     * Makes the view visible, plays a 500 ms alpha animation on it and records it as the open
     * sub-panel with onBack 2. A null view changes nothing.
     */
    public void alphaAnimation(View rl_openview_new) {

        if (rl_openview_new != null) {
            rl_openview_new.setVisibility(View.VISIBLE);
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alpha = new AlphaAnimation(0.00f, 0.00f);
            alpha.setDuration(500);
            animationSet.addAnimation(alpha);
            rl_openview_new.startAnimation(animationSet);
            rl_opensubview = rl_openview_new;
            onBack = 2;


        }
    }


    /**
     * Fades the view from opaque to transparent over 500 ms and hides it, then sets onBack to 1
     * and clears selectedSubView. A null view leaves all state unchanged.
     */
    public void alphaanimationreverse(View rl_openview_old) {

        if (rl_openview_old != null) {
            AlphaAnimation alpha = new AlphaAnimation(1.00f, 0.00f);
            alpha.setDuration(500);
            rl_openview_old.startAnimation(alpha);
            rl_openview_old.setVisibility(View.GONE);
            onBack = 1;
            selectedSubView = null;
        }
    }


    /**
     * Moves the bottom bar highlight. The old tab returns to 65 dp wide with no background and no
     * margins; the new one becomes 60 dp wide with the oval_selected background and a 20 dp bottom
     * margin that lifts it. Each tab must be a ViewGroup whose first child is a ViewGroup whose
     * first child is an ImageView, with LinearLayout.LayoutParams, or the casts fail.
     * rl_selected_view becomes the new tab, or null.
     */
    private void selectBottomBack(View rl_selected_view_new, View rl_selected_view_old) {


        if (rl_selected_view_old != null) {

            ViewGroup v1 = (ViewGroup) rl_selected_view_old;
            ViewGroup v2 = (ViewGroup) v1.getChildAt(0);
            ImageView iv_img = (ImageView) v2.getChildAt(0);

            ViewGroup.LayoutParams params1 = iv_img.getLayoutParams();

            // Both states keep the icon at 24 dp; only the tab width, background and margin
            // differ.
            params1.width = dpToPx(24, context);
            params1.height = dpToPx(24, context);


            ViewGroup.LayoutParams params = rl_selected_view_old.getLayoutParams();
            params.width = dpToPx(65, context);
            rl_selected_view_old.setLayoutParams(params);
            iv_img.setLayoutParams(params1);
            rl_selected_view_old.setBackgroundDrawable(null);
            LinearLayout.LayoutParams params10 = (LinearLayout.LayoutParams) rl_selected_view_old.getLayoutParams();
            params10.setMargins(0, 0, 0, 0);
            rl_selected_view_old.setLayoutParams(params10);


        }
        // Passing null as the new tab leaves no tab selected, which the toggle checks in
        // onBottomClickListner read as the panel being closed.
        this.rl_selected_view = rl_selected_view_new;
        if (rl_selected_view_new != null) {

            this.rl_selected_view = rl_selected_view_new;

            ViewGroup v2 = (ViewGroup) rl_selected_view_new;
            ViewGroup v1 = (ViewGroup) v2.getChildAt(0);
            ImageView iv_img = (ImageView) v1.getChildAt(0);

            ViewGroup.LayoutParams params1 = iv_img.getLayoutParams();

            params1.width = dpToPx(24, context);
            params1.height = dpToPx(24, context);


            ViewGroup.LayoutParams params = rl_selected_view_new.getLayoutParams();
            params.width = dpToPx(60, context);
            rl_selected_view_new.setLayoutParams(params);
            iv_img.setLayoutParams(params1);

            rl_selected_view_new.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.oval_selected));
            LinearLayout.LayoutParams params10 = (LinearLayout.LayoutParams) rl_selected_view_new.getLayoutParams();
            params10.setMargins(0, 0, 0, dpToPx(20, context));
            rl_selected_view_new.setLayoutParams(params10);


        }


    }

    /**
     * Mirrors the bitmap into a new one of the same size: with vertical true the x axis is scaled
     * by -1, so left and right swap; with false the y axis is scaled by -1, so top and bottom
     * swap.
     */
    private Bitmap flipImage(Bitmap bmp, boolean vertical) {
        Matrix matrix = new Matrix();
        if (vertical) {
            matrix.preScale(-1, 1);
        } else {
            matrix.preScale(1, -1);
        }
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }

    /**
     * Returns a new bitmap turned 90 degrees clockwise or counter-clockwise; width and height
     * swap, so 800x600 becomes 600x800.
     */
    private Bitmap rotateImage(Bitmap bitmap, boolean clockwise) {
        Matrix matrix = new Matrix();
        if (clockwise) {
            matrix.postRotate(90);
        } else {
            matrix.postRotate(-90);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


    /**
     * Builds the screen in order: window flags, layout, ad setup, the image loader, then init,
     * which finds views and starts listing assets. Listeners that need views found by init are
     * attached after it, tabs disabled by string flags are removed, and the smoothing tab is
     * removed when the native smoothing library cannot be loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, so these two lines stay above it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_editor);
        // Alpha 190 and 120 out of 255, roughly 75% and 47% opacity.
        shareLightPaint = new Paint();
        shareLightPaint.setAlpha(190);

        sharedOverlayPaint = new Paint();
        sharedOverlayPaint.setAlpha(120);

        ads = new Ads(EditeurActivity.this);
        checkForConsent(this, 0, null);
        mmInterstitialAd = new InterstitialAd(this);
        mmInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mmInterstitialAd.loadAd(new AdRequest.Builder().build());


        ads.showInterstitial(getApplicationContext());

        // Must run before init, since ProcessBitmap loads texture, overlay and frame assets
        // through imageLoader.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        init();

        // mMoveImg is the movable image used in "rect" mode; it starts with the unedited photo.
        mMoveImg.setImageBitmap(origBitmap);

        seekbarOpacity.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                fromuser = seekParams.fromUser;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            // The texture is re-rendered only on release, not while dragging, since each render
            // runs the GPU pipeline. ProcessBitmap reloads lightBitmap from its asset when
            // lightPos is not 0 and applies the alpha for textureProgress, so that level decides
            // the final opacity.
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if (fromuser) {
                    textureProgress = seekBar.getProgress();
                    lightBitmap = applyLightSeekChanger(seekBar.getProgress());
                    new ProcessBitmap().execute();
                }
            }
        });

        seekbarOverlay.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                fromuser = seekParams.fromUser;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            // Same flow for the overlay: the level goes to overlayProgress, and ProcessBitmap
            // reloads overlayBitmap and maps the level to an alpha.
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if (fromuser) {
                    overlayProgress = seekBar.getProgress();
                    overlayBitmap = applyOverlaySeekChanger(seekBar.getProgress());
                    new ProcessBitmap().execute();
                }
            }
        });




        // Drag, pinch and rotate come from MultiTouchListener's own onTouch; the switch adds no
        // behaviour and the event is always passed on to super.
        mMoveImg.setOnTouchListener(new MultiTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:


                        break;

                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return super.onTouch(v, event);
            }
        });

        iv_gestureView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A tap places the oval blur only while an oval size is active. Every touch also
                // closes text styling and an open sub-panel and deselects items, and returning
                // false lets the event continue.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (allowBlurOvalFlag) {
                        //TOUCH EVENTS
                        touchX = (int) event.getX();
                        touchY = (int) event.getY();

                        // applyBlur draws the sharp circle at this tap and sets the flag that
                        // keeps the circle across later renders. With blurFactor 0.5, a tap at
                        // view x 270 becomes bitmap x 540.
                        applyBlur();
                    }
                }


                resetText();
                disableAll();
                if (onBack == 2) {
                    alphaanimationreverse(rl_opensubview);
                }
                rl_opensubview = null;

                return false;
            }
        });


        // Each tab whose flag string is not exactly "true" is taken out of the bottom bar, so its
        // panel cannot be opened.
        if (!getString(R.string.flag_menu_texture).equals("true")) {
            l_bottom_layout.removeView(rl_texture);
        }

        if (!getString(R.string.flag_menu_overlay).equals("true")) {

            l_bottom_layout.removeView(rl_overlays);
        }

        if (!getString(R.string.flag_menu_frame).equals("true")) {

            l_bottom_layout.removeView(rl_frame);
        }

        if (!getString(R.string.flag_menu_blur_oval).equals("true")) {

            l_bottom_layout.removeView(rl_blur_oval);
        }

        if (!getString(R.string.flag_menu_blur_rect).equals("true")) {

            l_bottom_layout.removeView(rl_blur_rectangle);
        }


        // getInstance loads the native smoothing library; if that fails with UnsatisfiedLinkError
        // the smoothing tab is removed and amniXSkinSmooth stays null.
        try {

            amniXSkinSmooth = AmniXSkinSmooth.getInstance();
        } catch (UnsatisfiedLinkError e) {

            l_bottom_layout.removeView(rl_smooth);

        }


    }

    /**
     * Builds the mask for the oval tool: a box-blurred copy of the current image (globalImage, or
     * origBitmap before any render) with a fully transparent circle cut out. Drawn over the sharp
     * image, it leaves the circle sharp and blurs everything around it. The centre comes from
     * touchX and touchY scaled to bitmap pixels; with blurFactor and blurFactor2 both 0.5, a tap
     * at 270, 360 gives a centre of 540, 720. The output is ARGB_4444 at the blurred image's size.
     */
    private Bitmap drawCircleOverlay(float x, float y) {
        Bitmap output = null;
        //GPUImage for BluredCircleBitmap
        GPUImage mGPUImage;
        mGPUImage = new GPUImage(context);
        if (globalImage == null) {
            mGPUImage.setImage(origBitmap);
        } else {
            mGPUImage.setImage(globalImage);
        }
        mGPUImage.setFilter(new GPUImageBoxBlurFilter(1.3f));
        mGPUImage.requestRender();
        Bitmap blurBmp = mGPUImage.getBitmapWithFilterApplied();

        output = Bitmap.createBitmap(blurBmp.getWidth(),
                blurBmp.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAlpha(255);

        //Clear Circle bitmap
        final Paint paintClear = new Paint();
        paintClear.setColor(getResources().getColor(
                android.R.color.transparent));
        // CLEAR sets every pixel under the circle to fully transparent, whatever the paint colour.
        paintClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawBitmap(blurBmp, 0, 0, paint);
        canvas.drawCircle(touchX / blurFactor,
                touchY / blurFactor2,
                radius, paintClear);

        Log.i("touch coordinates", "touch x" + touchX);
        Log.i("touch coordinates", "touch y" + touchY);
        Log.i("gesture coordinates", "max x" + origBitmap.getWidth());
        Log.i("gesture coordinates", "max y" + origBitmap.getHeight());
        Log.i("screen_width", "screen resolution width" + width);
        Log.i("screen_height", "screen resolution height" + height);
        return output;
    }

    /**
     * Size in pixels of the image area as last computed by setRatio, setLayoutRatio or
     * setGPULayout; the first two also pass it to Utils.getInstance.
     */
    int width;
    int height;

    /**
     * Composites the mask over the current image into globalOvalBlurBmp, sized to origBitmap, and
     * shows it. Setting blurOvalApplyFlag makes every later ProcessBitmap call this again, so the
     * sharp circle follows new textures, overlays and filters.
     */
    private void applyBlur() {

        //SETTING DRAW CIRCLE BLUR SHADER TO BITMAP
        blurCircle = drawCircleOverlay(touchX, touchY);

        globalOvalBlurBmp = Bitmap.createBitmap(origBitmap.getWidth(),
                origBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas2 = new Canvas(globalOvalBlurBmp);
        // Before any render, the mask is laid over the unedited photo.
        if (globalImage != null) {
            canvas2.drawBitmap(globalImage, 0, 0, null);
        } else {
            canvas2.drawBitmap(origBitmap, 0, 0, null);
        }
        canvas2.drawBitmap(blurCircle, 0, 0, null);
        setImage(globalOvalBlurBmp, true);

        blurOvalApplyFlag = true;
    }


    /**
     * onBack encodes depth. At 0, nothing is open and a discard prompt is shown. At 1, a bottom
     * panel is open and gets closed. At 2, a sub-panel is open and only that sub-panel is closed;
     * a 2 with no sub-panel open (the text colour buttons open a dialog) counts as 1.
     */
    @Override
    public void onBackPressed() {
        if (onBack == 2 && rl_opensubview == null) {
            onBack = 1;
        }
        if (onBack == 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context).
                    setTitle(getString(R.string.alert)).
                    setMessage(getString(R.string.discardchanges)).
                    setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            builder.create().show();


        } else if (onBack == 1) {

            if (layout_frame.getVisibility() == View.VISIBLE) {

            } else if (layout_fx.getVisibility() == View.VISIBLE) {

            }

            // Closing the panel also clears the tab highlight, and animatemenu resets onBack to 0.
            setTitle(getString(R.string.editor), false);
            selectBottomBack(null, rl_selected_view);
            animatemenu(null, rl_openview, 0);

        } else if (onBack == 2) {

            // The guard at the top makes sure rl_opensubview is not null here, so
            // alphaanimationreverse sets onBack back to 1.
            alphaanimationreverse(rl_opensubview);
            resetText();
            disableAll();
            rl_opensubview = null;

        }

    }

    /**
     * Finds views, attaches listeners and loads the photo. If BaseActivity has no cropped image,
     * finish() is called, but the method keeps running because finish() only schedules closing;
     * LoadAllData starts only when origBitmap is set.
     */
    private void init() {


        size = aisCommon.getScreenSizeInPixels();

        tabWidth = size[0] / 3;
        loadeddata = new ArrayList<>();
        choose_background_color = findViewById(R.id.choose_background_color);
        main_layout = findViewById(R.id.main_layout);
        resize_layout = findViewById(R.id.resize_layout);
        rl_sticker = findViewById(R.id.rl_stickers);
        rl_ratio = findViewById(R.id.rl_instagram);
        mMoveImg = findViewById(R.id.iv_move_img);
        rl_smooth = findViewById(R.id.rl_smooth);
        rl_frame = findViewById(R.id.rl_frame);
        rl_fx = findViewById(R.id.rl_fx);

        rl_text = findViewById(R.id.rl_text);

        rl_blur_oval = findViewById(R.id.rl_blur_circle);
        rl_blur_rectangle = findViewById(R.id.rl_blur_rectangle);

        rl_texture = findViewById(R.id.rl_texture);
        l_bottom_layout = findViewById(R.id.l_bottom_layout);
        rl_overlays = findViewById(R.id.rl_overlays);
        rl_add_sticker = findViewById(R.id.rl_add_sticker);
        layout_stickers = findViewById(R.id.layout_stickers);
        layout_smooth = findViewById(R.id.layout_smooth);
        layout_frame = findViewById(R.id.layout_frame);
        layout_fx = findViewById(R.id.layout_fx);
        layout_overlay = findViewById(R.id.layout_overlay);
        layout_light = findViewById(R.id.layout_light);
        layout_text = findViewById(R.id.layout_text);
        layout_blur_oval = findViewById(R.id.layout_blur_oval);
        layout_filter = findViewById(R.id.layout_filter);
        layout_ratio = findViewById(R.id.layout_ratio);


        ll_addtext = findViewById(R.id.ll_addtext);
        ll_textcolor = findViewById(R.id.ll_textcolor);
        ll_textbgcolor = findViewById(R.id.ll_textbgcolor);
        ll_textalignment = findViewById(R.id.ll_textalignment);
        ll_alignment_layout = findViewById(R.id.ll_alignment_layout);
        ll_filterseek_layout = findViewById(R.id.ll_filterseek_layout);

        layout_textbgcolor = findViewById(R.id.layout_textbgcolor);
        layout_textcolor = findViewById(R.id.layout_textcolor);
        ll_aligncenter = findViewById(R.id.ll_aligncenter);
        ll_alignleft = findViewById(R.id.ll_alignleft);
        ll_alignright = findViewById(R.id.ll_alignright);
        tv_title = findViewById(R.id.tv_title);

        tv_addtext = findViewById(R.id.tv_addtext);
        tv_oval_xs = findViewById(R.id.tv_oval_xs);
        tv_oval_s = findViewById(R.id.tv_oval_s);
        tv_oval_m = findViewById(R.id.tv_oval_m);
        tv_oval_l = findViewById(R.id.tv_oval_l);
        tv_oval_reset = findViewById(R.id.tv_oval_reset);

        tv_textcolor = findViewById(R.id.tv_textcolor);
        tv_textbgcolor = findViewById(R.id.tv_textbgcolor);
        tv_textalignment = findViewById(R.id.tv_textalignment);
        iv_gestureView = findViewById(R.id.iv_gestureView);
        iv_gestureViewOriginal = findViewById(R.id.iv_gestureViewOriginal);
        iv_set_background = findViewById(R.id.iv_set_background);
        iv_back = findViewById(R.id.iv_back);
        iv_close = findViewById(R.id.iv_close);

        iv_done = findViewById(R.id.iv_done);
        iv_originalImage = findViewById(R.id.iv_originalImage);

        iv_addtext = findViewById(R.id.iv_addtext);
        iv_oval_xs = findViewById(R.id.iv_oval_xs);
        iv_oval_s = findViewById(R.id.iv_oval_s);
        iv_oval_m = findViewById(R.id.iv_oval_m);
        iv_oval_l = findViewById(R.id.iv_oval_l);
        iv_oval_reset = findViewById(R.id.iv_oval_reset);
        tv_oval_reset = findViewById(R.id.tv_oval_reset);
        iv_cropimage = findViewById(R.id.iv_cropview);
        iv_textcolor = findViewById(R.id.iv_textcolor);
        iv_textbgcolor = findViewById(R.id.iv_textbgcolor);
        iv_textalignment = findViewById(R.id.iv_textalignment);
        seek_smooth = findViewById(R.id.seekbar_seekbarsmooth);
        seekOpacity = findViewById(R.id.seekOpacity);
        seekbarOpacity = findViewById(R.id.seekbarOpacity);
        seekOverlay = findViewById(R.id.seekOverlay);
        seekbarOverlay = findViewById(R.id.seekbarOverlay);




        ll_oval_xs = findViewById(R.id.ll_oval_xs);
        ll_oval_s = findViewById(R.id.ll_oval_s);
        ll_oval_m = findViewById(R.id.ll_oval_m);
        ll_oval_l = findViewById(R.id.ll_oval_l);
        ll_oval_reset = findViewById(R.id.ll_oval_reset);

        ll_ratio_original = findViewById(R.id.ll_ratio_original);
        ll_ratio_insta = findViewById(R.id.ll_ratio_insta);
        ll_ratio_rect = findViewById(R.id.ll_ratio_rectangle);

        // The ratio buttons, the text tools and the oval size buttons share textOnClickListner,
        // which dispatches by view id; the bottom tabs share onBottomClickListner.
        ll_ratio_original.setOnClickListener(textOnClickListner);
        ll_ratio_insta.setOnClickListener(textOnClickListner);
        ll_ratio_rect.setOnClickListener(textOnClickListner);

        rl_sticker.setOnClickListener(onBottomClickListner);
        rl_fx.setOnClickListener(onBottomClickListner);
        rl_texture.setOnClickListener(onBottomClickListner);
        rl_overlays.setOnClickListener(onBottomClickListner);
        rl_smooth.setOnClickListener(onBottomClickListner);


        rl_text.setOnClickListener(onBottomClickListner);
        rl_blur_oval.setOnClickListener(onBottomClickListner);
        rl_ratio.setOnClickListener(onBottomClickListner);
        rl_blur_rectangle.setOnClickListener(onBottomClickListner);
        rl_frame.setOnClickListener(onBottomClickListner);
        ll_addtext.setOnClickListener(textOnClickListner);
        ll_oval_xs.setOnClickListener(textOnClickListner);
        ll_oval_reset.setOnClickListener(textOnClickListner);
        ll_oval_s.setOnClickListener(textOnClickListner);
        ll_oval_m.setOnClickListener(textOnClickListner);
        ll_oval_l.setOnClickListener(textOnClickListner);
        ll_textcolor.setOnClickListener(textOnClickListner);
        ll_textbgcolor.setOnClickListener(textOnClickListner);
        ll_textalignment.setOnClickListener(textOnClickListner);
        ll_alignright.setOnClickListener(textOnClickListner);
        ll_alignleft.setOnClickListener(textOnClickListner);
        ll_aligncenter.setOnClickListener(textOnClickListner);
        hl_stickers = findViewById(R.id.hl_stickers);

        hl_bg_color = findViewById(R.id.hl_bg_color);
        hl_frame = findViewById(R.id.hl_frame);
        hl_fx = findViewById(R.id.hl_fx);
        hl_font = findViewById(R.id.hl_font);
        hl_sticker_category = findViewById(R.id.hl_sticker_category);
        hl_light = findViewById(R.id.hl_light);
        hl_overlays = findViewById(R.id.hl_overlays);


        if (BaseActivity.getFinalCropedImage() != null) {

            origBitmap = BaseActivity.getFinalCropedImage();


        } else {

            finish();
        }
        // backgroundBitmap and changedimage refer to the same bitmap object as origBitmap.
        // changedimage is later reassigned only by setImage or setImage2 when they get null.
        backgroundBitmap = origBitmap;
        changedimage = origBitmap;


        if (origBitmap != null) {


            new LoadAllData().execute();

        }
        // Touches on the image containers deselect stickers and text, and returning false lets the
        // touch continue to children and other listeners.
        resize_layout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                disableAll();
                return false;
            }
        });
        main_layout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                disableAll();
                return false;
            }
        });


        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Press-and-hold comparison: iv_gestureViewOriginal, filled with the unedited photo by
        // setLayoutRatio, is shown while the finger is down. Returning true on ACTION_DOWN is what
        // makes Android deliver the matching UP or CANCEL to this listener.
        iv_originalImage.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        iv_gestureViewOriginal.setVisibility(View.VISIBLE);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        iv_gestureViewOriginal.setVisibility(View.GONE);
                        return true;
                }
                return false;
            }
        });


        // When the frame or fx panel is open, done only closes it, since those effects are already
        // rendered. Otherwise it asks to save; on yes both storage permissions are requested, and
        // only when all are granted is the image saved, after the interstitial if one is loaded,
        // or at once if not.
        iv_done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                setTitle(getString(R.string.editor), false);

                if (layout_frame.getVisibility() == View.VISIBLE) {
                    animatemenu(null, rl_openview, 0);
                    selectBottomBack(null, rl_selected_view);
                } else if (layout_fx.getVisibility() == View.VISIBLE) {
                    animatemenu(null, rl_openview, 0);
                    selectBottomBack(null, rl_selected_view);
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context)
                            .setTitle(getString(R.string.alert)).
                                    setMessage(getString(R.string.save_message)).
                                    setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Dexter.withActivity(context)
                                                    .withPermissions(
                                                            READ_EXTERNAL_STORAGE,
                                                            WRITE_EXTERNAL_STORAGE)
                                                    .withListener(new MultiplePermissionsListener() {
                                                        @Override
                                                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                                                            // check if all permissions are granted
                                                            if (report.areAllPermissionsGranted()) {

                                                                // The listener is attached right after show();
                                                                // SaveImage starts from onAdClosed, or from
                                                                // onAdFailedToLoad.
                                                                if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()) {
                                                                    mmInterstitialAd.show();

                                                                    mmInterstitialAd.setAdListener(new AdListener() {

                                                                        @Override
                                                                        public void onAdOpened() {
                                                                            super.onAdOpened();


                                                                        }

                                                                        @Override
                                                                        public void onAdFailedToLoad(int i) {
                                                                            super.onAdFailedToLoad(i);

                                                                            new SaveImage().execute();

                                                                        }

                                                                        @Override
                                                                        public void onAdClosed() {
                                                                            super.onAdClosed();
                                                                            new SaveImage().execute();

                                                                        }
                                                                    });


                                                                } else {

                                                                    new SaveImage().execute();
                                                                }

                                                            }

                                                        }

                                                        @Override
                                                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                                            Toast.makeText(context, "Permission Denied", Toast.LENGTH_SHORT).show();
                                                            // Cancelling the token ends the request without
                                                            // showing a rationale, so nothing is saved on this
                                                            // path.
                                                            token.cancelPermissionRequest();
                                                        }
                                                    }).check();
                                        }
                                    })
                                    .setNegativeButton("Non", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });

                    builder.create().show();


                }


            }
        });

        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTitle(getString(R.string.editor), false);
                onBackPressed();
            }
        });




        // Texture picker, where position 0 means none. Any pick resets textureProgress to 4, which
        // ProcessBitmap maps to alpha 200 of 255, about 78%. The opacity bar appears only when
        // flag_seek_light is "true".
        hl_light.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {

                lightAdapter.setSel(i);
                lightPos = i;
                textureProgress = 4;


                if (i != 0) {
                    if (getString(R.string.flag_seek_light).equals("true")) {
                        seekOpacity.setVisibility(View.VISIBLE);
                    } else {
                        seekOpacity.setVisibility(View.INVISIBLE);

                    }

                    new ProcessBitmap().execute();
                } else {
                    seekOpacity.setVisibility(View.INVISIBLE);

                    // Clearing lightBitmap is required because ProcessBitmap reloads a texture
                    // only when lightPos is not 0, so the old bitmap would otherwise still be
                    // blended.
                    lightBitmap = null;
                    new ProcessBitmap().execute();
                }

            }
        });

        // Overlay picker, same pattern as textures: position 0 clears overlayBitmap because
        // ProcessBitmap only reloads it for other positions. overlayProgress is kept, so a new
        // overlay gets the last chosen strength.
        hl_overlays.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                overlayAdapter.setSel(position);

                overlayPos = position;

                if (position != 0) {
                    new ProcessBitmap().execute();

                    seekOpacity.setVisibility(View.GONE);

                    if (getString(R.string.flag_seek_overlay).equals("true")) {

                        seekOverlay.setVisibility(View.VISIBLE);
                    } else {
                        seekOverlay.setVisibility(View.INVISIBLE);
                    }
                } else {
                    seekOverlay.setVisibility(View.INVISIBLE);
                    overlayBitmap = null;

                    new ProcessBitmap().execute();
                }

            }
        });

        // Loads the tapped category's files into the sticker grid. Position n uses the asset
        // folder named by string sticker_(n+1) and the file list LoadAllData read for it. When
        // selectedView already equals the position, the list is not reloaded; positions past 16
        // match no case and leave the grid as it was.
        hl_sticker_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                stickerCatAdapter.setSel(position);


                switch (position) {
                    case 0:


                        if (selectedView != 0) {
                            alphaAnimation(hl_stickers);

                            selectedView = 0;
                            stickerAdapter.setpath(getString(R.string.sticker_1));
                            stickerAdapter.addList(Arrays.asList(stickers_1));
                        }
                        break;
                    case 1:


                        if (selectedView != 1) {
                            alphaAnimation(hl_stickers);

                            selectedView = 1;
                            stickerAdapter.setpath(getString(R.string.sticker_2));


                            stickerAdapter.addList(Arrays.asList(stickers_2));
                        }
                        break;

                    case 2:


                        if (selectedView != 2) {
                            alphaAnimation(hl_stickers);

                            selectedView = 2;
                            stickerAdapter.setpath(getString(R.string.sticker_3));


                            stickerAdapter.addList(Arrays.asList(stickers_3));
                        }
                        break;

                    case 3:


                        if (selectedView != 3) {
                            alphaAnimation(hl_stickers);

                            selectedView = 3;
                            stickerAdapter.setpath(getString(R.string.sticker_4));


                            stickerAdapter.addList(Arrays.asList(stickers_4));
                        }
                        break;
                    case 4:


                        if (selectedView != 4) {
                            alphaAnimation(hl_stickers);

                            selectedView = 4;
                            stickerAdapter.setpath(getString(R.string.sticker_5));


                            stickerAdapter.addList(Arrays.asList(stickers_5));
                        }

                        break;

                    case 5:


                        if (selectedView != 5) {
                            alphaAnimation(hl_stickers);

                            selectedView = 5;
                            stickerAdapter.setpath(getString(R.string.sticker_6));


                            stickerAdapter.addList(Arrays.asList(stickers_6));
                        }
                        break;

                    case 6:

                        if (selectedView != 6) {
                            alphaAnimation(hl_stickers);

                            selectedView = 6;
                            stickerAdapter.setpath(getString(R.string.sticker_7));


                            stickerAdapter.addList(Arrays.asList(stickers_7));
                        }

                        break;

                    case 7:


                        if (selectedView != 7) {
                            alphaAnimation(hl_stickers);

                            selectedView = 7;
                            stickerAdapter.setpath(getString(R.string.sticker_8));


                            stickerAdapter.addList(Arrays.asList(stickers_8));
                        }

                        break;

                    case 8:


                        if (selectedView != 8) {
                            alphaAnimation(hl_stickers);

                            selectedView = 8;
                            stickerAdapter.setpath(getString(R.string.sticker_9));


                            stickerAdapter.addList(Arrays.asList(stickers_9));
                        }

                        break;


                    case 9:


                        if (selectedView != 9) {
                            alphaAnimation(hl_stickers);

                            selectedView = 9;
                            stickerAdapter.setpath(getString(R.string.sticker_10));


                            stickerAdapter.addList(Arrays.asList(stickers_10));
                        }

                        break;

                    case 10:


                        if (selectedView != 10) {
                            alphaAnimation(hl_stickers);

                            selectedView = 10;
                            stickerAdapter.setpath(getString(R.string.sticker_11));


                            stickerAdapter.addList(Arrays.asList(stickers_11));
                        }

                        break;
                    case 11:


                        if (selectedView != 11) {
                            alphaAnimation(hl_stickers);

                            selectedView = 11;
                            stickerAdapter.setpath(getString(R.string.sticker_12));


                            stickerAdapter.addList(Arrays.asList(stickers_12));
                        }

                        break;
                    case 12:


                        if (selectedView != 12) {
                            alphaAnimation(hl_stickers);

                            selectedView = 12;
                            stickerAdapter.setpath(getString(R.string.sticker_13));


                            stickerAdapter.addList(Arrays.asList(stickers_13));
                        }

                        break;

                    case 13:


                        if (selectedView != 13) {
                            alphaAnimation(hl_stickers);

                            selectedView = 13;
                            stickerAdapter.setpath(getString(R.string.sticker_14));


                            stickerAdapter.addList(Arrays.asList(stickers_14));
                        }

                        break;

                    case 14:


                        if (selectedView != 14) {
                            alphaAnimation(hl_stickers);

                            selectedView = 14;
                            stickerAdapter.setpath(getString(R.string.sticker_15));


                            stickerAdapter.addList(Arrays.asList(stickers_15));
                        }

                        break;

                    case 15:


                        if (selectedView != 15) {
                            alphaAnimation(hl_stickers);

                            selectedView = 15;
                            stickerAdapter.setpath(getString(R.string.sticker_16));


                            stickerAdapter.addList(Arrays.asList(stickers_16));
                        }

                        break;

                    case 16:


                        if (selectedView != 16) {
                            alphaAnimation(hl_stickers);

                            selectedView = 16;
                            stickerAdapter.setpath(getString(R.string.sticker_17));


                            stickerAdapter.addList(Arrays.asList(stickers_17));
                        }

                        break;


                }

                // The adapter is set again on every tap; when the grid is showing it becomes the
                // open sub-panel, so back closes it first.
                hl_stickers.setAdapter(stickerAdapter);
                if (hl_stickers.getVisibility() == View.VISIBLE) {
                    rl_opensubview = hl_stickers;
                    onBack = 2;
                }
            }
        });


        // Tapping a font restyles the selected TextArtView; with no text selected (selectedView -1
        // finds nothing) it adds a new default text in that font.
        hl_font.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                if (findViewById(selectedView) instanceof TextArtView) {
                    ((TextArtView) findViewById(selectedView)).setFontFromAssets(fontArray[position]);
                } else {


                    AddTextArt(JSONResponse.getDefaultTextArt(fontArray[position]));

                }


            }
        });

        hl_stickers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                AddClipArt(JSONResponse.getDefaultClipArt("assets://" + stickerAdapter.getPath() + "/" + stickerAdapter.getList().get(position)));
                alphaanimationreverse(hl_stickers);


            }
        });


        // Frame picker: position 0 clears frmBmp, because ProcessBitmap only loads a frame for
        // other positions.
        hl_frame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                framePos = position;


                if (position != 0) {

                    new ProcessBitmap().execute();

                } else {

                    frmBmp = null;

                    new ProcessBitmap().execute();
                }

                frameAdapter.setSel(position);
            }
        });

        // Fx picker: position 0 clears fx_filters; for other positions ProcessBitmap builds the
        // group from the config at the same index.
        hl_fx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                filterPos = position;
                fxAdapter.setSel(position);


                if (position != 0) {

                    new ProcessBitmap().execute();

                } else {

                    fx_filters = null;

                    new ProcessBitmap().execute();
                }
            }
        });

        seek_smooth.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                fromuser = seekParams.fromUser;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if (fromuser) {
                    // fromuser is reset before the call, so the next release smooths only after
                    // another user drag.
                    fromuser = false;
                    onSmoothChanged(seekBar.getProgress());
                }
            }
        });


    }


    /**
     * Greys all four text tool icons and labels and resets the add-text and alignment icons to
     * their default drawables; callers then colour the active tool with colorTheme.
     */
    private void resetText() {
        iv_addtext.setImageResource(R.drawable.ic_format_color_text_black_24dp);
        iv_textcolor.setImageResource(R.drawable.ic_border_color_black_24dp);
        iv_textbgcolor.setImageResource(R.drawable.ic_format_color_fill_black_24dp);
        iv_textalignment.setImageResource(R.drawable.ic_format_align_center_white_24dp);

        iv_addtext.setColorFilter(ContextCompat.getColor(context, R.color.colorlightGray));
        iv_textcolor.setColorFilter(ContextCompat.getColor(context, R.color.colorlightGray));
        iv_textbgcolor.setColorFilter(ContextCompat.getColor(context, R.color.colorlightGray));
        iv_textalignment.setColorFilter(ContextCompat.getColor(context, R.color.colorlightGray));

        tv_addtext.setTextColor(ContextCompat.getColor(context, R.color.colorlightGray));

        tv_textcolor.setTextColor(ContextCompat.getColor(context, R.color.colorlightGray));
        tv_textbgcolor.setTextColor(ContextCompat.getColor(context, R.color.colorlightGray));
        tv_textalignment.setTextColor(ContextCompat.getColor(context, R.color.colorlightGray));
    }

    /**
     * Greys every oval size option; the size handlers then highlight the chosen one.
     */
    private void resetTextBlurOval() {
        iv_oval_xs.setColorFilter(ContextCompat.getColor(context, R.color.colorlightGray));
        iv_oval_s.setColorFilter(ContextCompat.getColor(context, R.color.colorlightGray));
        iv_oval_m.setColorFilter(ContextCompat.getColor(context, R.color.colorlightGray));
        iv_oval_l.setColorFilter(ContextCompat.getColor(context, R.color.colorlightGray));
        iv_oval_reset.setColorFilter(ContextCompat.getColor(context, R.color.colorlightGray));


        tv_oval_xs.setTextColor(ContextCompat.getColor(context, R.color.colorlightGray));
        tv_oval_s.setTextColor(ContextCompat.getColor(context, R.color.colorlightGray));
        tv_oval_m.setTextColor(ContextCompat.getColor(context, R.color.colorlightGray));

        tv_oval_l.setTextColor(ContextCompat.getColor(context, R.color.colorlightGray));
        tv_oval_reset.setTextColor(ContextCompat.getColor(context, R.color.colorlightGray));
    }


    /**
     * Draws bmp, scaled to globalImage's size, over globalImage and shows the result. The scaled
     * frame is kept in frmBmp so FilterGroupGlobal draws it again on later renders. globalImage
     * must already exist, since its size is read first; a null bmp does nothing.
     */
    public void setFrame(Bitmap bmp) {
        if (bmp != null) {
            Bitmap mutableBitmap = Bitmap.createBitmap(globalImage.getWidth(),
                    globalImage.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas mutableBitmapCanvas2 = new Canvas(mutableBitmap);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, globalImage.getWidth(),
                    globalImage.getHeight(), false);

            mutableBitmapCanvas2.drawBitmap(globalImage, 0, 0, null);
            mutableBitmapCanvas2.drawBitmap(scaledBitmap, 0, 0, null);
            frmBmp = scaledBitmap;
            setImage(mutableBitmap, false);
        }
    }


    /**
     * Lists every asset folder the editor needs on a background thread, then builds the list
     * adapters on the UI thread. Any exception while listing is printed and skips the remaining
     * listings, leaving those arrays null for onPostExecute.
     */
    private class LoadAllData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Fits the image area to the photo's aspect, shows the photo and fills the
            // hold-to-compare view; the work is posted to main_layout, so it runs later on the UI
            // thread.
            setLayoutRatio(origBitmap, false, false, true);
        }

        @Override
        protected Void doInBackground(Void... params) {


            if (origBitmap != null) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                    }
                });


            }


            try {


                stickers_1 = getAssets().list(getString(R.string.sticker_1));
                stickers_2 = getAssets().list(getString(R.string.sticker_2));
                stickers_3 = getAssets().list(getString(R.string.sticker_3));
                stickers_4 = getAssets().list(getString(R.string.sticker_4));
                stickers_5 = getAssets().list(getString(R.string.sticker_5));
                stickers_6 = getAssets().list(getString(R.string.sticker_6));
                stickers_7 = getAssets().list(getString(R.string.sticker_7));
                stickers_8 = getAssets().list(getString(R.string.sticker_8));
                stickers_9 = getAssets().list(getString(R.string.sticker_9));
                stickers_4 = getAssets().list(getString(R.string.sticker_4));
                stickers_5 = getAssets().list(getString(R.string.sticker_5));
                stickers_6 = getAssets().list(getString(R.string.sticker_6));
                stickers_7 = getAssets().list(getString(R.string.sticker_7));
                stickers_8 = getAssets().list(getString(R.string.sticker_8));
                stickers_9 = getAssets().list(getString(R.string.sticker_9));
                stickers_10 = getAssets().list(getString(R.string.sticker_10));
                stickers_11 = getAssets().list(getString(R.string.sticker_11));
                stickers_12 = getAssets().list(getString(R.string.sticker_12));
                stickers_13 = getAssets().list(getString(R.string.sticker_13));
                stickers_14 = getAssets().list(getString(R.string.sticker_14));
                stickers_15 = getAssets().list(getString(R.string.sticker_15));
                stickers_16 = getAssets().list(getString(R.string.sticker_16));
                stickers_17 = getAssets().list(getString(R.string.sticker_17));
                backgroundArray = getAssets().list(getString(R.string.backgroundimgpath));
                frameArray = getAssets().list(getString(R.string.frameimgpath));
                fxArray = getAssets().list(getString(R.string.fximgpath));

                lookupArray = getAssets().list(getString(R.string.lookupimgpath));
                configFilterArray = getAssets().list(getString(R.string.filterconfigpath));
                fontArray = getAssets().list(getString(R.string.fontfilepath));
                stickerCatArray = getAssets().list(getString(R.string.stickercatimgpath));
                cropRatioArray = getAssets().list(getString(R.string.cropimgpath));
                textureArray = getAssets().list(getString(R.string.textureimgpath));
                lightArray = getAssets().list(getString(R.string.lightimgpath));
                overlayArray = getAssets().list(getString(R.string.overlayimgpath));
                filterArray = getAssets().list(getString(R.string.outilspath));
                filter_background_Array = getAssets().list(getString(R.string.texture_menupath));


            } catch (Exception e) {

                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            stickerCatAdapter = new StickerCatAdapter(context, Arrays.asList(stickerCatArray), "sticker", R.color.textLightIndigo);


            hl_sticker_category.setAdapter(stickerCatAdapter);


            // Starts empty; the sticker category listener fills it with a folder and file list.
            stickerAdapter = new stickerItemsAdapter(context);

            frameAdapter = new FrameAdapter(context);
            frameAdapter.setpath(getString(R.string.framethumbimgpath));
            frameAdapter.addList(Arrays.asList(frameArray));
            frameAdapter.setDrawableId(R.color.indigoSelected);
            hl_frame.setAdapter(frameAdapter);


            fxAdapter = new FxAdapter(context);
            fxAdapter.setpath(getString(R.string.fximgpath));
            fxAdapter.addList(Arrays.asList(fxArray));
            hl_fx.setAdapter(fxAdapter);


            fontAdapter = new FontAdapter(context, fontArray);
            hl_font.setAdapter(fontAdapter);

            lightAdapter = new LightAdapter(context);
            lightAdapter.setpath(getString(R.string.lightimgpath));
            lightAdapter.addList(Arrays.asList(lightArray));

            overlayAdapter = new OverlayAdapter(context);
            overlayAdapter.setpath(getString(R.string.overlayimgpath));
            overlayAdapter.addList(Arrays.asList(overlayArray));

            hl_light.setAdapter(lightAdapter);
            hl_overlays.setAdapter(overlayAdapter);



            GPUImage mGPUImage = new GPUImage(context);
            mGPUImage.setImage(origBitmap);
            mGPUImage.setFilter(new GPUImageGaussianBlurFilter(5.5f));
            mGPUImage.requestRender();
            mGPUImage.getBitmapWithFilterApplied();


        }
    }


    /**
     * GPU composite used by ProcessBitmap. The group is built in order, texture blend, overlay
     * blend, then the fx group, and GPUImageFilterGroup applies them in that sequence, so
     * reordering the blocks changes the result. For example, with a texture and an fx chosen the
     * group is [overlay blend with the texture, fx group]. The group is set only when it holds a
     * filter, and a frame is then drawn on top with a Canvas so filters do not touch it.
     */
    private Bitmap FilterGroupGlobal(final Bitmap lightBitmap, final Bitmap overlayBitmap, GPUImageFilterGroup _filters, Bitmap originImage) {
        Bitmap newBitmap;

        GPUImageFilterGroup filters = new GPUImageFilterGroup();

        if (lightBitmap != null) {
            GPUImageOverlayBlendFilter blendFilter = new GPUImageOverlayBlendFilter();
            blendFilter.setBitmap(lightBitmap);
            filters.addFilter(blendFilter);
        }

        if (overlayBitmap != null) {
            GPUImageOverlayBlendFilter blendFilter = new GPUImageOverlayBlendFilter();
            blendFilter.setBitmap(overlayBitmap);
            filters.addFilter(blendFilter);
        }


        if (_filters != null) {
            filters.addFilter(_filters);
        }


        GPUImage mGPUImage = new GPUImage(context);


        // mFilter is shared with the seek bar helpers; each overwrites it with the last filter it
        // used.
        mFilter = filters;

        mGPUImage.setImage(originImage); // this loads image on the current thread, should be run in a thread



        // processed, when set, replaces originImage as the render input.
        if (processed != null) {


            mGPUImage.setImage(processed);


        } else {


            mGPUImage.setImage(originImage);
        }

        if (filters.getFilters().size() > 0) {

            mGPUImage.setFilter(filters);

        }


        mGPUImage.requestRender();


        newBitmap = mGPUImage.getBitmapWithFilterApplied();


        // The frame canvas takes changedimage's size, or origBitmap's when changedimage is null,
        // and frames are scaled to origBitmap in ProcessBitmap. ARGB_4444 stores 4 bits per
        // channel.
        if (frmBmp != null) {
            Bitmap mutableBitmap;

            if (changedimage == null) {
                mutableBitmap = Bitmap.createBitmap(origBitmap.getWidth(),
                        origBitmap.getHeight(), Bitmap.Config.ARGB_4444);
            } else {
                mutableBitmap = Bitmap.createBitmap(changedimage.getWidth(),
                        changedimage.getHeight(), Bitmap.Config.ARGB_4444);
            }


            Canvas mutableBitmapCanvas = new Canvas(mutableBitmap);
            mutableBitmapCanvas.drawBitmap(newBitmap, 0, 0, null);
            mutableBitmapCanvas.drawBitmap(frmBmp, 0, 0, null);
            newBitmap = mutableBitmap;
        }


        return newBitmap;


    }


    LinearLayout ll_filterseek_layout;

    /**
     * Returns the first visible text or filter sub-panel, checked in a fixed order: font list,
     * text colour layout, alignment row, texture list, overlay list, filter seek layout. The
     * texture and overlay lists use isShown, which also requires every ancestor to be visible; the
     * others check only their own visibility. Returns null when none shows.
     */
    public View getSubViewVisible() {

        if (hl_font.getVisibility() == View.VISIBLE) {

            return hl_font;

        } else if (layout_textcolor.getVisibility() == View.VISIBLE) {

            return layout_textcolor;

        } else if (ll_alignment_layout.getVisibility() == View.VISIBLE) {

            return ll_alignment_layout;

        } else if (hl_light.isShown()) {

            return hl_light;

        } else if (hl_overlays.isShown()) {

            return hl_overlays;

        } else if (ll_filterseek_layout.getVisibility() == View.VISIBLE) {

            return ll_filterseek_layout;

        }

        return null;

    }


    int tabWidth;
    ArrayList<String[]> loadeddata;
    HorizontalListView hl_font;
    LinearLayout layout_light;

    /**
     * Adds a sticker view above all earlier stickers and text in rl_add_sticker, with the next
     * counter id. Closing it removes it from its parent; tapping it brings it to the front and
     * clears every selection. utils must already be set by setRatio or setLayoutRatio.
     */
    private void AddClipArt(JSONResponse.ClipArtEntity clipArtEntity) {


        final ClipArt cv = new ClipArt(context, utils);
        cv.setClipArtEntity(clipArtEntity);
        counter++;
        cv.setId(counter);

        rl_add_sticker.addView(cv);
        cv.setOnClipArtListner(new ClipArt.ClipArtListner() {
            @Override
            public void onDoubleTapped(View v) {

            }

            @Override
            public void onSingleTaped(View v) {

            }

            @Override
            public void onEditClicked(String meme, View v) {
                Log.e(getClass().getSimpleName(), "Edit Clicked");
            }

            @Override
            public void onClosed(View v) {
                ViewGroup vg = (ViewGroup) v.getParent();
                vg.removeView(v);

            }
        });
        cv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cv.bringToFront();
                disableAll();
            }
        });
    }

    /**
     * Hides the sticker grid, clears the selected view, and asks every ClipArt and TextArtView
     * child to run its own disableAll; other child types are skipped.
     */
    public void disableAll() {
        hl_stickers.setVisibility(View.GONE);
        selectedView = -1;
        int childCount = rl_add_sticker.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = rl_add_sticker.getChildAt(i);
            if (child instanceof ClipArt) {
                ((ClipArt) child).disableAll();
            } else if (child instanceof TextArtView) {
                ((TextArtView) child).disableAll();
            }
        }
    }

    /**
     * Adds a text view at full alpha with the next counter id and makes it the selected view, so
     * the text tools apply to it right away. Clearing the others first leaves only the new one
     * selected; tv keeps the last one added.
     */
    private void AddTextArt(JSONResponse.TextArtEntity textArtEntity) {
        disableAll();
        tv = new TextArtView(context, utils);
        tv.setTextArtEntity(textArtEntity);
        tv.setTextAlpha(1);
        counter++;
        tv.setId(counter);
        rl_add_sticker.addView(tv);
        rl_add_sticker.setAlpha(1);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                disableAll();
                selectedView = v.getId();
            }
        });
        selectedView = counter;


    }


    /**
     * Renders the current lightBitmap field through an opacity filter. Levels 1 to 6 map to 0.2,
     * 0.4, 0.6, 0.8, 0.9 and 1.0, and any other value leaves the group empty. The bitmap is not a
     * parameter, so a texture must already be loaded by ProcessBitmap.
     */
    private Bitmap applyLightSeekChanger(int progress) {
        Bitmap newBitmap;
        GPUImageFilterGroup filters = new GPUImageFilterGroup();

        GPUImageOpacityFilter opacityFilter = new GPUImageOpacityFilter();
        switch (progress) {


            case 1:


                opacityFilter.setOpacity(0.2f);
                filters.addFilter(opacityFilter);

                break;

            case 2:
                opacityFilter.setOpacity(0.4f);
                filters.addFilter(opacityFilter);

                break;
            case 3:

                opacityFilter.setOpacity(0.6f);
                filters.addFilter(opacityFilter);

                break;
            case 4:
                opacityFilter.setOpacity(0.8f);
                filters.addFilter(opacityFilter);

                break;
            case 5:

                opacityFilter.setOpacity(0.9f);
                filters.addFilter(opacityFilter);

                break;
            case 6:
                opacityFilter.setOpacity(1.0f);
                filters.addFilter(opacityFilter);

                break;
            default://Show Just basic
                break;
        }
        GPUImage mGPUImage = new GPUImage(context);


        mFilter = filters;
        mGPUImage.setImage(lightBitmap); // this loads image on the current thread, should be run in a thread
        mGPUImage.setFilter(mFilter);
        mGPUImage.requestRender();
        newBitmap = mGPUImage.getBitmapWithFilterApplied();


        return newBitmap;


    }

    /**
     * Same for overlayBitmap with a contrast filter: levels 1 to 6 map to 0, 20, 40, 60, 80 and
     * 100, and other values keep the 0.0 given to the constructor.
     */
    private Bitmap applyOverlaySeekChanger(int progress) {
        Bitmap newBitmap;

        GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter(0.0f);

        switch (progress) {


            case 1:

                contrastFilter.setContrast(0.0f);

                break;

            case 2:
                contrastFilter.setContrast(20.0f);

                break;
            case 3:

                contrastFilter.setContrast(40.0f);

                break;
            case 4:
                contrastFilter.setContrast(60.0f);

                break;
            case 5:

                contrastFilter.setContrast(80.0f);

                break;
            case 6:
                contrastFilter.setContrast(100.0f);

                break;
            default:
                break;
        }

        GPUImage mGPUImage = new GPUImage(context);


        mFilter = contrastFilter;
        mGPUImage.setImage(overlayBitmap); // this loads image on the current thread, should be run in a thread
        mGPUImage.setFilter(mFilter);
        mGPUImage.requestRender();
        newBitmap = mGPUImage.getBitmapWithFilterApplied();


        return newBitmap;


    }

    /**
     * Handles the oval sizes, the ratio buttons and the text tools. The blur factors are
     * recomputed on every click, before the debounce check, so sizes follow the current view size.
     * onBack is set to 2 first; the oval and ratio cases lower it to 1, and the text cases keep 2
     * or let the sub-panel helpers change it.
     */
    View.OnClickListener textOnClickListner = new OnClickListener() {
        @Override
        public void onClick(View v) {

            //SETTING BLUR FACTOR
            float bitmapWidth = origBitmap.getWidth();
            // Example: a 540x720 gesture view over a 1080x1440 photo gives blurFactor 0.5 and
            // blurFactor2 0.5, so one view pixel covers two bitmap pixels.
            float bitmapHeight = origBitmap.getHeight();
            float gestureLayoutHeight = iv_gestureView.getHeight();
            float gestureLayoutWidth = iv_gestureView.getWidth();
            //BLUR SHADER FACTORS WIDTH AND HEIGHT
            blurFactor = (gestureLayoutWidth / bitmapWidth);
            blurFactor2 = (gestureLayoutHeight / bitmapHeight);

            if (!isclicked) {
                isclicked = true;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isclicked = false;
                    }
                }, 1000);


                // Captured before any case runs so the add-text and alignment cases can fade out
                // whichever sub-panel was showing.
                View layoutVisible1 = getSubViewVisible();
                onBack = 2;
                switch (v.getId()) {

                    case R.id.ll_oval_xs:
                        // Sizes 100, 180, 260 and 340 are view pixels turned into bitmap pixels by
                        // dividing by blurFactor; at 0.5, XS is 200 bitmap pixels.
                        // blurOvalApplyFlag becomes true only if a circle already exists, so an
                        // earlier circle stays active and the next render redraws it at the old
                        // tap with the new radius.
                        allowBlurOvalFlag = true;
                        blurOvalApplyFlag = blurCircle != null;
                        resetTextBlurOval();
                        iv_oval_xs.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                        tv_oval_xs.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                        radius = 100 / blurFactor;
                        onBack = 1;
                        break;
                    case R.id.ll_oval_s:
                        allowBlurOvalFlag = true;
                        blurOvalApplyFlag = blurCircle != null;
                        resetTextBlurOval();
                        iv_oval_s.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                        tv_oval_s.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                        radius = 180 / blurFactor;
                        onBack = 1;
                        break;
                    case R.id.ll_oval_m:
                        allowBlurOvalFlag = true;
                        blurOvalApplyFlag = blurCircle != null;
                        resetTextBlurOval();
                        iv_oval_m.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                        tv_oval_m.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                        radius = 260 / blurFactor;
                        onBack = 1;
                        break;
                    case R.id.ll_oval_l:
                        allowBlurOvalFlag = true;
                        blurOvalApplyFlag = blurCircle != null;
                        resetTextBlurOval();
                        iv_oval_l.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                        tv_oval_l.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                        radius = 340 / blurFactor;
                        onBack = 1;
                        break;
                    // Reset drops the circle, its mask and its composite, and re-renders without
                    // the oval blur.
                    case R.id.ll_oval_reset:
                        allowBlurOvalFlag = false;
                        blurOvalApplyFlag = false;
                        resetTextBlurOval();
                        iv_oval_reset.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                        tv_oval_reset.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                        globalOvalBlurBmp = null;
                        blurCircle = null;
                        radius = 0;
                        new ProcessBitmap().execute();
                        onBack = 1;
                        break;

                    // Fits the image area to the image's aspect again, using the rendered image
                    // when one exists so edits are kept.
                    case R.id.ll_ratio_original:
                        ratio = "original";
                        if (globalImage != null) {
                            setRatio(globalImage, false, false);
                        } else {
                            setRatio(origBitmap, false, false);
                        }
                        onBack = 1;
                        break;
                    // Makes the image area a square as wide as main_layout and hides the movable
                    // image.
                    case R.id.ll_ratio_insta:
                        ratio = "insta";
                        mMoveImg.setVisibility(View.INVISIBLE);

                        if (globalImage != null) {
                            setRatio(globalImage, true, false);
                        } else {
                            setRatio(origBitmap, true, false);
                        }
                        onBack = 1;
                        break;
                    // Rect mode first makes resize_layout a square as wide as main_layout, then,
                    // after an empty background step, builds the blurred background with a clear
                    // window through drawRectRatio, shows it in iv_gestureView and puts the
                    // current image in mMoveImg. From then on setImage sends results to mMoveImg
                    // because ratio is "rect".
                    case R.id.ll_ratio_rectangle: {
                        ratio = "rect";
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();

                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(main_layout.getWidth(),
                                        main_layout.getWidth());
                                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                resize_layout.setLayoutParams(params);
                                resize_layout.invalidate();
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                // drawRectRatio also positions and scales mMoveImg to sit inside
                                // the clear window.
                                blurRect = drawRectRatio(main_layout.getWidth() / 3, main_layout.getHeight() / 3);
                                globalOvalBlurBmp = Bitmap.createBitmap(origBitmap.getWidth(),
                                        origBitmap.getHeight(), Bitmap.Config.ARGB_4444);
                                Canvas canvas2 = new Canvas(globalOvalBlurBmp);
                                canvas2.drawBitmap(blurRect, 0, 0, null);
                                mMoveImg.setVisibility(View.VISIBLE);
                                if (globalImage != null) {
                                    mMoveImg.setImageBitmap(globalImage);
                                } else {
                                    mMoveImg.setImageBitmap(origBitmap);
                                }
                                if (blurRect != null) {
                                    iv_gestureView.setImageBitmap(blurRect);
                                }

                                onBack = 1;
                            }
                        }.execute();


                        break;
                    }

                    case R.id.ll_addtext:

                        // Shows the font list only when it is not already the selected sub-panel,
                        // fading out the sub-panel that was visible.
                        if (selectedSubView != hl_font) {
                            resetText();
                            alphaanimationreverse(layoutVisible1);
                            selectedSubView = hl_font;
                            iv_addtext.setImageResource(R.drawable.ic_format_color_text_black_24dp);

                            iv_addtext.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));

                            tv_addtext.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));

                            alphaAnimation(hl_font);
                            rl_opensubview = hl_font;

                        }

                        break;

                    case R.id.ll_textcolor:

                        // The colour tools need a selected TextArtView; otherwise a toast explains
                        // and nothing opens.
                        if (!(findViewById(selectedView) instanceof TextArtView)) {

                            displayToast(getString(R.string.textvalidation));
                            return;

                        }

                        if (selectedSubView != layout_textcolor) {
                            resetText();
                            iv_textcolor.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));

                            tv_textcolor.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));

                            // The picked colour arrives as the second argument of
                            // ColorPickerClickListener.onClick, here named which, and is applied
                            // only if a TextArtView is still selected when OK is pressed.
                            ColorPickerDialogBuilder
                                    .with(context)
                                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                    .setPositiveButton("ok", new ColorPickerClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which, Integer[] allColors) {

                                            if (findViewById(selectedView) instanceof TextArtView) {
                                                ((TextArtView) findViewById(selectedView)).setTextColor(which);
                                            }


                                        }
                                    })
                                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .build()
                                    .show();
                        }


                        break;

                    case R.id.ll_textbgcolor:

                        if (!(findViewById(selectedView) instanceof TextArtView)) {

                            displayToast("Text Not Selected.");
                            return;

                        }

                        if (selectedSubView != layout_textbgcolor) {
                            resetText();
                            iv_textbgcolor.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));

                            tv_textbgcolor.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));

                            // Same flow for the text background, with a denser colour wheel
                            // (density 12).
                            ColorPickerDialogBuilder
                                    .with(context)
                                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                    .density(12)
                                    .setPositiveButton("ok", new ColorPickerClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which, Integer[] allColors) {


                                            if (findViewById(selectedView) instanceof TextArtView) {
                                                ((TextArtView) findViewById(selectedView)).setTextBackground(which);
                                            }

                                        }
                                    })
                                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .build()
                                    .show();
                        }

                        break;

                    case R.id.ll_textalignment:

                        if (!(findViewById(selectedView) instanceof TextArtView)) {

                            displayToast("Text Not Selected.");
                            return;

                        }

                        // Opens the alignment row as a sub-panel, fading out any other visible one
                        // first.
                        if (selectedSubView != ll_alignment_layout) {
                            resetText();
                            alphaanimationreverse(layoutVisible1);
                            iv_textalignment.setImageResource(R.drawable.ic_format_align_center_white_24dp);

                            iv_textalignment.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));

                            tv_textalignment.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));

                            selectedSubView = ll_alignment_layout;

                            alphaAnimation(ll_alignment_layout);
                            rl_opensubview = ll_alignment_layout;

                        }


                        break;

                    // Right and left alignment keep the text vertically centred; the centre button
                    // uses Gravity.CENTER for both axes.
                    case R.id.ll_alignright:

                        if ((findViewById(selectedView) instanceof TextArtView)) {
                            ((TextArtView) findViewById(selectedView)).setTextGrevity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        }

                        break;

                    case R.id.ll_aligncenter:

                        if ((findViewById(selectedView) instanceof TextArtView)) {
                            ((TextArtView) findViewById(selectedView)).setTextGrevity(Gravity.CENTER);
                        }


                        break;
                    case R.id.ll_alignleft:

                        if ((findViewById(selectedView) instanceof TextArtView)) {
                            ((TextArtView) findViewById(selectedView)).setTextGrevity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        }

                        break;

                }

            }


        }
    };

    /**
     * Bottom bar handler. Each tab toggles: tapping the selected tab closes its panel and sets
     * onBack to 0, and tapping another tab swaps panels and sets onBack to 1. Most tabs clear
     * allowBlurOvalFlag, so taps stop moving the sharp circle until a size is chosen again, and
     * call disableAll to deselect stickers and text.
     */
    View.OnClickListener onBottomClickListner = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!isclicked) {
                isclicked = true;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isclicked = false;
                    }
                }, 1000);

                switch (v.getId()) {

                    case R.id.rl_frame:
                        allowBlurOvalFlag = false;
                        disableAll();
                        seekOpacity.setVisibility(View.INVISIBLE);
                        seekOverlay.setVisibility(View.INVISIBLE);
                        if (rl_selected_view != rl_frame) {
                            setTitle(getString(R.string.frame), true);
                            selectBottomBack(rl_frame, rl_selected_view);
                            animatemenu(layout_frame, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.editor), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;

                    case R.id.rl_fx:
                        allowBlurOvalFlag = false;
                        disableAll();
                        seekOpacity.setVisibility(View.INVISIBLE);
                        seekOverlay.setVisibility(View.INVISIBLE);
                        if (rl_selected_view != rl_fx) {
                            setTitle(getString(R.string.fx), true);
                            // setGPULayout only recomputes the width and height fields from
                            // changedimage.
                            setGPULayout(changedimage);
                            selectBottomBack(rl_fx, rl_selected_view);
                            animatemenu(layout_fx, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.editor), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;

                    case R.id.rl_instagram:
                        allowBlurOvalFlag = false;
                        disableAll();
                        seekOpacity.setVisibility(View.INVISIBLE);
                        seekOverlay.setVisibility(View.INVISIBLE);

                        // blurred copy of the photo as the square background
                        GPUImage mGPUImage = new GPUImage(context);
                        // The blurred background is always made from origBitmap, so it does not
                        // show the applied effects.
                        mGPUImage.setImage(origBitmap);
                        mGPUImage.setFilter(new GPUImageGaussianBlurFilter(5.0f));
                        mGPUImage.requestRender();
                        iv_set_background.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());

                        if (rl_selected_view != rl_ratio) {
                            setTitle(getString(R.string.instagram), false);
                            selectedSubView = null;
                            selectBottomBack(rl_ratio, rl_selected_view);
                            animatemenu(layout_ratio, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.editor), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;

                    // The overlay and texture tabs highlight the saved position and arm the
                    // debounce again. onBack is set to 2 so that animatemenu first closes any open
                    // sub-panel; it then stores 1 or 0.
                    case R.id.rl_overlays:
                        allowBlurOvalFlag = false;
                        disableAll();
                        if (overlayAdapter != null) {
                            overlayAdapter.setSel(overlayPos);
                        }
                        isclicked = true;
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                isclicked = false;
                            }
                        }, 1000);
                        onBack = 2;
                        setTitle(getString(R.string.overlays), false);
                        if (rl_selected_view != rl_overlays) {
                            selectBottomBack(rl_overlays, rl_selected_view);
                            animatemenu(layout_overlay, rl_openview, 1);
                        } else {
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        // Both seek bars stay hidden until an item is picked in the list.
                        seekOpacity.setVisibility(View.GONE);
                        seekOverlay.setVisibility(View.GONE);
                        break;

                    case R.id.rl_smooth:
                        allowBlurOvalFlag = false;
                        disableAll();
                        seekOpacity.setVisibility(View.INVISIBLE);
                        seekOverlay.setVisibility(View.INVISIBLE);
                        if (rl_selected_view != rl_smooth) {
                            if (layoutVisible != null) {
                                layoutVisible.setVisibility(View.GONE);
                            }
                            setTitle("Smooth", false);
                            selectBottomBack(rl_smooth, rl_selected_view);
                            animatemenu(layout_smooth, rl_openview, 1);
                        } else {
                            setTitle("Editor", false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;

                    case R.id.rl_stickers:
                        allowBlurOvalFlag = false;
                        disableAll();
                        seekOpacity.setVisibility(View.INVISIBLE);
                        seekOverlay.setVisibility(View.INVISIBLE);
                        if (rl_selected_view != rl_sticker) {
                            // Clearing selectedView makes the first category tap load its list
                            // even if it matches the category loaded last time.
                            selectedView = -1;
                            setTitle(getString(R.string.stickers), false);
                            selectBottomBack(rl_sticker, rl_selected_view);
                            animatemenu(layout_stickers, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.editor), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;

                    case R.id.rl_text:
                        allowBlurOvalFlag = false;
                        disableAll();
                        seekOpacity.setVisibility(View.INVISIBLE);
                        seekOverlay.setVisibility(View.INVISIBLE);
                        // Runs before the toggle check, so even tapping Text to close the panel
                        // resets the selected text's font to the first font, or adds a new default
                        // text when none is selected.
                        if (findViewById(selectedView) instanceof TextArtView) {
                            if (fontArray != null) {
                                ((TextArtView) findViewById(selectedView)).setFontFromAssets(fontArray[0]);
                            }
                        } else if (fontArray != null) {
                            AddTextArt(JSONResponse.getDefaultTextArt(fontArray[0]));
                        }
                        if (rl_selected_view != rl_text) {
                            setTitle(getString(R.string.text), false);
                            selectedSubView = null;
                            resetText();
                            selectBottomBack(rl_text, rl_selected_view);
                            animatemenu(layout_text, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.editor), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;

                    case R.id.rl_texture:
                        allowBlurOvalFlag = false;
                        disableAll();
                        if (lightAdapter != null) {
                            lightAdapter.setSel(lightPos);
                        }
                        isclicked = true;
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                isclicked = false;
                            }
                        }, 1000);
                        onBack = 2;
                        setTitle(getString(R.string.texture), false);
                        if (rl_selected_view != rl_texture) {
                            selectBottomBack(rl_texture, rl_selected_view);
                            animatemenu(layout_light, rl_openview, 1);
                        } else {
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        seekOpacity.setVisibility(View.GONE);
                        seekOverlay.setVisibility(View.GONE);
                        break;

                    case R.id.rl_blur_circle:
                        // blurFactor here is screen width over photo width; textOnClickListner
                        // recomputes it from the gesture view size when a size is picked, before
                        // radius is set.
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        float screenWidth = dm.widthPixels;
                        blurFactor = screenWidth / origBitmap.getWidth();
                        allowBlurOvalFlag = false;
                        disableAll();
                        seekOpacity.setVisibility(View.INVISIBLE);
                        seekOverlay.setVisibility(View.INVISIBLE);
                        if (rl_selected_view != rl_blur_oval) {
                            setTitle(getString(R.string.blur_oval), false);
                            selectedSubView = null;
                            selectBottomBack(rl_blur_oval, rl_selected_view);
                            animatemenu(layout_blur_oval, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.editor), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;

                }

            }

        }
    };


    /**
     * Saves what resize_layout shows: aisCommon draws the view to a bitmap and stores it. The
     * progress dialog is shown and selections are cleared on the UI thread before the background
     * work. Cancellation shows the same saved toast.
     */
    private class SaveImage extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, getString(R.string.pleasewait) + "...",
                    getString(R.string.savingimage) + "...");
            disableAll();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            aisCommon.saveBitmapToGallery(aisCommon.getBitmapFromView(resize_layout), ads);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            displayToast(getString(R.string.saved));
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            displayToast(getString(R.string.saved));
        }
    }


    /**
     * Re-renders all chosen effects. onPreExecute loads and scales the texture, overlay and frame
     * assets and builds the fx group; doInBackground only reads changedimage; onPostExecute runs
     * FilterGroupGlobal, redraws the oval blur if active, shows the result and closes the dialog.
     * onPreExecute and onPostExecute run on the UI thread, so the loading and the GPU render
     * happen there.
     */
    private class ProcessBitmap extends AsyncTask<Void, Void, Void> {

        Bitmap bmp;
        Bitmap textureBitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // origBitmap is static and may be null here; it is read again from BaseActivity
            // because every asset is scaled to its size.
            if (origBitmap == null) {
                origBitmap = BaseActivity.getFinalCropedImage();
            }


            progressDialog = ProgressDialog.show(context, "", "Applying Effect...");

            // Each run reloads the texture from its asset before applying alpha, so the strength
            // is not applied twice. Levels map to alpha 1: 20, 2: 100, 3: 170, 4: 200, 5: 225, 6:
            // 255, and level 0 keeps the asset as loaded. For example, level 2 makes a fully
            // opaque texture pixel about 39% opaque.
            if (lightPos != 0) {
                lightBitmap = imageLoader.loadImageSync("assets://" + getString(R.string.lightimgpath) + "/" + lightArray[lightPos]);
                if (lightBitmap != null) {


                    lightBitmap = Bitmap.createScaledBitmap(lightBitmap, origBitmap.getWidth(), origBitmap.getHeight(), false);
                }


                if (textureProgress != 0 && lightBitmap != null) {
                    switch (textureProgress) {


                        case 1:
                            lightBitmap = makeTransparent(lightBitmap, 20);
                            break;

                        case 2:
                            lightBitmap = makeTransparent(lightBitmap, 100);
                            break;
                        case 3:
                            lightBitmap = makeTransparent(lightBitmap, 170);
                            break;
                        case 4:
                            lightBitmap = makeTransparent(lightBitmap, 200);
                            break;
                        case 5:
                            lightBitmap = makeTransparent(lightBitmap, 225);
                            break;
                        case 6:
                            lightBitmap = makeTransparent(lightBitmap, 255);
                            break;
                    }

                }
            }

            // Same reload and alpha table for the overlay, driven by overlayProgress.
            if (overlayPos != 0) {
                overlayBitmap = imageLoader.loadImageSync("assets://" + getString(R.string.overlayimgpath) + "/" + overlayArray[overlayPos]);
                if (overlayBitmap != null) {

                    overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap, origBitmap.getWidth(), origBitmap.getHeight(), false);
                }


                if (overlayProgress != 0 && overlayBitmap != null) {
                    switch (overlayProgress) {

                        case 1:

                            overlayBitmap = makeTransparent(overlayBitmap, 20);
                            break;

                        case 2:
                            overlayBitmap = makeTransparent(overlayBitmap, 100);
                            break;
                        case 3:
                            overlayBitmap = makeTransparent(overlayBitmap, 170);
                            break;
                        case 4:
                            overlayBitmap = makeTransparent(overlayBitmap, 200);
                            break;
                        case 5:
                            overlayBitmap = makeTransparent(overlayBitmap, 225);
                            break;
                        case 6:
                            overlayBitmap = makeTransparent(overlayBitmap, 255);
                            break;

                    }
                }
            }


            // Frames are scaled to the photo's size so they cover it exactly when drawn at 0, 0.
            if (framePos != 0) {
                frmBmp = imageLoader.loadImageSync("assets://" + getString(R.string.frameimgpath) + "/" + frameArray[framePos]);
                if (frmBmp != null) {
                    frmBmp = Bitmap.createScaledBitmap(frmBmp, origBitmap.getWidth(), origBitmap.getHeight(), false);
                }
            }


            // Relies on the fx list and configFilterArray being in the same order, since the fx
            // position indexes the config list.
            if (filterPos != 0) {
                fx_filters = new FilterFromJson(context,
                        "config/" + configFilterArray[filterPos]).createFiltreFromJson();


            }
        }

        @Override
        protected Void doInBackground(Void... voids) {


            bmp = changedimage;
            return null;
        }

        /**
         * Base image priority is processed, then changedimage, then origBitmap. globalImage is
         * always the render without the oval blur, which is drawn on afterwards when active.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (processed != null) {

                globalImage = FilterGroupGlobal(lightBitmap, overlayBitmap, fx_filters, processed);


            } else {

                if (changedimage != null) {


                    globalImage = FilterGroupGlobal(lightBitmap, overlayBitmap, fx_filters, changedimage);
                } else {
                    globalImage = FilterGroupGlobal(lightBitmap, overlayBitmap, fx_filters, origBitmap);
                }

            }


            // applyBlur rebuilds the mask from the new globalImage, so the area around the sharp
            // circle shows the new effects.
            if (blurOvalApplyFlag) {
                applyBlur();
            }

            if (blurOvalApplyFlag) {
                setImage(globalOvalBlurBmp, true);
            } else {
                setImage(globalImage, true);
            }


            if (progressDialog != null && progressDialog.isShowing()) {

                progressDialog.dismiss();
            }
        }
    }


    /**
     * Returns a copy of src whose every pixel alpha is multiplied by value / 255: 255 keeps it and
     * 0 makes it invisible. For example, value 170 turns alpha 255 into about 170 and alpha 128
     * into about 85. The result is ARGB_8888 whatever src's config.
     */
    public Bitmap makeTransparent(Bitmap src, int value) {
        Bitmap transBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(transBitmap);
        canvas.drawARGB(0, 0, 0, 0);

        Paint defaultPaint = new Paint();
        defaultPaint.setAlpha(value);
        canvas.drawBitmap(src, 0, 0, defaultPaint);
        return transBitmap;


    }

    /**
     * Dismisses a dialog left open by a running task, so it is not left attached to this finished
     * activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Converts dp to whole pixels by rounding dp × density; for example 24 dp at density 2.75 is
     * 66 px, and 65 dp at 2.0 is 130 px.
     */
    public static int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    LinearLayout layout_ratio;

    /**
     * Resizes the image area for a ratio choice, then shows bitmap with setImage2 and rebuilds
     * Utils with the container and image sizes. It runs as a Runnable posted to main_layout, on
     * the UI thread, where main_layout's size is read. isChanged makes iv_gestureView a centred
     * square two thirds of main_layout's width; otherwise isSqare makes resize_layout a square of
     * the full width; otherwise the area keeps the bitmap's aspect.
     */
    private void setRatio(final Bitmap bitmap, final boolean isSqare, final boolean isChanged) {

        main_layout.post(new Runnable() {
            @Override
            public void run() {
                selectedRatio = isSqare;
                if (isChanged) {

                    width = main_layout.getWidth() * 2 / 3;
                    height = main_layout.getWidth() * 2 / 3;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    iv_gestureView.setLayoutParams(params);
                    iv_gestureView.invalidate();
                } else if (isSqare) {

                    width = main_layout.getWidth();
                    height = main_layout.getWidth();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    resize_layout.setLayoutParams(params);
                    resize_layout.invalidate();
                } else {

                    // In the fitted mode a null bitmap returns before any size or Utils change.
                    if (bitmap == null) {
                        return;
                    }
                    float ratioOne = main_layout.getWidth() * 1.0f / main_layout.getHeight();
                    float ratioTwo = bitmap.getWidth() * 1.0f / bitmap.getHeight();

                    // Fits inside main_layout: if the container is relatively wider, its height is
                    // used, else its width. Example: container 1080x1500 (0.72) and photo 1200x800
                    // (1.5); 0.72 < 1.5, so width is 1080 and height 1080 × 800 / 1200 = 720.
                    // Integer division truncates.
                    if (ratioOne > ratioTwo) {
                        height = main_layout.getHeight();
                        width = height * bitmap.getWidth() / bitmap.getHeight();
                    } else {
                        width = main_layout.getWidth();
                        height = width * bitmap.getHeight() / bitmap.getWidth();
                    }

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    resize_layout.setLayoutParams(params);
                    resize_layout.invalidate();

                }
                setImage2(bitmap, true);

                utils = Utils.getInstance(context, new int[]{main_layout.getWidth(), main_layout.getHeight()}, new int[]{width, height});
            }
        });


    }


    /**
     * Shows bitmap in iv_gestureView whatever the ratio mode. A null bitmap falls back to
     * origBitmap and resets changedimage to it; a bitmap with zero width or height is not shown.
     */
    private void setImage2(Bitmap bitmap, boolean isSet) {
        if (bitmap == null) {
            bitmap = origBitmap;
            changedimage = origBitmap;
        }

        if (bitmap != null) {
            if (bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
                iv_gestureView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Same layout sizing as setRatio without the two-thirds case; here isChanged stops the image
     * from being shown, and isSetOriginal also puts bitmap into the hold-to-compare view.
     */
    private void setLayoutRatio(final Bitmap bitmap, final boolean isSqare, final boolean isChanged, final boolean isSetOriginal) {


        main_layout.post(new Runnable() {
            @Override
            public void run() {
                selectedRatio = isSqare;
                if (isSqare) {

                    width = main_layout.getWidth();
                    height = main_layout.getWidth();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    resize_layout.setLayoutParams(params);
                    resize_layout.invalidate();
                } else {

                    if (bitmap == null) {
                        return;
                    }
                    float ratioOne = main_layout.getWidth() * 1.0f / main_layout.getHeight();
                    float ratioTwo = bitmap.getWidth() * 1.0f / bitmap.getHeight();

                    if (ratioOne > ratioTwo) {
                        height = main_layout.getHeight();
                        width = height * bitmap.getWidth() / bitmap.getHeight();
                    } else {
                        width = main_layout.getWidth();
                        height = width * bitmap.getHeight() / bitmap.getWidth();
                    }

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    resize_layout.setLayoutParams(params);
                    resize_layout.invalidate();

                }
                if (!isChanged) {
                    setImage(bitmap, true);
                }

                if (isSetOriginal) {

                    iv_gestureViewOriginal.setImageBitmap(bitmap);
                }
                utils = Utils.getInstance(context, new int[]{main_layout.getWidth(), main_layout.getHeight()}, new int[]{width, height});
            }
        });


    }


    /**
     * Updates the width and height fields with the fitted size of bitmap inside main_layout, using
     * the same rule as setRatio; a null bitmap changes nothing. main_layout's size is read
     * directly, so this must run after layout.
     */
    private void setGPULayout(Bitmap bitmap) {

        if (bitmap != null) {
            float ratioOne = main_layout.getWidth() * 1.0f / main_layout.getHeight();
            float ratioTwo = bitmap.getWidth() * 1.0f / bitmap.getHeight();

            if (ratioOne > ratioTwo) {
                height = main_layout.getHeight();
                width = height * bitmap.getWidth() / bitmap.getHeight();
            } else {
                width = main_layout.getWidth();
                height = width * bitmap.getHeight() / bitmap.getWidth();
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }


    }

    /**
     * Shows a render result: in "rect" mode in mMoveImg, otherwise in iv_gestureView. A null
     * bitmap falls back to origBitmap and resets changedimage to it; a zero-sized bitmap is
     * ignored.
     */
    private void setImage(Bitmap bitmap, boolean isSet) {
        if (bitmap == null) {
            bitmap = origBitmap;
            changedimage = origBitmap;
        }

        if (bitmap != null) {
            if (bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {

                if (ratio != "rect") {
                    iv_gestureView.setImageBitmap(bitmap);
                } else {
                    mMoveImg.setImageBitmap(bitmap);
                }

            }
        }
    }


    /**
     * Picks margins for size 0 to 4 and builds lastcount + 1 centre-cropped image views of bitmap,
     * each inset by margin, which grows by marginValue per view. Example: size 2 gives margins 40,
     * 100 and 160. Sizes 0 and 1 keep the previous marginValue, other sizes keep both previous
     * values, and margin stays at its grown value after the loop.
     */
    public void addLayout(int size, Bitmap bitmap) {

        lastcount = size;

        switch (size) {
            case 0:
                margin = 50;
                break;
            case 1:
                margin = 60;
                break;
            case 2:
                margin = 40;
                marginValue = 60;
                break;
            case 3:
                margin = 35;
                marginValue = 55;
                break;
            case 4:
                margin = 30;
                marginValue = 40;
                break;
        }

        iv_set_background.setImageBitmap(bitmap);

        int i = 0;
        while (i < (lastcount + 1)) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);// lParams parameters for bitmap
            params.setMargins(margin, margin, margin, margin);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            ImageView back_picframe = new ImageView(context);
            back_picframe.setImageBitmap(bitmap);
            back_picframe.setLayoutParams(params);
            back_picframe.setScaleType(ImageView.ScaleType.CENTER_CROP);


            margin = margin + marginValue;
            i++;
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {

            case 24:
                Uri uri = data.getData();

                if (uri.toString().contains("content")) {
                    imageLoader.loadImageSync(uri.toString(), options);
                } else {
                    imageLoader.loadImageSync("file://" + uri.toString(), options);
                }
                break;

        }

    }

    /**
     * Builds the rect mode background: a Gaussian-blurred copy of origBitmap, centre-cropped to a
     * square, scaled to resize_layout's size, with a clear window outlined in white. The window is
     * inset by one eighth of iv_set_background's width and height on each side, so a 1080 px wide
     * view gives 135 px on each side. It also places mMoveImg over the window according to the
     * photo's shape. Sizes are read from laid-out views, so they must already be measured.
     */
    private Bitmap drawRectRatio(float a, float b) {
        GPUImageGaussianBlurFilter gaussianFilter = new GPUImageGaussianBlurFilter(5.0f);
        GPUImage mGPUImage = new GPUImage(context);
        mGPUImage.setImage(origBitmap); // this loads image on the current thread, should be run in a thread

        mGPUImage.setFilter(gaussianFilter);
        mGPUImage.requestRender();
        Bitmap gass = mGPUImage.getBitmapWithFilterApplied();


        Bitmap mutableBitmap, mutableBitmap2;
        int squareWidthAndHeight;
        // Centre crop: for an 800x600 blur the square side is 600 and it starts at x = 400 − 300 =
        // 100; a portrait image is cropped vertically the same way.
        if (gass.getWidth() >= gass.getHeight()) {
            squareWidthAndHeight = gass.getHeight();

            mutableBitmap = Bitmap.createBitmap(
                    gass, gass.getWidth() / 2 - gass.getHeight() / 2, 0, squareWidthAndHeight, squareWidthAndHeight);

        } else {
            squareWidthAndHeight = gass.getWidth();

            mutableBitmap = Bitmap.createBitmap(
                    gass, 0, gass.getHeight() / 2 - gass.getWidth() / 2, squareWidthAndHeight, squareWidthAndHeight);

        }
        mutableBitmap2 = Bitmap.createScaledBitmap(mutableBitmap, resize_layout.getWidth(),
                resize_layout.getHeight(), false);
        Bitmap mutableBitmap3 = Bitmap.createBitmap(resize_layout.getWidth(),
                resize_layout.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas mutableBitmapCanvas = new Canvas(mutableBitmap3);
        // Create a new Paint
        final Paint paint = new Paint();
        paint.setAlpha(255);

        //Clear rectangle paint
        final Paint paintClear = new Paint();
        // Paint for the window: CLEAR makes the rectangle's pixels fully transparent.
        paintClear.setColor(getResources().getColor(
                android.R.color.transparent));
        paintClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Draw Background Bitmap
        mutableBitmapCanvas.drawBitmap(mutableBitmap2,
                0, 0, paint);

        //Draw Clear Rectangle Frame
        mutableBitmapCanvas.drawRect(
                iv_set_background.getWidth() / 8,
                iv_set_background.getHeight() / 8,
                iv_set_background.getWidth() - (iv_set_background.getWidth() / 8),
                iv_set_background.getHeight() - (iv_set_background.getHeight() / 8),
                paintClear);

        // Create a new Paint
        Paint rectPaint = new Paint();

        // A 2 px white outline drawn around the same rectangle.
        rectPaint.setStyle(Paint.Style.STROKE);

        rectPaint.setStrokeWidth(2f);
        rectPaint.setColor(Color.WHITE);
        mutableBitmapCanvas.drawRect(
                iv_set_background.getWidth() / 8,
                iv_set_background.getHeight() / 8,
                iv_set_background.getWidth() - (iv_set_background.getWidth() / 8),
                iv_set_background.getHeight() - (iv_set_background.getHeight() / 8),
                rectPaint);

        Log.i("touch coordinates", "touch x" + touchX);
        Log.i("touch coordinates", "touch y" + touchY);
        Log.i("gesture coordinates", "max x" + origBitmap.getWidth());
        Log.i("gesture coordinates", "max y" + origBitmap.getHeight());
        Log.i("screen_width", "screen resolution width" + width);
        Log.i("screen_height", "screen resolution height" + height);

        // Square photos are offset to the window's corner in both axes. Landscape photos keep the
        // gesture view's x and are scaled by 1.5, portrait photos keep its y and are scaled by 2,
        // with CENTER_CROP filling the view.
        if (origBitmap.getWidth() == origBitmap.getHeight()) {
            mMoveImg.setX(iv_gestureView.getX() + iv_set_background.getWidth() / 8);
            mMoveImg.setY(iv_gestureView.getTop() + iv_set_background.getHeight() / 8);
            mMoveImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (origBitmap.getWidth() > origBitmap.getHeight()) {
            mMoveImg.setX(iv_gestureView.getX());
            mMoveImg.setY(iv_gestureView.getTop() + iv_set_background.getHeight() / 8);
            mMoveImg.setScaleY(1.5f);
            mMoveImg.setScaleX(1.5f);
            mMoveImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (origBitmap.getWidth() < origBitmap.getHeight()) {
            mMoveImg.setX(iv_gestureView.getX() + iv_set_background.getWidth() / 8);
            mMoveImg.setY(iv_gestureView.getY());
            mMoveImg.setScaleX(2f);
            mMoveImg.setScaleY(2f);
            mMoveImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }


        return mutableBitmap3;
    }

    /**
     * Resets the inherited mTypeBanner to 0 on every resume.
     */
    @Override
    public void onResume() {

        super.onResume();

        mTypeBanner = 0;

    }

    /**
     * Smoothing fragment callbacks that need no action here.
     */
    @Override
    public void onEditStarted() {

    }

    @Override
    public void OnEditCompleted() {

    }

}
