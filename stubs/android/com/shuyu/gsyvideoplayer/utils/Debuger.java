// Stand-in for GSYVideoPlayer's Debuger (not served by Maven Central): the player's switchable log.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {

    private static final String TAG = "GSYVideoPlayer";

    private static boolean sEnable = false;

    public static void enable() {
        sEnable = true;
    }

    public static void printfLog(String log) {
        if (sEnable && log != null) {
            Log.i(TAG, log);
        }
    }
}
