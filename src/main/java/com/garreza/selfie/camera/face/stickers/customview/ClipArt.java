/*
 * A sticker the user can move on the photo. The image view is inset by half a control size on
 * every side, so the round close and edit controls overlap its top corners; the controls and the
 * dashed border show while it is active and disableAll hides them. Every touch goes both to a
 * gesture detector, which reports single and double taps to the listener, and to a drag routine
 * that moves the view once the finger passes the touch slop. On its first size it moves to the
 * centre of the photo as recorded in Utils.
 */
package com.garreza.selfie.camera.face.stickers.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garreza.selfie.camera.face.stickers.activity.EditeurActivity;
import com.garreza.selfie.camera.face.stickers.utils.JSONResponse;
import com.garreza.selfie.camera.face.stickers.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A sticker placed on the photo: the image inside a dashed border with a close control (top
 * left) and an edit control (top right). A finger moves it; a tap reaches performClick.
 */
public class ClipArt extends RelativeLayout {

    /**
     * Callbacks to the host; each one is skipped while no listener is set, and onEditClicked
     * receives the sticker's image uri.
     */
    public interface ClipArtListner {
        void onDoubleTapped(View v);

        void onSingleTaped(View v);

        void onEditClicked(String meme, View v);

        void onClosed(View v);
    }

    private Utils utils;
    private ImageView image;
    private TextView close, edit;
    private Drawable border;
    private JSONResponse.ClipArtEntity clipArtEntity;
    private ClipArtListner listener;
    private GestureDetector gestureDetector;
    /**
     * Raw screen x and y of the previous touch point; raw coordinates are used because the view
     * itself moves during the drag, which would shift coordinates relative to it.
     */
    private final float[] last = new float[2];
    /**
     * moved tells whether the current gesture has become a drag; placed makes the centring in
     * onSizeChanged happen only once.
     */
    private boolean moved, placed;
    private int touchSlop;

    public ClipArt(Context context, Utils utils) {
        super(context);
        this.utils = utils;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int control = EditeurActivity.dpToPx(24, context);
        // The box is the default item size plus one control, since the image has a margin of half
        // a control on each side. Example: a 1000x800 px photo gives a 320 px item; with a 72 px
        // control at 3x density the box is 392 px square.
        int size = utils != null ? utils.getDefaultItemSize() : EditeurActivity.dpToPx(120, context);
        LayoutParams params = new LayoutParams(size + control, size + control);
        params.addRule(CENTER_IN_PARENT);
        setLayoutParams(params);

        border = Utils.createBorder(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int pad = EditeurActivity.dpToPx(4, context);
        image.setPadding(pad, pad, pad, pad);
        LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageParams.setMargins(control / 2, control / 2, control / 2, control / 2);
        addView(image, imageParams);

        close = Utils.createControl(context, "\u00D7");
        LayoutParams closeParams = new LayoutParams(control, control);
        closeParams.addRule(ALIGN_PARENT_LEFT);
        addView(close, closeParams);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClosed(ClipArt.this);
                }
            }
        });

        edit = Utils.createControl(context, "\u270E");
        LayoutParams editParams = new LayoutParams(control, control);
        editParams.addRule(ALIGN_PARENT_RIGHT);
        addView(edit, editParams);
        edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reads clipArtEntity, so setClipArtEntity has to be called before the edit
                    // control can be tapped.
                    listener.onEditClicked(clipArtEntity.uri, ClipArt.this);
                }
            }
        });

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTaped(ClipArt.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleTapped(ClipArt.this);
                }
                return true;
            }
        });
        setControlsVisible(true);
    }

    /**
     * Keeps the entity for the edit callback and has the shared image loader load its uri into the
     * image view.
     */
    public void setClipArtEntity(JSONResponse.ClipArtEntity clipArtEntity) {
        this.clipArtEntity = clipArtEntity;
        ImageLoader.getInstance().displayImage(clipArtEntity.uri, image);
    }

    public void setOnClipArtListner(ClipArtListner listener) {
        this.listener = listener;
    }

    public void disableAll() {
        setControlsVisible(false);
    }

    private void setControlsVisible(boolean visible) {
        // The border is set on the image view, so with its 4 dp padding it frames the picture.
        image.setBackground(visible ? border : null);
        close.setVisibility(visible ? VISIBLE : GONE);
        edit.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Once the size is known, the sticker is centred on the photo instead of the parent.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centring needs both the measured size and the photo size kept in Utils; without utils
        // the sticker stays at the parent's centre from CENTER_IN_PARENT.
        if (!placed && utils != null) {
            placed = true;
            utils.centreOnImage(this, w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event before the switch below, so taps reach the listener while
        // the drag is handled here.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last[0] = event.getRawX();
                last[1] = event.getRawY();
                moved = false;
                // Any press shows the controls again.
                setControlsVisible(true);
                break;
            case MotionEvent.ACTION_MOVE:
                moved = Utils.drag(this, event, last, moved, touchSlop);
                break;
            case MotionEvent.ACTION_UP:
                // A lift without a drag runs any click listener set on the sticker and keeps the
                // controls shown.
                if (!moved) {
                    performClick();
                    setControlsVisible(true);
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
