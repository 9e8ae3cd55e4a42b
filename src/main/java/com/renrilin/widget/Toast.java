/*
 * Shows a toast-like view directly through WindowManager instead of the system toast queue. init
 * borrows the view of an empty system Toast as its content. show adds that view to the window with
 * a 500 ms fade-in and schedules mCancelRunnable after mDuration milliseconds; that runnable fades
 * the view out and then removes it. Calling show again while the view is visible only restarts the
 * timer and undoes any fade-out in progress.
 */
package com.renrilin.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

class Toast {

    private View mContentView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private android.widget.Toast mToast;
    private int mDuration = ToastConfig.LENGTH_SHORT;
    /**
     * Set only while a fade-out runs, so show can stop it.
     */
    private ObjectAnimator mFadeOutAnimator;

    private Runnable mCancelRunnable = new Runnable() {
        @Override
        public void run() {
            if (mContentView.getParent() != null) {
                ObjectAnimator animator = getAlphaAnimator();
                animator.setFloatValues(1f, 0f);
                // The view leaves the window only after it has fully faded out.
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        cancel();
                    }
                });
                mFadeOutAnimator = animator;
                animator.start();
            }
        }
    };

    public Toast(Activity context) {
        init(context);
    }

    private void init(Activity context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mToast = android.widget.Toast.makeText(context, "", android.widget.Toast.LENGTH_SHORT);
        mContentView = mToast.getView();
        mParams = new WindowManager.LayoutParams();
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.format = PixelFormat.TRANSLUCENT;
        // Not focusable or touchable, so the toast window never takes input away from the screen
        // beneath.
        mParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    }

    public void show() {
        if (mFadeOutAnimator != null) {
            // Listeners are removed first because cancelling an animator also fires
            // onAnimationEnd, which would otherwise remove the view.
            mFadeOutAnimator.removeAllListeners();
            mFadeOutAnimator.cancel();
            mFadeOutAnimator = null;
            // Undoes a partial fade so the view returns fully opaque.
            mContentView.setAlpha(1f);
        }
        // Only a detached view is added and faded in, and an attached one stays as it is.
        if (mContentView.getParent() == null) {
            mWindowManager.addView(mContentView, mParams);
            ObjectAnimator animator = getAlphaAnimator();
            animator.setFloatValues(0f, 1f);
            animator.start();
        }
        // Dropping the pending callback makes the countdown restart from this call.
        mContentView.removeCallbacks(mCancelRunnable);
        mContentView.postDelayed(mCancelRunnable, mDuration);
    }

    private ObjectAnimator getAlphaAnimator() {
        ObjectAnimator animator = new ObjectAnimator();
        animator.setTarget(mContentView);
        animator.setPropertyName("alpha");
        animator.setDuration(500);
        return animator;
    }

    public void cancel() {
        if (mContentView.getParent() != null) {
            mWindowManager.removeViewImmediate(mContentView);
        }
    }

    /**
     * Goes through the system toast, so it changes the shown text only while the content view is
     * still that toast's view.
     */
    public void setText(CharSequence s) {
        mToast.setText(s);
    }

    public void setGravity(int gravity) {
        mParams.gravity = gravity;
    }

    /**
     * Replaces the view used by later show calls, without adding or removing anything here.
     */
    public void setView(View contentView) {
        mContentView = contentView;
    }

    public View getView() {
        return mContentView;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }
}
