/*
 * Holds optional styling values for an empty-state page: colour resource ids, sizes and top
 * margins for its icon, title, detail text and button, plus the button background resource. It
 * only stores what callers set: every field starts at 0, and no value is validated or converted
 * here.
 */
package com.renrilin.friend.common.widget.model;

import android.support.annotation.ColorRes;

/**
 * Plain mutable bean. A caller fills it in and passes it to EmptyViewData.setEmptyStyleConfig,
 * whose getter hands back a new blank instance when none was set.
 */
public class EmptyStyleConfig {

    /**
     * 设置空页面图标的颜色
     */
    @ColorRes
    private int mIconColorRes;

    /**
     * 设置空页面图标的大小
     */
    private int mIconSize;

    /**
     * 设置空页面图标的宽度
     */
    private int mIconWidth;

    /**
     * 设置空页面图标的高度
     */
    private int mIconHeight;

    /**
     * 设置空页面主标题的颜色
     */
    @ColorRes
    private int mTitleColorRes;

    /**
     * 设置空页面主标题的字体大小
     */
    private int mTitleSize;

    /**
     * 设置空页面主标题的Margin
     */
    private int mTitleMarginTop;

    /**
     * 设置空页面子标题的颜色
     */
    @ColorRes
    private int mDetailColorRes;

    /**
     * 设置空页面子标题的字体大小
     */
    private int mDetailTextSize;

    /**
     * 设置空页面子标题的Margin
     */
    private int mDetailMarginTop;

    /**
     * 设置空页面按钮的字体颜色
     */
    @ColorRes
    private int mButtonTextColorRes;

    /**
     * 设置空页面按钮的字体大小
     */
    private int mButtonTextSize;

    /**
     * 设置空页面按钮的Margin
     */
    private int mButtonMarginTop;

    /**
     * 设置空页面按钮的背景
     */
    private int mButtonBackgroundRes;

    /**
     * Returns the colour resource id as stored, not a resolved colour value; 0 means it was never
     * set.
     */
    public int getIconColorRes() {
        return mIconColorRes;
    }

    public void setIconColorRes(@ColorRes int iconColorRes) {
        this.mIconColorRes = iconColorRes;
    }

    /**
     * A single icon size is kept apart from the separate width and height below, and this class
     * does not relate them.
     */
    public int getIconSize() {
        return mIconSize;
    }

    public void setIconSize(int iconSize) {
        this.mIconSize = iconSize;
    }

    public int getIconWidth() {
        return mIconWidth;
    }

    public void setIconWidth(int iconWidth) {
        this.mIconWidth = iconWidth;
    }

    public int getIconHeight() {
        return mIconHeight;
    }

    public void setIconHeight(int iconHeight) {
        this.mIconHeight = iconHeight;
    }

    public int getTitleColorRes() {
        return mTitleColorRes;
    }

    public void setTitleColorRes(@ColorRes int titleColorRes) {
        this.mTitleColorRes = titleColorRes;
    }

    /**
     * Sizes and margins are raw ints with no unit applied here; the reader decides how to
     * interpret them.
     */
    public int getTitleSize() {
        return mTitleSize;
    }

    public void setTitleSize(int titleSize) {
        this.mTitleSize = titleSize;
    }

    public int getTitleMarginTop() {
        return mTitleMarginTop;
    }

    /**
     * Each margin is stored per element, so title, detail and button spacing can be set
     * independently.
     */
    public void setTitleMarginTop(int titleMarginTop) {
        this.mTitleMarginTop = titleMarginTop;
    }

    public int getDetailColorRes() {
        return mDetailColorRes;
    }

    public void setDetailColorRes(@ColorRes int detailColorRes) {
        this.mDetailColorRes = detailColorRes;
    }

    public int getDetailTextSize() {
        return mDetailTextSize;
    }

    public void setDetailTextSize(int detailTextSize) {
        this.mDetailTextSize = detailTextSize;
    }

    public int getDetailMarginTop() {
        return mDetailMarginTop;
    }

    public void setDetailMarginTop(int detailMarginTop) {
        this.mDetailMarginTop = detailMarginTop;
    }

    public int getButtonTextColorRes() {
        return mButtonTextColorRes;
    }

    public void setButtonTextColorRes(@ColorRes int buttonTextColorRes) {
        this.mButtonTextColorRes = buttonTextColorRes;
    }

    public int getButtonTextSize() {
        return mButtonTextSize;
    }

    public void setButtonTextSize(int buttonTextSize) {
        this.mButtonTextSize = buttonTextSize;
    }

    public int getButtonMarginTop() {
        return mButtonMarginTop;
    }

    public void setButtonMarginTop(int buttonMarginTop) {
        this.mButtonMarginTop = buttonMarginTop;
    }

    /**
     * Unlike the colour fields, the background resource has no resource-type annotation, so any
     * int is accepted.
     */
    public int getButtonBackgroundRes() {
        return mButtonBackgroundRes;
    }

    public void setButtonBackgroundRes(int buttonBackgroundRes) {
        this.mButtonBackgroundRes = buttonBackgroundRes;
    }
}
