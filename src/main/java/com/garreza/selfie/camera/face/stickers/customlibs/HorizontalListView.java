/*
 * Lays out an adapter's items as one horizontal row and scrolls it under the finger. A data
 * change, from the adapter or from setAdapter, sets a flag that the next measure pass acts on by
 * rebuilding every child from the adapter. Measuring sums the children's widths, and layout turns
 * the scroll offset into a left shift of the whole row, clamped to how far the row overhangs.
 * Touch moves change the offset and request layout again, and a lift close to where the press
 * began becomes an item click on the child under the finger.
 */
package com.garreza.selfie.camera.face.stickers.customlibs;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that lays its adapter's items out in one row, left to right, and scrolls sideways under
 * the finger. A view is made for every item, so it suits short lists.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private boolean mDataChanged;
    /**
     * mOffset is how many pixels the row is scrolled left, kept between 0 and mMaxOffset;
     * mMaxOffset is how far the row is wider than the list's inner width, worked out in onLayout.
     */
    private int mOffset;
    private int mMaxOffset;
    /**
     * mDownX is where the press began and tells a tap from a drag; mLastX is the previous move's
     * x, so each move scrolls only by the step since then.
     */
    private float mDownX;
    private float mLastX;
    private final int mTouchSlop;

    /**
     * Registered only on the current adapter: a change defers the rebuild to onMeasure, and an
     * invalidation drops every child and scrolls back to the start.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            removeAllViewsInLayout();
            mOffset = 0;
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first so its later changes no longer reach this list.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // The old adapter's children are dropped, so rebuildChildren has no views to hand back for
        // reuse, and the row starts unscrolled.
        removeAllViewsInLayout();
        mOffset = 0;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Asks the adapter again for every item, handing back the old child at that place as the
     * view to reuse.
     */
    private void rebuildChildren() {
        List<View> old = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // The adapter receives the old child at the same index as the view to reuse, whatever
            // its item type.
            View child = mAdapter.getView(i, i < old.size() ? old.get(i) : null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // A child keeps its own layout params, or else wraps its content; passing true stops
            // this add from requesting another layout while the measure pass is running.
            addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
        }
        mDataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            rebuildChildren();
        }
        int totalWidth = 0;
        int maxHeight = 0;
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A child with a fixed width gets exactly that width. Match or wrap content (negative
            // constants) get an unspecified width, so children take their content width and the
            // row can be wider than the list.
            int childWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            totalWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // resolveSize caps the width at what the parent allows: a 900 px row inside an at-most 600
        // px spec measures 600, and the rest is reached by scrolling.
        setMeasuredDimension(
                resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxHeight + verticalPadding, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int totalWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            totalWidth += getChildAt(i).getMeasuredWidth();
        }
        // Example: children 900 px in total, list 620 px with 10 px padding on each side gives an
        // inner width of 600 and mMaxOffset 300; a row narrower than the inner width gives 0 and
        // cannot scroll.
        mMaxOffset = Math.max(0, totalWidth - (right - left - getPaddingLeft() - getPaddingRight()));
        // Clamping again after the data or the size changed keeps a shorter row from staying
        // scrolled past its end.
        mOffset = Math.min(mOffset, mMaxOffset);
        int x = getPaddingLeft() - mOffset;
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    /**
     * Every touch goes to the list itself, so a press on an item can still start a scroll.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mLastX = mDownX;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises the offset: mLastX 200 and x 170 add 30, then the
                // result is clamped to 0..mMaxOffset and layout repositions the children.
                mOffset = Math.max(0, Math.min(mMaxOffset, mOffset + (int) (mLastX - event.getX())));
                mLastX = event.getX();
                requestLayout();
                break;
            case MotionEvent.ACTION_UP:
                // Only the distance from the press is checked, so a drag that ends back near its
                // start still counts as a click.
                if (Math.abs(event.getX() - mDownX) < mTouchSlop) {
                    clickAt((int) event.getX());
                }
                break;
        }
        return true;
    }

    /**
     * x is in this view's coordinates and is matched against the children's laid-out edges, which
     * already include the scroll shift; a point in the padding or past the last child clicks
     * nothing.
     */
    private void clickAt(int x) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight()) {
                performItemClick(child, i, mAdapter.getItemId(i));
                return;
            }
        }
    }
}
