/*
 * Holds beauty, filter and capture settings as process-wide mutable fields in one singleton, so
 * each reader sees the last value written for as long as the process lives.
 */
package com.renrilin.friend.video.ui

import android.graphics.Bitmap

/**
 * 保存美颜参数的实体类
 */
object BeautyParams {
    var mBeautyStyle = 0

    var mBeautyLevel = 9

    var mWhiteLevel = 1

    var mSharpenLevel = 3
    var mRuddyLevel = 0

    // 大眼
    var mBigEyeLevel = 0f

    // 瘦脸
    var mFaceSlimLevel = 0f

    // V脸
    var mFaceVLevel = 0

    // 下巴
    var mChinSlimLevel = 0

    // 短脸
    var mFaceShortLevel = 0

    // 瘦鼻
    var mNoseScaleLevel = 0

    var mFilterMixLevel = 5
    /**
     * Being static, this bitmap stays referenced until it is replaced.
     */
    var mFilterBmp: Bitmap? = null
    var mGreenFile: String? = null
    var mMotionTmplPath: String? = null
    var filterIndex = 0

    var mCaptureMode = 0


    var mExposure = 0.0f
}
