/*
 * Shows app-wide messages through one reused system toast whose view is a TextView styled on each
 * call. Every public showMsg fills in the package-wide defaults held in the static fields and
 * funnels into the eight-argument showToast. APP_CONTEXT must be set by code in this package
 * before any message is shown.
 */
package com.renrilin.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class MyToast {
    private static android.widget.Toast sToast;
    /**
     * Application context used to create the toast and resolve string ids; nothing in this class
     * assigns it.
     */
    static Context APP_CONTEXT;
    /**
     * Package-visible defaults; PageAlert copies them into its own fields when it is initialised,
     * so later changes here do not reach PageAlert.
     */
    static int GRAVITY = Gravity.CENTER;
    static int DURATION = ToastConfig.LENGTH_SHORT;
    static int TEXT_SIZE = 13;
    static int TEXT_COLOR = Color.WHITE;
    static int BACKGROUND_RES = 0;

    private static void showToast(String msg, @ColorInt int color, int textSize, @DrawableRes int bgRes, int gravity,
                                  int duration, int xOffset, int yOffset) {
        checkAppContext();
        // One toast is reused. Its view is replaced by a bare TextView that keeps the system
        // background, so getView() can later be cast to TextView. Text toasts have no view of
        // their own on hosts running Android 11 behaviour, where the TextView goes without it.
        if (sToast == null) {
            sToast = android.widget.Toast.makeText(APP_CONTEXT, "", android.widget.Toast.LENGTH_SHORT);

            View toastView = new TextView(APP_CONTEXT);
            if (sToast.getView() != null) toastView.setBackground(sToast.getView().getBackground());
            sToast.setView(toastView);
        }

        // A null or empty message still creates the shared toast but shows nothing.
        if (msg == null || msg.isEmpty()) {
            return;
        }

        // A custom background replaces the one on the shared view and stays for later calls, even
        // those passing 0, because the view is reused. Horizontal padding is four times the
        // ToastUtil.dpToPx value for 10, and vertical padding is that value once.
        if (bgRes > 0) {
            sToast.getView().setBackgroundResource(bgRes);
            int padding = ToastUtil.dpToPx(APP_CONTEXT, 10);
            sToast.getView().setPadding(4 * padding, padding, 4 * padding, padding);
        }

        sToast.setGravity(gravity, xOffset, yOffset);
        sToast.setDuration(duration);

        // The cast holds because the toast's view was set to a TextView when the toast was
        // created.
        TextView tv = (TextView) sToast.getView();
        tv.setTextColor(color);
        tv.setTextSize(textSize);
        tv.setText(msg);

        sToast.show();
    }

    private static void showToast(String msg, @ColorInt int color, int textSize, @DrawableRes int bgRes, int gravity,
                                  int duration) {
        showToast(msg, color, textSize, bgRes, gravity, duration, 0, 0);
    }

    private static void checkAppContext() {
        if (APP_CONTEXT == null) {
            throw new RuntimeException("you must init APP_CONTEXT first");
        }
    }

    private static void showMsg(String msg, @ColorInt int color, int textSize, @DrawableRes int bgRes, int gravity,
                                int duration) {
        showToast(msg, color, textSize, bgRes, gravity, duration);
    }

    public static void showMsg(String msg, int duration) {
        showToast(msg, TEXT_COLOR, TEXT_SIZE, BACKGROUND_RES, GRAVITY, duration);
    }

    public static void showMsg(String msg) {
        showToast(msg, TEXT_COLOR, TEXT_SIZE, BACKGROUND_RES, GRAVITY, DURATION);
    }

    /**
     * The id is resolved through APP_CONTEXT before showToast's own check runs, so APP_CONTEXT
     * must already be set.
     */
    public static void showMsg(@StringRes int stringId) {
        String message = APP_CONTEXT.getString(stringId);
        showToast(message, TEXT_COLOR, TEXT_SIZE, BACKGROUND_RES, GRAVITY, DURATION);
    }

    /**
     * The only public form taking offsets; they go to setGravity together with gravity.
     */
    public static void showMsg(String msg, int gravity, int xOffset, int yOffset) {
        showToast(msg, TEXT_COLOR, TEXT_SIZE, BACKGROUND_RES, gravity, DURATION, xOffset, yOffset);
    }


}
