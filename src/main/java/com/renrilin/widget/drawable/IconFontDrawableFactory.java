package com.renrilin.widget.drawable;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

/**
 * Create a drawable factory with IconFont
 */
public class IconFontDrawableFactory {

    /**
     * IconFont assets path
     */
    private static final String sIconFontPath = "fonts/iconfont.ttf";

    /**
     * Get Iconfont typeface from assets
     * @param context the Context
     * @return iconfont typeface
     */
    public static Typeface createIconFontTypeface(Context context) {
        // Reads the font file from assets on every call. Typeface.createFromAsset throws a
        // RuntimeException if the asset is missing.
        return Typeface.createFromAsset(context.getAssets(), sIconFontPath);
    }

    /**
     * create a iconfont drawable object
     * @param context the Context
     * @param resId text resource id
     * @param dimenFontSizeResId dim font resource id
     * @param colorId color id
     * @param dimeSizeResId size width and height
     * @return the iconfont has drawn drawable
     */
    public static IconFontDrawable createIconFontDrawable(Context context,
                                                          @StringRes int resId,
                                                          @DimenRes int dimenFontSizeResId,
                                                          @ColorRes int colorId,
                                                          @DimenRes int dimeSizeResId) {
        // One dimen serves as both width and height, so the drawable is square.
        return createIconFontDrawable(context, resId, dimenFontSizeResId, colorId, dimeSizeResId, dimeSizeResId);
    }

    /**
     * create a iconfont drawable object
     * @param context the Context
     * @param resId text resource id
     * @param dimenFontSizeResId dim font resource id
     * @param colorId color id
     * @param dimeWidthSizeResId width size dim resource id
     * @param dimeHeightSizeResId height size dim resource id
     * @return the iconfont has drawn drawable
     */
    public static IconFontDrawable createIconFontDrawable(Context context,
                                                          @StringRes int resId,
                                                          @DimenRes int dimenFontSizeResId,
                                                          @ColorRes int colorId,
                                                          @DimenRes int dimeWidthSizeResId,
                                                          @DimenRes int dimeHeightSizeResId) {
        // getText may return styled text, but only its plain string reaches the drawable, so any
        // spans are dropped.
        final CharSequence text = context.getResources().getText(resId);
        final int color = ContextCompat.getColor(context, colorId);
        // The text size is rounded, and any non-zero size becomes at least one pixel. Width and
        // height are truncated instead, so 10.6px gives 11 here but 10 below.
        final int textSize = context.getResources().getDimensionPixelSize(dimenFontSizeResId);
        final int width = context.getResources().getDimensionPixelOffset(dimeWidthSizeResId);
        final int height = context.getResources().getDimensionPixelOffset(dimeHeightSizeResId);

        // Every call builds a new drawable with its own typeface, so no drawable is shared between
        // callers.
        return IconFontDrawable.builder()
                .beginConfig()
                    .fontSize(textSize)
                    .textColor(color)
                    .useFont(createIconFontTypeface(context))
                    .width(width)
                    .height(height)
                    .endConfig()
                .build(text.toString(), 0);
    }
}
