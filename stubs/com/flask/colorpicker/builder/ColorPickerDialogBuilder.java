// Stand-in for flask ColorPickerDialogBuilder: a dialog of colour swatches spread round the hue circle.
package com.flask.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridLayout;

import com.flask.colorpicker.ColorPickerView;

public class ColorPickerDialogBuilder {

    private Context mContext;
    private int mDensity = 8;
    private int mSelected;
    private CharSequence mPositiveText;
    private ColorPickerClickListener mPositiveListener;
    private CharSequence mNegativeText;
    private DialogInterface.OnClickListener mNegativeListener;

    private ColorPickerDialogBuilder(Context context) {
        mContext = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    /**
     * The wheel type is ignored in this stub, whereas the flask library uses it to choose how its
     * colour wheel is drawn.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        mDensity = density;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, ColorPickerClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
        return this;
    }

    public AlertDialog build() {
        final Integer[] colors = new Integer[mDensity];
        final View[] swatches = new View[mDensity];
        GridLayout grid = new GridLayout(mContext);
        grid.setColumnCount(4);
        int size = (int) (48 * mContext.getResources().getDisplayMetrics().density);
        for (int i = 0; i < mDensity; i++) {
            // Unlike the library's colour wheel, density here is just the number of swatches, each
            // at full saturation and brightness with evenly spaced hues, so density 8 gives hues
            // 0, 45, 90 and so on up to 315.
            colors[i] = Color.HSVToColor(new float[]{360f * i / mDensity, 1f, 1f});
            final int index = i;
            View swatch = new View(mContext);
            swatch.setBackgroundColor(colors[i]);
            swatch.setAlpha(i == 0 ? 1f : 0.4f);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swatches[mSelected].setAlpha(0.4f);
                    mSelected = index;
                    v.setAlpha(1f);
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            grid.addView(swatch, params);
            swatches[i] = swatch;
        }
        return new AlertDialog.Builder(mContext)
                .setView(grid)
                .setPositiveButton(mPositiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mPositiveListener != null) {
                            mPositiveListener.onClick(dialog, colors[mSelected], colors);
                        }
                    }
                })
                .setNegativeButton(mNegativeText, mNegativeListener)
                .create();
    }
}
