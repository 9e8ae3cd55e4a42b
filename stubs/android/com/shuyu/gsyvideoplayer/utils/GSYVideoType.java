// Stand-in for GSYVideoPlayer's GSYVideoType (not served by Maven Central): the shared show type (scaling
// mode) that the players and measure helpers read.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {

    /** Fit the whole video inside the view. */
    public static final int SCREEN_TYPE_DEFAULT = 0;
    public static final int SCREEN_TYPE_16_9 = 1;
    public static final int SCREEN_TYPE_4_3 = 2;
    /** Cover the view, cropping what overflows. */
    public static final int SCREEN_TYPE_FULL = 4;
    /** Stretch to the view's size. */
    public static final int SCREEN_MATCH_FULL = -4;

    private static int sShowType = SCREEN_TYPE_DEFAULT;

    public static int getShowType() {
        return sShowType;
    }

    public static void setShowType(int showType) {
        sShowType = showType;
    }
}
