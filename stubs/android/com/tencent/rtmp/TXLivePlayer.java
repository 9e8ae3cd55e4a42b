// Stand-in for the Tencent LiteAV SDK's TXLivePlayer (the served AAR holds only Arm native code): plays a
// file or stream with android.media.MediaPlayer on a TextureView inside the player view, and reports the
// SDK's play events (begin, progress with EVT_PLAY_PROGRESS_MS / EVT_PLAY_DURATION_MS, end, error) to its
// listener on the main thread.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.IOException;

/**
 * Unlike the SDK, whose own engine plays live RTMP and FLV streams, playback here reaches only
 * what MediaPlayer can open, and every failure, whether in opening or in playing, reaches the
 * listener as PLAY_ERR_NET_DISCONNECT with an EVT_MSG text.
 */
public class TXLivePlayer {

    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;

    private static final String TAG = "TXLivePlayer";

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgressTask = this::onProgressTick;

    private TXCloudVideoView mPlayerView;
    private TextureView mTextureView;
    private Surface mSurface;
    private ITXLivePlayListener mListener;
    private MediaPlayer mPlayer;
    private boolean mPrepared;
    private boolean mPaused;
    private int mRenderRotation;

    public TXLivePlayer(Context context) {
        mContext = context;
    }

    public void setPlayerView(TXCloudVideoView playerView) {
        mPlayerView = playerView;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mListener = listener;
    }

    /**
     * The config is ignored, unlike the SDK, which applies its cache settings to the player.
     */
    public void setConfig(TXLivePlayConfig config) {
    }

    /**
     * Always returns false and changes nothing, where the SDK switches to hardware decoding and
     * returns true when it succeeds.
     */
    public boolean enableHardwareDecode(boolean enable) {
        return false;
    }

    public void setRenderRotation(int rotation) {
        mRenderRotation = rotation;
        if (mTextureView != null) {
            mTextureView.setRotation(rotation);
        }
    }

    /** The frame is always stretched to the view. */
    public void setRenderMode(int mode) {
    }

    /** @param playType the kind of source (6: a local file), which MediaPlayer tells by the url itself */
    public int startPlay(String playUrl, int playType) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        stopPlay(false);
        addTextureView();
        MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        mPrepared = false;
        mPaused = false;
        try {
            player.setDataSource(mContext, Uri.parse(playUrl));
            if (mSurface != null) {
                player.setSurface(mSurface);
            }
            player.setOnPreparedListener(mp -> {
                if (mp == mPlayer) {
                    mPrepared = true;
                    if (!mPaused) {
                        mp.start();
                    }
                    event(PLAY_EVT_PLAY_BEGIN, new Bundle());
                    mMainHandler.post(mProgressTask);
                }
            });
            player.setOnCompletionListener(mp -> {
                if (mp == mPlayer) {
                    mMainHandler.removeCallbacks(mProgressTask);
                    event(PLAY_EVT_PLAY_END, new Bundle());
                }
            });
            player.setOnErrorListener((mp, what, extra) -> {
                if (mp == mPlayer) {
                    playError("play error " + what + "/" + extra);
                }
                return true;
            });
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot play " + playUrl, e);
            mMainHandler.post(() -> {
                if (player == mPlayer) {
                    playError("cannot open the source");
                }
            });
        }
        return 0;
    }

    private void onProgressTick() {
        if (mPlayer != null && mPrepared) {
            Bundle bundle = new Bundle();
            bundle.putInt("EVT_PLAY_PROGRESS_MS", mPlayer.getCurrentPosition());
            bundle.putInt("EVT_PLAY_DURATION_MS", mPlayer.getDuration());
            event(PLAY_EVT_PLAY_PROGRESS, bundle);
            mMainHandler.postDelayed(mProgressTask, 500);
        }
    }

    private void playError(String message) {
        stopPlay(false);
        Bundle bundle = new Bundle();
        bundle.putString("EVT_MSG", message);
        event(PLAY_ERR_NET_DISCONNECT, bundle);
    }

    private void event(int code, Bundle bundle) {
        if (mListener != null) {
            mListener.onPlayEvent(code, bundle);
        }
    }

    private void addTextureView() {
        if (mPlayerView == null || mTextureView != null) {
            return;
        }
        mTextureView = new TextureView(mPlayerView.getContext());
        mTextureView.setRotation(mRenderRotation);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                mSurface = new Surface(surfaceTexture);
                if (mPlayer != null) {
                    mPlayer.setSurface(mSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (mPlayer != null) {
                    mPlayer.setSurface(null);
                }
                mSurface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
        mPlayerView.addView(mTextureView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
    }

    /** @param isNeedClearLastImg also remove the last frame from the view */
    public int stopPlay(boolean isNeedClearLastImg) {
        mMainHandler.removeCallbacks(mProgressTask);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        if (isNeedClearLastImg && mTextureView != null && mPlayerView != null) {
            mPlayerView.removeView(mTextureView);
            mTextureView = null;
        }
        return 0;
    }

    public boolean isPlaying() {
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    public void pause() {
        mPaused = true;
        if (isPlaying()) {
            mPlayer.pause();
        }
    }

    public void resume() {
        mPaused = false;
        if (mPlayer != null && mPrepared && !mPlayer.isPlaying()) {
            mPlayer.start();
            mMainHandler.removeCallbacks(mProgressTask);
            mMainHandler.post(mProgressTask);
        }
    }

    /** @param time seconds */
    public int seek(int time) {
        if (mPlayer != null && mPrepared) {
            mPlayer.seekTo(time * 1000);
            return 0;
        }
        return -1;
    }
}
