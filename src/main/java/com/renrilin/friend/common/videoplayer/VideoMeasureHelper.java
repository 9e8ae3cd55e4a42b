/*
 * Works out the measured width and height of a video view. It uses the layout's measure specs, the
 * video's pixel size, its sample aspect ratio, its rotation and the global show type from
 * GSYVideoType. prepareMeasure pulls the current video values from the listener, stores them and
 * runs doMeasure, and the result is then read through getMeasuredWidth and getMeasuredHeight. The
 * video fields persist between calls, so a measure taken while the listener reports no size reuses
 * the last known one.
 */
package com.renrilin.friend.common.videoplayer;

import android.view.View;

import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.MeasureHelper;

import java.lang.ref.WeakReference;

public class VideoMeasureHelper {
    private static final String TAG = "VideoMeasureHelper";

    /**
     * Held weakly, so getView returns null before setView or once the view has been collected.
     */
    protected WeakReference<View> mWeakView;
    protected int mCurrentAspectRatio = 0;

    protected int mVideoWidth;
    protected int mVideoHeight;

    protected int mMeasuredHeight;
    protected int mMeasuredWidth;

    /**
     * Sample aspect ratio numerator and denominator, applied in doMeasure only when both are
     * positive.
     */
    protected int mVideoSarNum;
    protected int mVideoSarDen;
    protected int mVideoRotationDegree;
    protected final MeasureHelper.MeasureFormVideoParamsListener mParamsListener;

    public VideoMeasureHelper(MeasureHelper.MeasureFormVideoParamsListener paramsListener) {
        mParamsListener = paramsListener;
    }

    public View getView() {
        if (mWeakView == null) {
            return null;
        }
        return mWeakView.get();
    }

    public void setView(View view) {
        mWeakView = new WeakReference<>(view);
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        mVideoSarNum = videoSarNum;
        mVideoSarDen = videoSarDen;
    }

    public void setVideoRotation(int videoRotationDegree) {
        mVideoRotationDegree = videoRotationDegree;
    }

    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mCurrentAspectRatio = GSYVideoType.getShowType();
        //旋转90或者270时宽高互换
        if (mVideoRotationDegree == 90 || mVideoRotationDegree == 270) {
            // Swapping the specs lets the rest of the method size the unrotated content. A
            // 90-degree video in a 1080x1920 slot is measured as if the slot were 1920x1080.
            int temp = heightMeasureSpec;
            heightMeasureSpec = widthMeasureSpec;
            widthMeasureSpec = temp;
        }

        // getDefaultSize gives the video size under UNSPECIFIED and the spec size otherwise. These
        // values remain the result while the video size is not yet known.
        int width = View.getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mCurrentAspectRatio != GSYVideoType.SCREEN_MATCH_FULL) {
            if (mVideoWidth > 0 && mVideoHeight > 0) {

                int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
                int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
                int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
                int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
                width = widthSpecSize;
                height = heightSpecSize;

                // Both sides are upper bounds, so the video is fitted inside the spec box by its
                // display aspect ratio.
                if (widthSpecMode == View.MeasureSpec.AT_MOST && heightSpecMode == View.MeasureSpec.AT_MOST) {
                    float specAspectRatio = (float) widthSpecSize / (float) heightSpecSize;
                    float displayAspectRatio;

                    //先自适应model
                    switch (mCurrentAspectRatio) {
                        case GSYVideoType.SCREEN_TYPE_16_9:
                            displayAspectRatio = 16.0f / 9.0f;
                            if (mVideoRotationDegree == 90 || mVideoRotationDegree == 270) {
                                displayAspectRatio = 1.0f / displayAspectRatio;
                            }
                            break;
                        case GSYVideoType.SCREEN_TYPE_4_3:
                            displayAspectRatio = 4.0f / 3.0f;
                            if (mVideoRotationDegree == 90 || mVideoRotationDegree == 270) {
                                displayAspectRatio = 1.0f / displayAspectRatio;
                            }
                            break;
                        default:
                            // The pixel aspect is scaled by the sample aspect ratio. For example,
                            // 720x576 with SAR 16/15 gives 1.25 * 16 / 15 = 1.333.
                            displayAspectRatio = (float) mVideoWidth / (float) mVideoHeight;
                            if (mVideoSarNum > 0 && mVideoSarDen > 0) {
                                displayAspectRatio = displayAspectRatio * mVideoSarNum / mVideoSarDen;
                            }
                            break;
                    }

                    // True when the video is wider than the spec box, making width the limiting
                    // side.
                    boolean shouldBeWider = displayAspectRatio > specAspectRatio;

                    // SCREEN_TYPE_FULL grows one side past the spec so the view covers it. For
                    // example, spec 1080x1920 with 16:9 gives width 1920 * 1.778 = 3413.
                    if (mCurrentAspectRatio == GSYVideoType.SCREEN_TYPE_FULL) {

                        if (shouldBeWider) {
                            width = (int) (heightSpecSize * displayAspectRatio);
                        } else {
                            height = (int) (widthSpecSize / displayAspectRatio);
                        }
                    } else {
                        // 原本尺寸或者16：9或者4：3的状况
                        switch (mCurrentAspectRatio) {
                            case GSYVideoType.SCREEN_TYPE_DEFAULT:
                            case GSYVideoType.SCREEN_TYPE_16_9:
                            case GSYVideoType.SCREEN_TYPE_4_3:
                                // Fits inside the box. Spec 1080x1920 with 16:9 keeps width 1080
                                // and gets height 1080 / 1.778 = 607.
                                if (shouldBeWider) {
                                    height = (int) (width / displayAspectRatio);
                                } else {
                                    width = (int) (height * displayAspectRatio);
                                }
                                break;
                            default:
                                // Other show types also cap the limiting side at the video's own
                                // pixel size, so a 640x360 video in a 1080x1920 box stays 640x360
                                // rather than being enlarged.
                                if (shouldBeWider) {
                                    width = Math.min(mVideoWidth, widthSpecSize);
                                    height = (int) (width / displayAspectRatio);
                                } else {
                                    height = Math.min(mVideoHeight, heightSpecSize);
                                    width = (int) (height * displayAspectRatio);
                                }
                                break;
                        }
                    }
                } else {
                    // 有一个是确定了，走正常的显示缩放
                    int widthScale = widthSpecSize;
                    int heightScale = heightSpecSize;
                    // Compares aspect ratios by integer cross-multiplication and grows whichever
                    // side is too short for the video's aspect, so the result covers the spec box.
                    // Spec 1080x1920 with a 1920x1080 video gives 1920*1920 > 1080*1080, so the
                    // width becomes 1920*1920/1080 = 3413.
                    if (mVideoWidth * heightScale < widthScale * mVideoHeight) {
                        heightScale = widthScale * mVideoHeight / mVideoWidth;
                    } else if (mVideoWidth * heightScale > widthScale * mVideoHeight) {
                        widthScale = heightScale * mVideoWidth / mVideoHeight;
                    }
                    width = widthScale;
                    height = heightScale;
                }
            }
        } else {
            width = widthMeasureSpec;
            height = heightMeasureSpec;
        }

        mMeasuredWidth = width;
        mMeasuredHeight = height;

    }

    /**
     * 获取最小高度
     */
    private int getViewMinHeight() {
        // Yields 0 when no view is set or it has been collected.
        if (getView() != null) {
            return getView().getMinimumHeight();
        } else {
            return 0;
        }
    }

    /**
     * 尺寸适配的回调
     */
    public void prepareMeasure(int widthMeasureSpec, int heightMeasureSpec, int orientation) {

        // Without a listener nothing is measured, and the previous measured size stays.
        if (mParamsListener == null) {
            return;
        }
        try {
            int videoWidth = mParamsListener.getCurrentVideoWidth();
            int videoHeight = mParamsListener.getCurrentVideoHeight();
            Debuger.printfLog("videoWidth: " + videoWidth + " videoHeight: " + videoHeight);
            int videoSarNum = mParamsListener.getVideoSarNum();
            int videoSarDen = mParamsListener.getVideoSarDen();
            // Size and sample aspect ratio are replaced only when the listener reports a real
            // size, which keeps the last values while the video is not ready. Rotation is always
            // taken from the argument.
            if (videoWidth > 0 && videoHeight > 0) {
                setVideoSampleAspectRatio(videoSarNum, videoSarDen);
                setVideoSize(videoWidth, videoHeight);
            }
            setVideoRotation(orientation);

            doMeasure(widthMeasureSpec, heightMeasureSpec);

        } catch (Exception e) {
            // A failure in the listener or in the measure is printed and dropped. The measured
            // fields are written only at the end of doMeasure, so they keep their previous values.
            e.printStackTrace();
        }
    }

    public int getMeasuredWidth() {
        return mMeasuredWidth;
    }

    public int getMeasuredHeight() {
        return mMeasuredHeight;
    }

    /**
     * doMeasure overwrites this with GSYVideoType.getShowType() at its start, so the value lasts
     * only until the next measure.
     */
    public void setAspectRatio(int currentAspectRatio) {
        mCurrentAspectRatio = currentAspectRatio;
    }
}
