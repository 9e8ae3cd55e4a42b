// Stand-in for GSYVideoPlayer's GSYVideoPlayer (not served by Maven Central): the controls of a player view.
// The subclass's layout names its views by id: "start" (play / pause), "surface_container" (where the video
// shows, a ViewGroup), "thumb" (the cover), "loading", "progress" (a ProgressBar or SeekBar), "current" and
// "total" (time texts); missing ones are skipped. A tap on the video toggles the controls and reports
// onClickBlank. How each state shows is the subclass's part (changeUiTo*; the gesture dialogs are not used).
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.Locale;

public abstract class GSYVideoPlayer extends GSYVideoView {

    protected View mStartButton;
    protected View mThumbImageViewLayout;
    protected View mLoadingProgressBar;
    protected ProgressBar mProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;

    protected int mDismissControlTime;

    private Runnable mProgressTask;
    private Runnable mDismissControlTask;

    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mDismissControlTime = 2500;
        mStartButton = findViewByName("start");
        mThumbImageViewLayout = findViewByName("thumb");
        mLoadingProgressBar = findViewByName("loading");
        View progress = findViewByName("progress");
        mProgressBar = progress instanceof ProgressBar ? (ProgressBar) progress : null;
        View current = findViewByName("current");
        mCurrentTimeTextView = current instanceof TextView ? (TextView) current : null;
        View total = findViewByName("total");
        mTotalTimeTextView = total instanceof TextView ? (TextView) total : null;
        mProgressTask = () -> {
            updateProgress();
            mHandler.postDelayed(mProgressTask, 300);
        };
        mDismissControlTask = () -> {
            if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_ERROR
                    && mCurrentState != CURRENT_STATE_AUTO_COMPLETE) {
                hideAllWidget();
            }
        };
        if (mStartButton != null) {
            mStartButton.setOnClickListener(v -> clickStartIcon());
        }
        // No seek listener is set on the bar, so dragging a SeekBar here moves its thumb without
        // seeking, and the next progress tick moves it back; the library's player seeks when such
        // a drag ends.
        if (mProgressBar != null) {
            mProgressBar.setMax(100);
        }
        if (mTextureViewContainer != null) {
            // Only taps on the video are handled in this stub; the library's player also seeks by
            // horizontal swipes and changes volume or brightness by vertical swipes on the video,
            // which nothing here does.
            mTextureViewContainer.setOnClickListener(v -> {
                onClickUiToggle();
                if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                    mVideoAllCallBack.onClickBlank(mOriginUrl, mTitle, this);
                }
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    startDismissControlViewTimer();
                }
            });
        }
    }

    protected abstract void changeUiToNormal();

    protected abstract void changeUiToPreparingShow();

    protected abstract void changeUiToPlayingShow();

    protected abstract void changeUiToPauseShow();

    protected abstract void changeUiToPlayingBufferingShow();

    protected abstract void changeUiToCompleteShow();

    protected abstract void changeUiToError();

    /** A tap on the video. */
    protected abstract void onClickUiToggle();

    /** Hides the controls, some time after the last touch while playing. */
    protected abstract void hideAllWidget();

    protected abstract void showWifiDialog();

    protected abstract void showProgressDialog(float deltaX, String seekTime, int seekTimePosition,
                                               String totalTime, int totalTimeDuration);

    protected abstract void dismissProgressDialog();

    protected abstract void showVolumeDialog(float deltaY, int volumePercent);

    protected abstract void dismissVolumeDialog();

    protected abstract void showBrightnessDialog(float percent);

    protected abstract void dismissBrightnessDialog();

    @Override
    protected void setStateAndUi(int state) {
        mCurrentState = state;
        switch (state) {
            case CURRENT_STATE_NORMAL:
                cancelProgressTimer();
                cancelDismissControlViewTimer();
                setProgressAndTime(0, 0, 0, 0);
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                setProgressAndTime(0, 0, 0, 0);
                changeUiToPreparingShow();
                startDismissControlViewTimer();
                break;
            case CURRENT_STATE_PLAYING:
                startProgressTimer();
                changeUiToPlayingShow();
                break;
            case CURRENT_STATE_PAUSE:
                cancelProgressTimer();
                cancelDismissControlViewTimer();
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                cancelProgressTimer();
                cancelDismissControlViewTimer();
                int duration = getDuration();
                setProgressAndTime(100, 100, duration, duration);
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_ERROR:
                cancelProgressTimer();
                changeUiToError();
                break;
            default:
                break;
        }
    }

    /** The start button: plays, pauses or resumes by the state. */
    protected void clickStartIcon() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStop(mOriginUrl, mTitle, this);
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickResume(mOriginUrl, mTitle, this);
            }
        } else if (mCurrentState != CURRENT_STATE_PREPAREING
                && mCurrentState != CURRENT_STATE_PLAYING_BUFFERING_START) {
            startPlayLogic();
        }
    }

    protected void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        mHandler.postDelayed(mDismissControlTask, mDismissControlTime);
    }

    protected void cancelDismissControlViewTimer() {
        mHandler.removeCallbacks(mDismissControlTask);
    }

    protected void startProgressTimer() {
        cancelProgressTimer();
        mHandler.post(mProgressTask);
    }

    protected void cancelProgressTimer() {
        mHandler.removeCallbacks(mProgressTask);
    }

    private void updateProgress() {
        if (mCurrentState != CURRENT_STATE_PLAYING && mCurrentState != CURRENT_STATE_PLAYING_BUFFERING_START) {
            return;
        }
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        int progress = duration > 0 ? (int) ((long) position * 100 / duration) : 0;
        setProgressAndTime(progress, GSYVideoManager.instance().getBufferedPercentage(), position, duration);
    }

    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        if (mGSYVideoProgressListener != null && mCurrentState == CURRENT_STATE_PLAYING) {
            mGSYVideoProgressListener.onProgress(progress, secProgress, currentTime, totalTime);
        }
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
            mProgressBar.setSecondaryProgress(secProgress);
        }
        if (mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(stringForTime(currentTime));
        }
        if (mTotalTimeTextView != null && totalTime > 0) {
            mTotalTimeTextView.setText(stringForTime(totalTime));
        }
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected static String stringForTime(int timeMs) {
        int totalSeconds = Math.max(timeMs, 0) / 1000;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, totalSeconds / 60 % 60, totalSeconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
