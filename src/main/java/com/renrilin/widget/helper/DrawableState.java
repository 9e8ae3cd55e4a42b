/*
 * Pairs one or more view state types with the drawable to show for them; DrawableHelper turns each
 * pair into one StateListDrawable entry through getTypeIntArray and getDrawable.
 */
package com.renrilin.widget.helper;

import android.graphics.drawable.Drawable;

/**
 * <p>State types and their drawable for one entry of a {@link android.graphics.drawable.StateListDrawable}</p>
 */

class DrawableState {
    private DrawableStateType[] mDrawableStateTypes;
    private Drawable mDrawable;

    public DrawableState(DrawableStateType stateType, Drawable drawable) {
        mDrawableStateTypes = new DrawableStateType[] { stateType };
        mDrawable = drawable;
    }

    public DrawableState(DrawableStateType[] stateTypes, Drawable drawable) {
        mDrawableStateTypes = stateTypes;
        mDrawable = drawable;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    /**
     * Builds a new array on each call, in the stored order; StateListDrawable uses the entry only
     * when every value holds.
     */
    public int[] getTypeIntArray() {
        int[] types = new int[mDrawableStateTypes.length];
        for (int i = 0; i < types.length; i++) {
            types[i] = mDrawableStateTypes[i].getValue();
        }
        return types;
    }
}
