package com.renrilin.friend.video.event

/**
 * 隐藏参数页面
 */
class HideVideoBottomFragmentEvent
