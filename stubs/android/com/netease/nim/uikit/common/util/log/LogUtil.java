// Stands in for the IM UI kit (com.netease.nim.uikit), which is not served: its log helper, over android.util.Log.
package com.netease.nim.uikit.common.util.log;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "ui_kit";

    public static void info(Class<?> clazz, String msg) {
        Log.i(TAG, clazz.getSimpleName() + ": " + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
