/*
 * Button that, once started, disables itself and shows the remaining seconds through a format
 * string, then restores its normal label and re-enables itself. The texts, duration and tick
 * interval come from XML attributes, with built-in defaults for each. Seconds are converted to
 * milliseconds for the inner CountDownTimer. start and cancel are the public controls, and both
 * onFinish and cancel reset the look through finishStatus.
 */
package com.renrilin.friend.user.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.renrilin.friend.user.R;

public class CountDownButton extends AppCompatButton {
    /**
     * Format string whose single %d is filled with whole seconds left.
     */
    private static final String DEFAULT_COUNT_DOWN_TEXT = "%d秒后重新获取";
    private static final String DEFAULT_NORMAL_TEXT = "发送验证码";
    /**
     * Duration and interval are given in seconds, and initCountDown multiplies both by 1000.
     */
    private static final int DEFAULT_DURATION = 60;
    private static final int DEFAULT_INTERVAL = 1;

    private String countDownText;
    private String normalText;
    private CountDownJob mCountDown;

    public CountDownButton(Context context) {
        super(context);
        // Defaults are set directly because there are no attributes to read.
        normalText = DEFAULT_NORMAL_TEXT;
        countDownText = DEFAULT_COUNT_DOWN_TEXT;
        initCountDown(DEFAULT_DURATION, DEFAULT_INTERVAL);
    }


    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Empty or missing strings fall back to the defaults. recycle in the finally block
        // releases the TypedArray even if reading throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountDownButton);

        try {
            normalText = a.getString(R.styleable.CountDownButton_normalText);
            if (TextUtils.isEmpty(normalText)) {
                normalText = DEFAULT_NORMAL_TEXT;
            }
            setText(normalText);

            countDownText = a.getString(R.styleable.CountDownButton_countDownText);
            if (TextUtils.isEmpty(countDownText)) {
                countDownText = DEFAULT_COUNT_DOWN_TEXT;
            }

            // getInteger returns 60 and 1 when the attribute is absent.
            int durationSeconds = a.getInteger(R.styleable.CountDownButton_countDownDuration, DEFAULT_DURATION);
            int interval = a.getInteger(R.styleable.CountDownButton_countDownInterval, DEFAULT_INTERVAL);
            initCountDown(durationSeconds, interval);

        } finally {
            a.recycle();
        }
    }

    /**
     * Replaces the timer. For example, 30 and 1 give a 30000 ms run ticking every 1000 ms. This
     * call does not cancel a timer that is already running.
     */
    public void initCountDown(int durationSeconds, int interval) {
        mCountDown = new CountDownJob(durationSeconds * 1000, interval * 1000);
    }

    public void start() {
        // Disabling first stops a second tap from restarting the timer mid-run.
        setEnabled(false);
        mCountDown.start();
    }

    public void cancel() {
        // CountDownTimer.cancel does not call onFinish, so finishStatus runs here to restore the
        // button.
        mCountDown.cancel();

        finishStatus();
    }

    private void finishStatus() {
        setText(normalText);
        setEnabled(true);
        setTextColor(getResources().getColor(R.color.gray_222222));
    }

    private class CountDownJob extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CountDownJob(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59500 ms left shows 59.
            setText(String.format(countDownText, millisUntilFinished / 1000));
            setTextColor(getResources().getColor(R.color.gray_19_222222));
        }

        @Override
        public void onFinish() {
            finishStatus();
        }
    }
}
