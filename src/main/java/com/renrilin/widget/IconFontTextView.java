/*
 * A text view that replaces its typeface with a font file read from the app assets, so the
 * characters of its text are drawn from that font. Every constructor runs the same setup after the
 * superclass constructor.
 */
package com.renrilin.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class IconFontTextView extends AppCompatTextView {
    private static final String sIconFontPath = "fonts/iconfont.ttf";

    public IconFontTextView(Context context) {
        super(context);
        initView();
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public IconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // In the layout editor preview the asset is not loaded and the default typeface stays.
        if (isInEditMode()) {
            return;
        }

        Typeface iconfont = Typeface.createFromAsset(getContext().getAssets(), sIconFontPath);
        setTypeface(iconfont);
    }
}
