// Stand-in for GSYVideoPlayer's GSYVideoManager (not served by Maven Central): owns the one
// android.media.MediaPlayer that all player views share, so only one video plays at a time, and reports its
// events to the view that prepared it.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

/**
 * Keeps one shared platform MediaPlayer, where the library's manager drives its own player kernels
 * instead. prepare() releases the old player, tells the view that owned it that it has completed,
 * and then opens the new url asynchronously. Each MediaPlayer callback is dropped unless it comes
 * from the current player, so late events from a released player never reach the new view. start,
 * pause and seekTo do nothing, and the position, duration and size getters return 0, until
 * onPrepared sets mPrepared.
 */
public class GSYVideoManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnVideoSizeChangedListener {

    private static GSYVideoManager sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mMediaPlayer;
    private GSYVideoView mListener;
    private boolean mPrepared;
    private boolean mNeedMute;
    private int mBufferPercent;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    /** Stops whatever plays and tells its view, which goes back to its normal state. */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        GSYVideoView listener = manager.mListener;
        manager.mListener = null;
        manager.releaseMediaPlayer();
        if (listener != null) {
            listener.onCompletion();
        }
    }

    public GSYVideoView listener() {
        return mListener;
    }

    /** Opens url for listener; the view that played before is released first. */
    public void prepare(Context context, String url, boolean looping, GSYVideoView listener) {
        GSYVideoView previous = mListener;
        mListener = listener;
        releaseMediaPlayer();
        if (previous != null && previous != listener) {
            previous.onCompletion();
        }
        Debuger.printfLog("prepare " + url);
        final MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        try {
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnInfoListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setOnVideoSizeChangedListener(this);
            player.setDataSource(context, Uri.parse(url));
            player.setLooping(looping);
            applyMute();
            player.prepareAsync();
        } catch (Exception e) {
            Debuger.printfLog("prepare failed: " + e);
            // Reported after the caller has set its preparing state.
            mMainHandler.post(() -> onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        }
    }

    public void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        mBufferPercent = 0;
    }

    public void setDisplay(Surface surface) {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.setSurface(surface);
            } catch (IllegalStateException e) {
                Debuger.printfLog("setDisplay: " + e);
            }
        }
    }

    public void setNeedMute(boolean needMute) {
        mNeedMute = needMute;
        applyMute();
    }

    private void applyMute() {
        if (mMediaPlayer != null) {
            float volume = mNeedMute ? 0f : 1f;
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    public void setLooping(boolean looping) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    public void start() {
        if (mPrepared) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        if (mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void seekTo(int position) {
        if (mPrepared) {
            mMediaPlayer.seekTo(position);
        }
    }

    public int getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    public int getVideoWidth() {
        return mPrepared ? mMediaPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return mPrepared ? mMediaPlayer.getVideoHeight() : 0;
    }

    public int getBufferedPercentage() {
        return mBufferPercent;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != mMediaPlayer) {
            return;
        }
        mPrepared = true;
        if (mListener != null) {
            mListener.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == mMediaPlayer && mListener != null) {
            mListener.onAutoCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mMediaPlayer && mListener != null) {
            mListener.onError(what, extra);
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mp == mMediaPlayer && mListener != null) {
            mListener.onInfo(what, extra);
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mp == mMediaPlayer) {
            mBufferPercent = percent;
            if (mListener != null) {
                mListener.onBufferingUpdate(percent);
            }
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mp == mMediaPlayer && mListener != null) {
            mListener.onVideoSizeChanged();
        }
    }
}
