// Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.header.MaterialHeader (not served
// by Maven Central): a round badge whose arc grows as it is pulled and spins while refreshing.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class MaterialHeader extends View implements RefreshHeader {
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private boolean mSchemeSet;
    private float mPercent;
    private boolean mSpinning;
    private float mRotation;

    public MaterialHeader(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mCirclePaint.setColor(Color.WHITE);
        mCirclePaint.setShadowLayer(2 * density, 0, density, 0x40000000);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(3 * density);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(0xff0099cc);
    }

    /** The arc colour. */
    public MaterialHeader setColorSchemeColors(int... colors) {
        // Only the first colour is kept for the arc; the library's header cycles its spinning arc
        // through every colour given.
        if (colors.length > 0) {
            mArcPaint.setColor(colors[0]);
            mSchemeSet = true;
            invalidate();
        }
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    /** The first colour draws the arc unless a scheme was set; the second fills the badge. */
    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0 && !mSchemeSet) {
            mArcPaint.setColor(colors[0]);
        }
        if (colors.length > 1) {
            mCirclePaint.setColor(colors[1]);
        }
        invalidate();
    }

    @Override
    public void onMoving(float percent) {
        mPercent = percent;
        invalidate();
    }

    @Override
    public void onStartAnimator() {
        mSpinning = true;
        invalidate();
    }

    @Override
    public int onFinish(boolean success) {
        mSpinning = false;
        invalidate();
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float radius = 20 * density;
        float cx = getWidth() / 2f;
        float cy = getHeight() - radius - 12 * density;
        canvas.drawCircle(cx, cy, radius, mCirclePaint);
        float inset = radius * 0.45f;
        mArcBounds.set(cx - radius + inset, cy - radius + inset, cx + radius - inset, cy + radius - inset);
        if (mSpinning) {
            mRotation = (mRotation + 8) % 360;
            canvas.drawArc(mArcBounds, mRotation, 270, false, mArcPaint);
            postInvalidateOnAnimation();
        } else {
            canvas.drawArc(mArcBounds, -90, 300 * Math.min(1f, mPercent), false, mArcPaint);
        }
    }
}
