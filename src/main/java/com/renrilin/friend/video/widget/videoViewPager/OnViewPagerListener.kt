package com.renrilin.friend.video.widget.videoViewPager

// 滑动监听的接口
interface OnViewPagerListener {
    // 视频控件初始化完成
    fun onInitComplete()

    // 释放视频控件的资源
    fun onPageRelease(isNext: Boolean, position: Int)

    // 自动滑动到下一页/上一页 或刚准备进入当前页面，开始播放
    fun onPageSelected(position: Int, isEnd: Boolean)
}
