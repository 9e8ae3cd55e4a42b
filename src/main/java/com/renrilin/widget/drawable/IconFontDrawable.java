/*
 * Renders a string, typically one icon-font glyph, centred in the drawable's bounds over a filled
 * background. The Builder collects paint settings. build() passes them, with the text and
 * background colour, to the private constructor, which copies them into the two paints, so later
 * Builder calls leave a built drawable unchanged. draw() works only from getBounds(), so the
 * intrinsic size matters only to callers that size the drawable by it.
 */
package com.renrilin.widget.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Draws an icon font glyph (or any text) centred on a rectangle of a background colour. Made with
 * builder().beginConfig()...endConfig().build(text, color); a width or height of -1 takes the
 * drawable's bounds.
 */
public class IconFontDrawable extends Drawable {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String mText;
    private final int mWidth;
    private final int mHeight;

    private IconFontDrawable(Builder builder, String text, int color) {
        mText = text;
        mWidth = builder.mWidth;
        mHeight = builder.mHeight;
        mTextPaint.setColor(builder.mTextColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(builder.mFont);
        // A size of zero or below, including the default -1, keeps the paint's default text size.
        if (builder.mFontSize > 0) {
            mTextPaint.setTextSize(builder.mFontSize);
        }
        mBackgroundPaint.setColor(color);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // A fully transparent background colour skips the fill, and the text is still drawn; a
        // null text draws the background only.
        if (Color.alpha(mBackgroundPaint.getColor()) != 0) {
            canvas.drawRect(bounds, mBackgroundPaint);
        }
        if (mText == null) {
            return;
        }
        // The baseline that centres the glyph's ascent-to-descent box vertically.
        float baseline = bounds.exactCenterY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        // With ascent -40, descent 10 and a centre of 50, the baseline is 65 and the glyph spans
        // 25 to 75. The centre alignment puts x at the glyph's middle.
        canvas.drawText(mText, bounds.exactCenterX(), baseline, mTextPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // This replaces the alpha of both colours, including the background colour given to
        // build(), until it is set again.
        mTextPaint.setAlpha(alpha);
        mBackgroundPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter tints only the text; the background keeps its colour.
        mTextPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // The default is -1, which Drawable takes as no intrinsic size, as it does for the height.
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    public static class Builder {
        private int mFontSize = -1;
        private int mTextColor = Color.WHITE;
        private Typeface mFont = Typeface.DEFAULT;
        private int mWidth = -1;
        private int mHeight = -1;

        private Builder() {
        }

        /**
         * beginConfig and endConfig change nothing; they only bracket the setters in a call chain.
         */
        public Builder beginConfig() {
            return this;
        }

        public Builder fontSize(int size) {
            mFontSize = size;
            return this;
        }

        public Builder textColor(int color) {
            mTextColor = color;
            return this;
        }

        public Builder useFont(Typeface font) {
            mFont = font;
            return this;
        }

        public Builder width(int width) {
            mWidth = width;
            return this;
        }

        public Builder height(int height) {
            mHeight = height;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public IconFontDrawable build(String text, int color) {
            return new IconFontDrawable(this, text, color);
        }
    }
}
