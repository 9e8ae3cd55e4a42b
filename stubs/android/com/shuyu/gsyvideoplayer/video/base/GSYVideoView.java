// Stand-in for GSYVideoPlayer's GSYVideoView (not served by Maven Central): a player view that keeps its
// playback state, plays its url through GSYVideoManager's shared MediaPlayer onto a texture in its container,
// and calls back its listeners. The controls are in GSYVideoPlayer.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.render.GSYRenderView;
import com.shuyu.gsyvideoplayer.render.glrender.GSYVideoGLViewBaseRender;
import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView;
import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.MeasureHelper;

public abstract class GSYVideoView extends FrameLayout implements IGSYSurfaceListener,
        MeasureHelper.MeasureFormVideoParamsListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    protected int mCurrentState = -1;
    /** The state a buffering pause interrupted. */
    protected int mBackUpPlayingBufferState = -1;
    protected boolean mPauseBeforePrepared;
    protected boolean mLooping;
    protected String mUrl;
    protected String mOriginUrl;
    protected String mTitle;
    protected int mScreenWidth;
    protected int mScreenHeight;

    protected ViewGroup mTextureViewContainer;
    protected GSYRenderView mTextureView;
    protected int mRotate;
    protected int mMode;
    protected GSYVideoGLView.ShaderInterface mEffectFilter;
    protected float[] mMatrixGL;
    protected GSYVideoGLViewBaseRender mRenderer;

    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mGSYVideoProgressListener;

    public GSYVideoView(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    /** The player's state and controls follow the new state. */
    protected abstract void setStateAndUi(int state);

    /** Inflates getLayoutId() into this view; the video shows in its view "surface_container". */
    protected void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        View.inflate(context, getLayoutId(), this);
        mTextureViewContainer = (ViewGroup) findViewByName("surface_container");
    }

    /** The layout's views are found by id name, as the layouts are the app's. */
    protected View findViewByName(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    /** cacheWithPlay: MediaPlayer streams without a cache here. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        if (isCurrentMediaListener()) {
            GSYVideoManager.releaseAllVideos();
        }
        mOriginUrl = url;
        mUrl = url;
        mTitle = title;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    /** Starts playback of the url given to setUp. */
    public void startPlayLogic() {
        prepareVideo();
    }

    protected void prepareVideo() {
        if (TextUtils.isEmpty(mUrl)) {
            Debuger.printfLog("prepareVideo: no url");
            return;
        }
        mPauseBeforePrepared = false;
        addTextureView();
        // No audio focus is asked for before preparing, unlike GSYVideoPlayer's prepareVideo,
        // which requests it from AudioManager first.
        GSYVideoManager.instance().prepare(getContext(), mUrl, mLooping, this);
        setKeepScreenOn(true);
        setStateAndUi(CURRENT_STATE_PREPAREING);
    }

    protected void addTextureView() {
        mTextureView = new GSYRenderView();
        mTextureView.addView(getContext(), mTextureViewContainer, mRotate, this, this, mEffectFilter,
                mMatrixGL, mRenderer, mMode);
    }

    protected void removeTextureView() {
        if (mTextureViewContainer != null) {
            mTextureViewContainer.removeAllViews();
        }
        mTextureView = null;
    }

    /** Hides the cover shown while paused, once the video draws again. */
    protected void releasePauseCover() {
    }

    protected boolean isCurrentMediaListener() {
        return GSYVideoManager.instance().listener() == this;
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
        }
        if (isCurrentMediaListener() && (mCurrentState == CURRENT_STATE_PLAYING
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START)) {
            GSYVideoManager.instance().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        mPauseBeforePrepared = false;
        if (isCurrentMediaListener() && mCurrentState == CURRENT_STATE_PAUSE) {
            GSYVideoManager.instance().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** Releases the shared player if this view holds it. */
    public void release() {
        if (isCurrentMediaListener()) {
            GSYVideoManager.releaseAllVideos();
        }
    }

    public void seekTo(int position) {
        if (isCurrentMediaListener()) {
            GSYVideoManager.instance().seekTo(position);
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isInPlayingState() {
        return mCurrentState >= 0 && mCurrentState != CURRENT_STATE_NORMAL
                && mCurrentState != CURRENT_STATE_AUTO_COMPLETE && mCurrentState != CURRENT_STATE_ERROR;
    }

    public int getCurrentPositionWhenPlaying() {
        if (isCurrentMediaListener() && (mCurrentState == CURRENT_STATE_PLAYING
                || mCurrentState == CURRENT_STATE_PAUSE || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START)) {
            return GSYVideoManager.instance().getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        return isCurrentMediaListener() ? GSYVideoManager.instance().getDuration() : 0;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (isCurrentMediaListener()) {
            GSYVideoManager.instance().setLooping(looping);
        }
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener videoProgressListener) {
        mGSYVideoProgressListener = videoProgressListener;
    }

    // What GSYVideoManager reports about the player this view prepared.

    /** Ready: plays, or stays paused when paused meanwhile. */
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        if (mPauseBeforePrepared) {
            setStateAndUi(CURRENT_STATE_PAUSE);
        } else {
            GSYVideoManager.instance().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
    }

    /** Played to the end. */
    public void onAutoCompletion() {
        setKeepScreenOn(false);
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        removeTextureView();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
    }

    /** Released: another view took the player, or all videos were released. */
    public void onCompletion() {
        setKeepScreenOn(false);
        setStateAndUi(CURRENT_STATE_NORMAL);
        removeTextureView();
    }

    public void onBufferingUpdate(int percent) {
    }

    public void onError(int what, int extra) {
        Debuger.printfLog("onError " + what + " " + extra);
        setKeepScreenOn(false);
        if (isCurrentMediaListener()) {
            GSYVideoManager.instance().releaseMediaPlayer();
        }
        setStateAndUi(CURRENT_STATE_ERROR);
        removeTextureView();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
        }
    }

    public void onInfo(int what, int extra) {
        // Only buffering start and end are handled; GSYVideoPlayer also sets mRotate and turns the
        // render view when the player reports a rotation change.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mBackUpPlayingBufferState = mCurrentState;
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (mBackUpPlayingBufferState != -1 && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                setStateAndUi(mBackUpPlayingBufferState);
            }
            mBackUpPlayingBufferState = -1;
        }
    }

    public void onVideoSizeChanged() {
        if (mTextureView != null) {
            mTextureView.requestLayout();
        }
    }

    // IGSYSurfaceListener

    @Override
    public void onSurfaceAvailable(Surface surface) {
        if (isCurrentMediaListener()) {
            GSYVideoManager.instance().setDisplay(surface);
        }
    }

    @Override
    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceDestroyed(Surface surface) {
        if (isCurrentMediaListener()) {
            GSYVideoManager.instance().setDisplay(null);
        }
        return true;
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        releasePauseCover();
    }

    // MeasureHelper.MeasureFormVideoParamsListener

    @Override
    public int getCurrentVideoWidth() {
        return isCurrentMediaListener() ? GSYVideoManager.instance().getVideoWidth() : 0;
    }

    @Override
    public int getCurrentVideoHeight() {
        return isCurrentMediaListener() ? GSYVideoManager.instance().getVideoHeight() : 0;
    }

    /** MediaPlayer does not tell the sample aspect ratio: square pixels are assumed. */
    @Override
    public int getVideoSarNum() {
        return 0;
    }

    @Override
    public int getVideoSarDen() {
        return 0;
    }
}
