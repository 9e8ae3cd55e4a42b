/*
 * Static helpers for reading a stream into text, null-tolerant emptiness checks, lenient number
 * parsing with fallback values, and capped count labels. The methods are independent of one
 * another, apart from isEmpty backing isNotEmpty and getValidateValue, and the one-argument toLong
 * and toInt delegating to their two-argument forms with zero.
 */
package com.renrilin.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import kotlin.jvm.JvmStatic;

public class StringUtils {
    private static final int CACHE_SIZE = 1024 * 4;
    private static final int MAX_DISPLAY_NUM = 999;

    /**
     * Reads 4 KB chunks until read returns 0 or less, then decodes all collected bytes as UTF-8.
     * The finally block closes the stream whether or not reading succeeded. Any Exception or
     * OutOfMemoryError prints its trace and yields null.
     */
    @JvmStatic
    public static String stringFromInputStream(InputStream inputStream) {
        try {
            byte[] buff = new byte[CACHE_SIZE];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int i;
            while ((i = inputStream.read(buff, 0, CACHE_SIZE)) > 0) {
                baos.write(buff, 0, i);
            }
            return baos.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError omm) {
            omm.printStackTrace();
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * String
     */

    /**
     * 字符串是否为空
     */
    @JvmStatic
    public static boolean isEmpty(final CharSequence str) {
        return str == null || str.length() == 0;
    }

    @JvmStatic
    public static boolean isNotEmpty(final CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * 增加默认值
     */
    @JvmStatic
    public static String getValidateValue(String value, String defaultValue) {
        if (isEmpty(value)) {
            return defaultValue;
        }
        return value;
    }

    /**
     * Catching Exception covers both NumberFormatException for bad text and NullPointerException
     * for null, so "abc" and null both give defaultVal.
     */
    @JvmStatic
    public static double convertDouble(String v, double defaultVal) {
        try {
            return Double.parseDouble(v);
        } catch (Exception ignore) {
        }

        return defaultVal;
    }

    @JvmStatic
    public static int convertInt(String v, int defaultVal) {
        try {
            return Integer.parseInt(v);
        } catch (Exception ignore) {
        }

        return defaultVal;
    }

    /**
     * 判断字符串是否为纯数字组成
     */
    @JvmStatic
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Walks from the last character to the first, so one non-digit anywhere fails: "1.5" and
        // "-3" both return false.
        for (int i = str.length(); --i >= 0; ) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /*
     * Long
     */

    /**
     * 获取long的一个默认值
     */
    @JvmStatic
    public static long toLong(Long v, long defaultValue) {
        // Unboxes only when non-null, so a null Long gives defaultValue instead of a
        // NullPointerException.
        return v != null ? v : defaultValue;
    }

    @JvmStatic
    public static long toLong(Long v) {
        return StringUtils.toLong(v, 0L);
    }

    /*
     * Integer
     */

    @JvmStatic
    public static int toInt(Integer v, int defaultValue) {
        return v != null ? v : defaultValue;
    }

    @JvmStatic
    public static int toInt(Integer v) {
        return StringUtils.toInt(v, 0);
    }

    /**
     * Goes through String.valueOf, so an Integer 7 or the text "7" both parse to 7, but a Double
     * 7.0 becomes "7.0", fails, prints its trace and yields defaultValue. Only
     * NumberFormatException is caught.
     */
    @JvmStatic
    public static int parseInt(Object obj, int defaultValue) {
        if (obj != null) {
            try {
                return Integer.parseInt(String.valueOf(obj));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    @JvmStatic
    public static long parseLong(Object obj, long defaultValue) {
        if (obj != null) {
            try {
                return Long.parseLong(String.valueOf(obj));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    @JvmStatic
    public static double parseDouble(Object obj, double defaultValue) {
        if (obj != null) {
            try {
                return Double.parseDouble(String.valueOf(obj));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * Values of 1000 and up show whole thousands with a K+ suffix, capped at 999: 12345 gives
     * "12K+" and 5000000 gives "999K+". Below 1000, and for every negative value, integer division
     * leaves div at 0 or less, so the plain number is returned, e.g. -5000 gives "-5000".
     */
    @JvmStatic
    public static String formatThousand(final long value) {
        final long div = value / 1000;
        if (div > 0) {
            return String.format("%dK+", div > MAX_DISPLAY_NUM ? MAX_DISPLAY_NUM : div);
        }

        return String.valueOf(value);
    }

    /**
     * Anything above 99 collapses to "99+", while 99 and below, negatives included, print
     * unchanged.
     */
    @JvmStatic
    public static String formatHundred(final long value) {
        if (value > 99) {
            return "99+";
        }
        return String.valueOf(value);
    }
}
