/*
 * Text that the user types in place on the photo. An EditText sits inside a padded frame that is
 * inset by half a control size, with the close control at the top left. The view is either editing
 * or not: editing shows the border and the close control, focuses the text and opens the keyboard,
 * disableAll leaves that mode, and a tap without a drag enters it again. Touch handling is split
 * between interception, which records the press and decides whether the view takes the gesture
 * from the text, and onTouchEvent, which drags or taps. The colour and its alpha are kept apart
 * and are combined each time the colour is set.
 */
package com.garreza.selfie.camera.face.stickers.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garreza.selfie.camera.face.stickers.R;
import com.garreza.selfie.camera.face.stickers.activity.EditeurActivity;
import com.garreza.selfie.camera.face.stickers.utils.JSONResponse;
import com.garreza.selfie.camera.face.stickers.utils.Utils;

/**
 * Text typed in place on the photo. While selected it shows a dashed border and a close control
 * and the words can be edited; a finger moves it and a tap reaches performClick.
 */
public class TextArtView extends RelativeLayout {

    private Utils utils;
    private FrameLayout frame;
    private EditText editText;
    private TextView close;
    private Drawable border;
    /**
     * textColor keeps the chosen colour so a later alpha change can be combined with it again;
     * textAlpha runs from 0 to 1.
     */
    private int textColor = Color.WHITE;
    private float textAlpha = 1;
    /**
     * Raw screen coordinates of the previous touch point, set on the press in
     * onInterceptTouchEvent and moved forward by Utils.drag.
     */
    private final float[] last = new float[2];
    /**
     * editing decides whether the text is focused and editable and what onInterceptTouchEvent
     * takes.
     */
    private boolean moved, placed, editing;
    private int touchSlop;

    public TextArtView(Context context, Utils utils) {
        super(context);
        this.utils = utils;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int control = EditeurActivity.dpToPx(24, context);
        // Wrap content lets the box grow with the text, while the minimum width set on the text
        // keeps it from getting narrower.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        setLayoutParams(params);

        border = Utils.createBorder(context);
        frame = new FrameLayout(context);
        int pad = EditeurActivity.dpToPx(1, context);
        frame.setPadding(pad, pad, pad, pad);
        LayoutParams frameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frameParams.setMargins(control / 2, control / 2, control / 2, control / 2);
        addView(frame, frameParams);

        editText = new EditText(context);
        editText.setBackgroundColor(Color.TRANSPARENT);
        int textPad = EditeurActivity.dpToPx(8, context);
        editText.setPadding(textPad, textPad, textPad, textPad);
        editText.setGravity(Gravity.CENTER);
        // The minimum width is the default item size, 40% of the photo's smaller side, or 120 dp
        // when there is no utils.
        editText.setMinWidth(utils != null ? utils.getDefaultItemSize() : EditeurActivity.dpToPx(120, context));
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        frame.addView(editText);

        close = Utils.createControl(context, "\u00D7");
        // With no alignment rule the close control sits at the top left, over the frame's corner.
        addView(close, new LayoutParams(control, control));
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(TextArtView.this);
            }
        });
        // A new text view starts in editing mode, so it is focused with the keyboard up.
        setEditing(true);
    }

    public void setTextArtEntity(JSONResponse.TextArtEntity textArtEntity) {
        editText.setText(textArtEntity.text);
        // The size is taken in sp.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textArtEntity.size);
        // The colour goes through setTextColor so the current alpha is applied to it.
        setTextColor(textArtEntity.color);
        setFontFromAssets(textArtEntity.font);
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * 1 is opaque; applied as the alpha of the text colour.
     */
    public void setTextAlpha(float alpha) {
        textAlpha = alpha;
        setTextColor(textColor);
    }

    public void setTextColor(int color) {
        textColor = color;
        // The top byte becomes the alpha scaled to 0..255 and the low 24 bits keep the RGB.
        // Example: alpha 0.5 and colour 0xFF3366CC give round(127.5) = 128 = 0x80, so the text
        // colour is 0x803366CC; the colour's own alpha is dropped.
        editText.setTextColor((Math.round(textAlpha * 255) << 24) | (color & 0xFFFFFF));
    }

    public void setTextBackground(int color) {
        editText.setBackgroundColor(color);
    }

    public void setTextGrevity(int gravity) {
        editText.setGravity(gravity);
    }

    /**
     * Loads the font file from the fonts assets folder, as the font list does.
     */
    public void setFontFromAssets(String name) {
        try {
            // The path is the folder named by the fontfilepath string resource, a slash, then the
            // file name; if loading fails the current typeface stays.
            editText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.fontfilepath) + "/" + name));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disableAll() {
        setEditing(false);
    }

    private void setEditing(boolean editing) {
        this.editing = editing;
        frame.setBackground(editing ? border : null);
        close.setVisibility(editing ? VISIBLE : GONE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (editing) {
            // Focusable in touch mode is turned on again because leaving editing mode made the
            // text unfocusable.
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        } else {
            editText.clearFocus();
            // An unfocusable text cannot be focused by a touch while not editing; the keyboard is
            // hidden through the text's window token.
            editText.setFocusable(false);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!placed && utils != null) {
            placed = true;
            utils.centreOnImage(this, w, h);
        }
    }

    /**
     * All touches are taken while not editing; while editing the text keeps taps (cursor) and a
     * drag past the touch slop is taken to move the view.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The press is recorded here because while editing the EditText takes the down event, so
        // onTouchEvent may never see it.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            last[0] = event.getRawX();
            last[1] = event.getRawY();
            moved = false;
        }
        // Example while editing: a 3 px move stays with the text for the cursor or selection, but
        // a move past the slop is intercepted and onTouchEvent drags from then on.
        return !editing || (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.hypot(event.getRawX() - last[0], event.getRawY() - last[1]) >= touchSlop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // moved stays set until the next press, so a lift after a drag is not treated as a
                // tap.
                moved = Utils.drag(this, event, last, moved, touchSlop);
                break;
            case MotionEvent.ACTION_UP:
                // A tap without a drag runs any click listener and goes back into editing mode,
                // which opens the keyboard.
                if (!moved) {
                    performClick();
                    setEditing(true);
                }
                break;
        }
        return true;
    }
}
