package com.garreza.selfie.camera.face.stickers.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garreza.selfie.camera.face.stickers.activity.EditeurActivity;

/**
 * Keeps the latest sizes of the main layout and the photo (image) layout so new stickers and
 * text can be sized and centred on the photo.
 */
public class Utils {

    /**
     * One instance for the app. The sizes are whatever the latest getInstance call passed.
     */
    private static Utils instance;
    private int[] mainLayoutSize;
    private int[] imageLayoutSize;

    /**
     * Returns the shared instance and stores the given sizes, which replace the previous ones.
     */
    public static Utils getInstance(Context context, int[] mainLayoutSize, int[] imageLayoutSize) {
        if (instance == null) {
            instance = new Utils();
        }
        // The arrays are stored, not copied, so later changes to them by the caller show here.
        instance.mainLayoutSize = mainLayoutSize;
        instance.imageLayoutSize = imageLayoutSize;
        return instance;
    }

    /**
     * Default side of a new item: 40% of the photo's smaller side.
     */
    public int getDefaultItemSize() {
        // For example, a 1080×1350 photo gives 432. This needs getInstance to have been called
        // with a non-null image size.
        return (int) (Math.min(imageLayoutSize[0], imageLayoutSize[1]) * 0.4f);
    }

    /**
     * Places a view of the given size at the centre of the photo.
     */
    public void centreOnImage(View view, int width, int height) {
        // For example, a 1000×800 photo and a 200×100 view give x 400, y 350. The values are in
        // the parent's coordinates, taken as starting at the photo's top left.
        view.setX(imageLayoutSize[0] / 2f - width / 2f);
        view.setY(imageLayoutSize[1] / 2f - height / 2f);
    }

    /**
     * Moves the view by the finger's travel since {@code last} once it has gone past the touch
     * slop, and returns whether the view is being dragged.
     */
    public static boolean drag(View view, MotionEvent event, float[] last, boolean moved, int touchSlop) {
        float dx = event.getRawX() - last[0];
        float dy = event.getRawY() - last[1];
        // Until the slop is passed, last is kept, so distance is measured from the down point.
        // After that, every event moves the view.
        if (!moved && Math.hypot(dx, dy) < touchSlop) {
            return false;
        }
        view.setX(view.getX() + dx);
        view.setY(view.getY() + dy);
        // last moves only with the view, so each dx is the travel since the previous move.
        last[0] = event.getRawX();
        last[1] = event.getRawY();
        return true;
    }

    /**
     * A small round control (close, edit) drawn as a white symbol on a dark circle.
     */
    public static TextView createControl(Context context, String symbol) {
        TextView control = new TextView(context);
        control.setText(symbol);
        control.setTextColor(Color.WHITE);
        control.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        control.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xCC000000);
        control.setBackground(circle);
        return control;
    }

    /**
     * The dashed white frame shown around a selected item.
     */
    public static GradientDrawable createBorder(Context context) {
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.TRANSPARENT);
        // The stroke is 1dp wide, with 4dp dashes and 3dp gaps.
        border.setStroke(EditeurActivity.dpToPx(1, context), Color.WHITE, EditeurActivity.dpToPx(4, context), EditeurActivity.dpToPx(3, context));
        return border;
    }
}
