/*
 * A RecyclerView that can cap its own height and sets itself up with a vertical
 * LinearLayoutManager, a fixed size and no over-scroll effect. The cap comes from the maxHeight
 * styled attribute or from setMaxHeight and is applied in onMeasure. measureScrapChild measures
 * one item at a given position and reports its size including margins.
 */
package com.renrilin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.renrilin.widget.recyclerview.R;

public class RecyclerView extends android.support.v7.widget.RecyclerView {

    /**
     * Height limit in pixels, where 0 or less means no cap.
     */
    private float mMaxHeight;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RecyclerView, attrs == null ? 0 : attrs.getStyleAttribute(), defStyle);
        // Defaults to 0, so no cap, when the attribute is not set.
        mMaxHeight = ta.getDimension(R.styleable.RecyclerView_maxHeight, 0);
        ta.recycle();
        init();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Only the size is clamped and the mode is kept: with maxHeight 300, an AT_MOST 500 spec
        // becomes AT_MOST 300, while a 200 spec stays 200.
        if (mMaxHeight > 0) {
            int height = MeasureSpec.getSize(heightSpec);
            if (height > mMaxHeight) {
                height = (int) mMaxHeight;
            }
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightSpec));
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * Leaves measuredDimension untouched when state holds no items. Otherwise it gets the view for
     * position and measures it against this view's padding and the view's own layout params. It
     * writes width plus left and right margins into index 0 and height plus top and bottom margins
     * into index 1, then hands the view back to the recycler, so measuredDimension needs at least
     * two slots.
     */
    public void measureScrapChild(Recycler recycler, State state, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        if (state.getItemCount() <= 0) {
            return;
        }
        View view = recycler.getViewForPosition(position);
        if (view != null) {
            LayoutParams p = (LayoutParams) view.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            recycler.recycleView(view);
        }
    }

    private void init() {
        setLayoutManager(new LinearLayoutManager(getContext(), android.support.v7.widget.LinearLayoutManager.VERTICAL, false));
        setHasFixedSize(true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Does not request a new layout, so the value takes effect on the next measure pass.
     */
    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }
}
