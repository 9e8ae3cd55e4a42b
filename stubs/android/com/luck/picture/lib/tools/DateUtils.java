// Stand-in for PictureSelector 2.x's com.luck.picture.lib.tools.DateUtils (the served
// PictureSelector lacks timeParse).
package com.luck.picture.lib.tools;

import java.util.Locale;

public final class DateUtils {
    private DateUtils() {
    }

    /** A duration in milliseconds as minutes:seconds, e.g. 62000 gives "01:02". */
    public static String timeParse(long duration) {
        long seconds = Math.round(duration / 1000.0);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
