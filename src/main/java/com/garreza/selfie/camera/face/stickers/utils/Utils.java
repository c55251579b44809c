package com.garreza.selfie.camera.face.stickers.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Keeps the latest sizes of the main layout and the photo (image) layout so new stickers and
 * text can be sized and centred on the photo.
 */
public class Utils {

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
        instance.mainLayoutSize = mainLayoutSize;
        instance.imageLayoutSize = imageLayoutSize;
        return instance;
    }

    /**
     * Default side of a new item: 40% of the photo's smaller side.
     */
    public int getDefaultItemSize() {
        return (int) (Math.min(imageLayoutSize[0], imageLayoutSize[1]) * 0.4f);
    }

    public float getImageCenterX() {
        return imageLayoutSize[0] / 2f;
    }

    public float getImageCenterY() {
        return imageLayoutSize[1] / 2f;
    }

    public static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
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
        border.setStroke(dp(context, 1), Color.WHITE, dp(context, 4), dp(context, 3));
        return border;
    }
}
