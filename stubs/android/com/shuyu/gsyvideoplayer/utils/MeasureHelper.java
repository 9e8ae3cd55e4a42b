// Stand-in for GSYVideoPlayer's MeasureHelper (not served by Maven Central): sizes a render view for the
// video by the GSYVideoType show type.
package com.shuyu.gsyvideoplayer.utils;

import android.view.View;

public class MeasureHelper {

    /** What a render view asks of its player to size itself. */
    public interface MeasureFormVideoParamsListener {
        int getCurrentVideoWidth();

        int getCurrentVideoHeight();

        int getVideoSarNum();

        int getVideoSarDen();
    }

    private final MeasureFormVideoParamsListener mParamsListener;
    private int mMeasuredWidth;
    private int mMeasuredHeight;

    public MeasureHelper(MeasureFormVideoParamsListener paramsListener) {
        mParamsListener = paramsListener;
    }

    public void prepareMeasure(int widthMeasureSpec, int heightMeasureSpec, int rotation) {
        // Only the sizes of the specs are read, never their modes, so an unspecified spec of size
        // 0 gives 0 here, whereas GSYVideoPlayer's measuring falls back to the video's own size.
        int maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        if (rotation == 90 || rotation == 270) {
            int t = maxWidth;
            maxWidth = maxHeight;
            maxHeight = t;
        }
        int videoWidth = mParamsListener == null ? 0 : mParamsListener.getCurrentVideoWidth();
        int videoHeight = mParamsListener == null ? 0 : mParamsListener.getCurrentVideoHeight();
        int showType = GSYVideoType.getShowType();
        if (videoWidth <= 0 || videoHeight <= 0 || maxWidth <= 0 || maxHeight <= 0
                || showType == GSYVideoType.SCREEN_MATCH_FULL) {
            mMeasuredWidth = maxWidth;
            mMeasuredHeight = maxHeight;
            return;
        }
        float ratio;
        if (showType == GSYVideoType.SCREEN_TYPE_16_9) {
            ratio = 16f / 9f;
        } else if (showType == GSYVideoType.SCREEN_TYPE_4_3) {
            ratio = 4f / 3f;
        } else {
            ratio = (float) videoWidth / videoHeight;
            int sarNum = mParamsListener.getVideoSarNum();
            int sarDen = mParamsListener.getVideoSarDen();
            if (sarNum > 0 && sarDen > 0) {
                ratio = ratio * sarNum / sarDen;
            }
        }
        boolean wider = ratio > (float) maxWidth / maxHeight;
        // SCREEN_TYPE_FULL covers the bounds; every other type fits inside them.
        if (wider == (showType == GSYVideoType.SCREEN_TYPE_FULL)) {
            mMeasuredHeight = maxHeight;
            mMeasuredWidth = (int) (maxHeight * ratio);
        } else {
            mMeasuredWidth = maxWidth;
            mMeasuredHeight = (int) (maxWidth / ratio);
        }
    }

    public int getMeasuredWidth() {
        return mMeasuredWidth;
    }

    public int getMeasuredHeight() {
        return mMeasuredHeight;
    }
}
