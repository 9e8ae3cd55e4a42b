package com.renrilin.widget;

import android.content.Context;

public class ToastUtil {

    /**
     * Rounded to the nearest pixel: 10dp at density 3.0 gives 30.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
