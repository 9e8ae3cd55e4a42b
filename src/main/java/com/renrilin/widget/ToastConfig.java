/*
 * Collects toast settings through chained setters, starting from the values currently held in
 * MyToast's static fields. On apply it copies them into the static fields of both MyToast and
 * PageAlert, and the application context goes to MyToast only.
 */
package com.renrilin.widget;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ToastConfig {

    /**
     * Durations in milliseconds.
     */
    public static final int LENGTH_SHORT = 2000;
    public static final int LENGTH_LONG = 3500;

    @ColorInt
    private int TEXT_COLOR = MyToast.TEXT_COLOR;
    @DrawableRes
    private int BACKGROUND_RES = MyToast.BACKGROUND_RES;
    private int DURATION = MyToast.DURATION;
    private int TEXT_SIZE = MyToast.TEXT_SIZE;
    private int GRAVITY = MyToast.GRAVITY;
    /**
     * The application context, so the stored reference does not keep an Activity alive.
     */
    private Context APP_CONTEXT;

    private ToastConfig(Context context) {
        APP_CONTEXT = context.getApplicationContext();
    }

    /**
     * Each call makes a new object, and nothing is shared until apply.
     */
    public static ToastConfig getInstance(Context context) {
        return new ToastConfig(context);
    }

    public ToastConfig setDuration(@Duration int duration) {
        DURATION = duration;
        return this;
    }

    public ToastConfig setTextColor(@ColorInt int textColor) {
        TEXT_COLOR = textColor;
        return this;
    }

    public ToastConfig setBackgroundRes(@DrawableRes int bgRes) {
        BACKGROUND_RES = bgRes;
        return this;
    }

    public ToastConfig setTextSize(int textSize) {
        TEXT_SIZE = textSize;
        return this;
    }

    public ToastConfig setGravity(int mGravity) {
        GRAVITY = mGravity;
        return this;
    }

    public void apply() {
        MyToast.TEXT_COLOR = PageAlert.TEXT_COLOR = TEXT_COLOR;
        MyToast.BACKGROUND_RES = PageAlert.BACKGROUND_RES = BACKGROUND_RES;
        MyToast.TEXT_SIZE = PageAlert.TEXT_SIZE = TEXT_SIZE;
        MyToast.DURATION = PageAlert.DURATION = DURATION;
        MyToast.GRAVITY = PageAlert.GRAVITY = GRAVITY;
        MyToast.APP_CONTEXT = APP_CONTEXT;
    }

    /**
     * Source-only check that lets setDuration accept just LENGTH_SHORT or LENGTH_LONG.
     */
    @IntDef(value = {LENGTH_SHORT, LENGTH_LONG})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration {
    }
}
