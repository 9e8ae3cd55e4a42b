/*
 * Keeps one Toast from this package for the current activity and reuses it for every message
 * there, building a new one when a message arrives for another activity. Every public showMsg
 * supplies defaults copied from MyToast's static fields at class initialisation, and all of them
 * end in showToast. destroy cancels the current toast and drops its reference, so the next message
 * creates a fresh one.
 */
package com.renrilin.widget;

import android.app.Activity;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

/**
 * 绑定页面级别的toast，不存在堆叠
 */
public final class PageAlert {
    /**
     * Holds the activity through its view's context until destroy runs or a message for another
     * activity replaces it.
     */
    private static Toast sToast;
    static int GRAVITY = MyToast.GRAVITY;
    static int DURATION = MyToast.DURATION;
    static int TEXT_SIZE = MyToast.TEXT_SIZE;
    static int TEXT_COLOR = MyToast.TEXT_COLOR;
    static int BACKGROUND_RES = MyToast.BACKGROUND_RES;


    private static void showToast(Activity activity, String msg, @ColorInt int color, int textSize, @DrawableRes int bgRes,
                                  int gravity, int duration) {
        // Nothing is built or shown for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The view's context matches the activity because the replacement TextView is created from
        // that activity.
        if (sToast == null || sToast.getView().getContext() != activity) {
            sToast = new Toast(activity);
            View toastView = new TextView(activity);
            toastView.setBackground(sToast.getView().getBackground());
            sToast.setView(toastView);
        }

        if (msg == null || msg.isEmpty()) {
            return;
        }

        // As in MyToast, a custom background set here stays on the reused view for later calls.
        if (bgRes > 0) {
            sToast.getView().setBackgroundResource(bgRes);
            int padding = ToastUtil.dpToPx(activity, 10);
            sToast.getView().setPadding(4 * padding, padding, 4 * padding, padding);
        }


        sToast.setGravity(gravity);
        sToast.setDuration(duration);

        TextView tv = (TextView) sToast.getView();
        tv.setTextColor(color);
        tv.setTextSize(textSize);
        tv.setText(msg);

        sToast.show();
    }

    private static void showMsg(Activity activity, String msg, @ColorInt int color, int textSize, @DrawableRes int bgRes, int gravity,
                                int duration) {
        showToast(activity, msg, color, textSize, bgRes, gravity, duration);
    }

    public static void showMsg(Activity activity, String msg, int duration) {
        showToast(activity, msg, TEXT_COLOR, TEXT_SIZE, BACKGROUND_RES, GRAVITY, duration);
    }

    public static void showMsg(Activity activity, String msg) {
        showToast(activity, msg, TEXT_COLOR, TEXT_SIZE, BACKGROUND_RES, GRAVITY, DURATION);
    }

    public static void showMsg(Activity activity, @StringRes int stringId) {
        // Checked before getString, which would otherwise be called on a null activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String message = activity.getString(stringId);
        showToast(activity, message, TEXT_COLOR, TEXT_SIZE, BACKGROUND_RES, GRAVITY, DURATION);
    }

    /**
     * When nothing is stored, it returns at once, so repeated calls do nothing further.
     */
    public static void destroy() {
        if (sToast == null) {
            return;
        }
        sToast.cancel();
        sToast = null;
    }

}
