// Stand-in for a MultiTouchListener: drags a view with one finger and scales it with two.
package com.myandroid.views;

import android.view.MotionEvent;
import android.view.View;

public class MultiTouchListener implements View.OnTouchListener {

    private float mLastX;
    private float mLastY;
    private float mLastSpacing;

    public MultiTouchListener() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mLastSpacing = spacing(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining) - event.getX() + event.getRawX();
                mLastY = event.getY(remaining) - event.getY() + event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float spacing = spacing(event);
                    if (mLastSpacing > 0 && spacing > 0) {
                        float scale = spacing / mLastSpacing;
                        v.setScaleX(v.getScaleX() * scale);
                        v.setScaleY(v.getScaleY() * scale);
                    }
                    mLastSpacing = spacing;
                } else {
                    v.setTranslationX(v.getTranslationX() + event.getRawX() - mLastX);
                    v.setTranslationY(v.getTranslationY() + event.getRawY() - mLastY);
                    mLastX = event.getRawX();
                    mLastY = event.getRawY();
                }
                break;
        }
        return true;
    }

    private static float spacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
