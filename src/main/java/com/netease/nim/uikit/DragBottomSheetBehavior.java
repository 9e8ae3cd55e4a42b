package com.netease.nim.uikit;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A BottomSheetBehavior whose dragging by the user can be switched off; the sheet then moves only when the
 * code sets its peek height or state.
 */
public class DragBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    private boolean allowUserDragging = true;

    public DragBottomSheetBehavior() {
    }

    public DragBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowUserDragging(boolean allowUserDragging) {
        this.allowUserDragging = allowUserDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return allowUserDragging && super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return allowUserDragging && super.onTouchEvent(parent, child, event);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target,
                                       int axes, int type) {
        return allowUserDragging && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }
}
