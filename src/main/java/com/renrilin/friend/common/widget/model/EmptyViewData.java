/*
 * Describes what an empty-state view shows: title, detail and icon string resources, a drawable,
 * an optional button with its text and click listener, a background colour, a top margin and an
 * optional style config. Constructors chain from the most specific to the least, so each one only
 * sets its own extra field. Title and drawable fall back to library resources, and every other
 * field is 0 or null until set.
 */
package com.renrilin.friend.common.widget.model;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;

import com.renrilin.friend.common.R;

public class EmptyViewData {

    /**
     * Default title, used when neither a constructor argument nor a setter replaces it.
     */
    @StringRes
    private int mEmptyTitleStringRes = R.string.empty_data;

    @StringRes
    private int mEmptyDetailStringRes;

    @StringRes
    private int mIconStringRes;

    private int mMarginTop;

    @DrawableRes
    private int mDrawableRes = R.drawable.image_empty;

    /**
     * 0 unless given by the three-argument constructor or the setter.
     */
    @StringRes
    private int mButtonStringRes;

    /**
     * Stored as a plain int with no resource annotation, unlike the string and drawable fields.
     */
    private int mBackgroundColor;

    private View.OnClickListener mButtonClickListener;

    private EmptyStyleConfig mEmptyStyleConfig;

    public EmptyViewData() {
    }

    public EmptyViewData(@StringRes int emptyStringRes) {
        mEmptyTitleStringRes = emptyStringRes;
    }

    public EmptyViewData(@DrawableRes int drawableRes, @StringRes int emptyStringRes) {
        this(emptyStringRes);
        mDrawableRes = drawableRes;
    }

    /**
     * Delegates through the two-argument and one-argument constructors, so it ends up setting the
     * title, the drawable and the button text.
     */
    public EmptyViewData(@DrawableRes int drawableRes, @StringRes int emptyStringRes, @StringRes int btnStringRes) {
        this(drawableRes, emptyStringRes);
        mButtonStringRes = btnStringRes;
    }

    public void setEmptyTitleStringRes(int emptyTitleStringRes) {
        this.mEmptyTitleStringRes = emptyTitleStringRes;
    }

    public void setEmptyDetailStringRes(int emptyDetailStringRes) {
        this.mEmptyDetailStringRes = emptyDetailStringRes;
    }

    public void setIconStringRes(int iconStringRes) {
        this.mIconStringRes = iconStringRes;
    }

    public int getEmptyTitleStringRes() {
        return mEmptyTitleStringRes;
    }

    public int getEmptyDetailStringRes() {
        return mEmptyDetailStringRes;
    }

    public int getIconStringRes() {
        return mIconStringRes;
    }

    public int getMarginTop() {
        return mMarginTop;
    }

    public void setMarginTop(int marginTop) {
        this.mMarginTop = marginTop;
    }

    public int getDrawableRes() {
        return mDrawableRes;
    }

    public void setDrawableRes(int drawableRes) {
        this.mDrawableRes = drawableRes;
    }

    public int getButtonStringRes() {
        return mButtonStringRes;
    }

    public void setButtonStringRes(int buttonStringRes) {
        this.mButtonStringRes = buttonStringRes;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }

    public void setButtonClickListener(View.OnClickListener buttonClickListener) {
        this.mButtonClickListener = buttonClickListener;
    }

    public View.OnClickListener getButtonClickListener() {
        return mButtonClickListener;
    }

    public EmptyStyleConfig getEmptyStyleConfig() {
        // A missing config yields a fresh default instance that is not stored, so edits to it are
        // lost. Each call returns a new object until setEmptyStyleConfig is used.
        if (mEmptyStyleConfig == null) {
            return new EmptyStyleConfig();
        }
        return mEmptyStyleConfig;
    }

    public void setEmptyStyleConfig(EmptyStyleConfig emptyStyleConfig) {
        this.mEmptyStyleConfig = emptyStyleConfig;
    }
}
