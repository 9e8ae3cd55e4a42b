// Stand-in for GSYVideoPlayer's GSYTextureView (not served by Maven Central): the TextureView a player
// renders into; it passes its surface to the player and sizes itself with MeasureHelper from the video
// parameters it relays from the player.
package com.shuyu.gsyvideoplayer.render.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener;
import com.shuyu.gsyvideoplayer.utils.MeasureHelper;

public class GSYTextureView extends TextureView implements TextureView.SurfaceTextureListener,
        MeasureHelper.MeasureFormVideoParamsListener {

    private IGSYSurfaceListener mIGSYSurfaceListener;
    private MeasureHelper.MeasureFormVideoParamsListener mVideoParamsListener;
    private final MeasureHelper mMeasureHelper = new MeasureHelper(this);
    private Surface mSurface;

    public GSYTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void setIGSYSurfaceListener(IGSYSurfaceListener surfaceListener) {
        mIGSYSurfaceListener = surfaceListener;
    }

    public void setVideoParamsListener(MeasureHelper.MeasureFormVideoParamsListener videoParamsListener) {
        mVideoParamsListener = videoParamsListener;
    }

    @Override
    public int getCurrentVideoWidth() {
        return mVideoParamsListener == null ? 0 : mVideoParamsListener.getCurrentVideoWidth();
    }

    @Override
    public int getCurrentVideoHeight() {
        return mVideoParamsListener == null ? 0 : mVideoParamsListener.getCurrentVideoHeight();
    }

    @Override
    public int getVideoSarNum() {
        return mVideoParamsListener == null ? 0 : mVideoParamsListener.getVideoSarNum();
    }

    @Override
    public int getVideoSarDen() {
        return mVideoParamsListener == null ? 0 : mVideoParamsListener.getVideoSarDen();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMeasureHelper.prepareMeasure(widthMeasureSpec, heightMeasureSpec, (int) getRotation());
        setMeasuredDimension(mMeasureHelper.getMeasuredWidth(), mMeasureHelper.getMeasuredHeight());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mIGSYSurfaceListener != null) {
            mIGSYSurfaceListener.onSurfaceAvailable(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        if (mIGSYSurfaceListener != null) {
            mIGSYSurfaceListener.onSurfaceSizeChanged(mSurface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        boolean release = mIGSYSurfaceListener == null || mIGSYSurfaceListener.onSurfaceDestroyed(mSurface);
        if (release && mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return release;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        if (mIGSYSurfaceListener != null) {
            mIGSYSurfaceListener.onSurfaceUpdated(mSurface);
        }
    }
}
