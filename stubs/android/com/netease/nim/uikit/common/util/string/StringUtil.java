// Stands in for the IM UI kit (com.netease.nim.uikit), which is not served: its string helpers.
package com.netease.nim.uikit.common.util.string;

import android.text.TextUtils;

public class StringUtil {

    /** 0.456f gives "45%". */
    public static String getPercentString(float percent) {
        return String.format("%d%%", (int) (percent * 100));
    }

    /** Length counting every char outside ASCII (e.g. Chinese) as two. */
    public static int counterChars(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            count += str.charAt(i) < 128 ? 1 : 2;
        }
        return count;
    }

    /** The text without any whitespace. */
    public static String removeBlanks(String content) {
        if (content == null) {
            return null;
        }
        return content.replaceAll("\\s", "");
    }
}
