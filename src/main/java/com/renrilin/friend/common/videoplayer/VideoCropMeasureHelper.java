/*
 * Computes the measured size of a video view for a player that can crop. In the full show type the
 * view is scaled to fill the parent player on both sides. In the default type it keeps the video's
 * pixel size. Otherwise it takes the spec width with a height that keeps the video's aspect. It
 * reads the video size from inherited fields and writes the inherited measured fields, and it
 * needs setView to have been given a view that has a parent, since it reads that parent's measured
 * size.
 */
package com.renrilin.friend.common.videoplayer;

import android.view.View;

import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.MeasureHelper;

/**
 * Measures the video view for crop mode: in show type SCREEN_TYPE_FULL the view is sized to cover
 * the player, so one side may exceed the player's size.
 */
public class VideoCropMeasureHelper extends VideoMeasureHelper {

    public VideoCropMeasureHelper(MeasureHelper.MeasureFormVideoParamsListener paramsListener) {
        super(paramsListener);
    }

    @Override
    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mCurrentAspectRatio = GSYVideoType.getShowType();
        // The view's own rotation decides the swap below, not the video rotation field. It is
        // truncated to int, and only exactly 90 or 270 counts.
        int rotate = (int) getView().getRotation();

        int viewHeight;
        int viewWidth;

        int finalHeight = 0;
        int finalWidth = 0;

        int widthSize = mVideoWidth;
        int heightSize = mVideoHeight;
        int heightSizePlayer = ((View) getView().getParent()).getMeasuredHeight();
        int widthSizePlayer = ((View) getView().getParent()).getMeasuredWidth();
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // This is the height that keeps the video's aspect at the spec width. For example, width
        // 1080 with a 1920x1080 video gives 1080*1080/1920 = 607. With no video width, the spec
        // height is used instead.
        int finalHeightSize = widthSize != 0
                ? (width * heightSize) / widthSize
                : View.MeasureSpec.getSize(heightMeasureSpec);

        // A zero size on any side falls through to the spec-width result, which also keeps the
        // ratio divisions below from dividing by zero.
        if ((widthSizePlayer != 0) &&
                (heightSizePlayer != 0) &&
                (widthSize != 0) &&
                (heightSize != 0)
                ) {

            if (mCurrentAspectRatio == GSYVideoType.SCREEN_TYPE_DEFAULT) {
                //默认比例时保持视频原始尺寸
                finalWidth = widthSize;
                finalHeight = heightSize;
            } else if (mCurrentAspectRatio == GSYVideoType.SCREEN_TYPE_FULL) {

                //是否旋转90或者270
                if (rotate == 90 || rotate == 270) {
                    //宽度和高度互换
                    int temp = widthSizePlayer;
                    widthSizePlayer = heightSizePlayer;
                    heightSizePlayer = temp;
                }

                double ratioPlayer = heightSizePlayer / (double) widthSizePlayer;
                double ratioVideo = heightSize / (double) widthSize;


                // Worked case: player 1080x1920, video 1920x1080, width 1080. ratioVideo 0.5625 is
                // below ratioPlayer 1.778, so the height becomes 1920 and the width
                // (1920/607)*1080 = 3416, which extends past both sides of the player.
                if (ratioVideo > ratioPlayer) {
                    viewWidth = widthSizePlayer;
                    viewHeight = (int) ((widthSizePlayer / (double) width) * (double) finalHeightSize);
                } else if (ratioVideo < ratioPlayer) {
                    viewHeight = heightSizePlayer;
                    viewWidth = (int) ((heightSizePlayer / (double) finalHeightSize) * (double) width);
                } else {
                    viewWidth = width;
                    viewHeight = finalHeightSize;
                }

                finalWidth = viewWidth;
                finalHeight = viewHeight;
            } else {
                finalWidth = width;
                finalHeight = finalHeightSize;
            }
        } else {
            finalWidth = width;
            finalHeight = finalHeightSize;
        }

        mMeasuredWidth = finalWidth;
        mMeasuredHeight = finalHeight;
    }
}
