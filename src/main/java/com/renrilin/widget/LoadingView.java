/*
 * Draws a pulsing loading indicator from two same-sized, half-transparent filled circles stacked
 * in one frame. One circle grows from nothing to full size while the other shrinks from full size
 * to nothing, both around the centre and repeating every second, so their overlap pulses. The
 * animation begins in the constructor; setVisibility stops it for GONE and restarts it otherwise,
 * and a flag keeps a second start from restarting circles already running.
 */
package com.renrilin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

public class LoadingView extends FrameLayout {

    private ViewCircle mFirstView;
    private ViewCircle mSecondView;
    /**
     * One static instance shared by both circles of every LoadingView, making each circle fill the
     * frame.
     */
    private static final LayoutParams mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    /**
     * True between startAnimation and stopAnimation; lets startAnimation return early instead of
     * restarting running animations.
     */
    private boolean mIsRunAnimation;

    public LoadingView(Context context) {
        super(context);
        initVew();
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initVew();
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVew();
    }

    private void initVew() {
        mFirstView = new ViewCircle(getContext());
        mSecondView = new ViewCircle(getContext());

        mFirstView.setLayoutParams(mLayoutParams);
        mSecondView.setLayoutParams(mLayoutParams);
        // Default fill for both circles; setCircleColor can replace it later.
        int color = Color.parseColor("#10aeff");
        mFirstView.setCircleColor(color);
        mSecondView.setCircleColor(color);

        addView(mFirstView);
        addView(mSecondView);

        // Half opacity on each circle makes the colour stronger where the two overlap.
        mFirstView.setAlpha(0.5f);
        mSecondView.setAlpha(0.5f);
        startAnimation();
    }

    public void setCircleColor(int color) {
        mFirstView.setCircleColor(color);
        mSecondView.setCircleColor(color);
    }

    private void startScaleBigAnimation() {
        // Scales from 0 to 1 on both axes around the view's centre (pivot at 0.5 of its own size),
        // over 1000 ms with a decelerating curve, repeating without end.
        final ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setInterpolator(new DecelerateInterpolator(1.5f));
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        mFirstView.startAnimation(scaleAnimation);
    }

    private void startScaleSmallAnimation() {
        // Mirrors the grow animation, from 1 down to 0, with the same duration and curve so the
        // two circles stay in step.
        final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0, 1.0f, 0, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setInterpolator(new DecelerateInterpolator(1.5f));
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        mSecondView.startAnimation(scaleAnimation);
    }

    public void startAnimation() {
        if (mIsRunAnimation)
            return;

        startScaleBigAnimation();
        startScaleSmallAnimation();
        mIsRunAnimation = true;
    }

    public boolean isRunAnimation() {
        return mIsRunAnimation;
    }

    public void stopAnimation() {
        mFirstView.clearAnimation();
        mSecondView.clearAnimation();
        mIsRunAnimation = false;
    }

    @Override
    public void setVisibility(int visibility) {
        // INVISIBLE counts as shown here, so the animation keeps running while the view is hidden
        // but still takes space.
        if (visibility == GONE)
            stopAnimation();
        else
            startAnimation();
        super.setVisibility(visibility);
    }

    /**
     * A plain view whose only drawing is one filled circle in its paint colour.
     */
    public class ViewCircle extends View {

        private Paint mPaint;

        public ViewCircle(Context context) {
            super(context);
            mPaint = new Paint();
        }

        private void setCircleColor(int color) {
            mPaint.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            int width = getWidth();
            // The radius is half the width and the centre sits at mid-height, so a 200 by 200 view
            // draws a circle of radius 100 at (100, 100).
            float radius = width / 2f;
            canvas.drawCircle(radius, height / 2f, radius, mPaint);
        }
    }

}
