/*
 * When run, posts a MyHomeTabChangeEvent for the video page position to the default EventBus. As
 * an object, one shared instance serves every post.
 */
package com.renrilin.friend.friend.ui

import com.renrilin.friend.friend.event.MyHomeTabChangeEvent
import com.renrilin.friend.friend.ui.home.BaseUserHomepageFragment

import org.greenrobot.eventbus.EventBus

/**
 * 切到"我的"页后打开视频选项卡
 */
object GotoHomeVideoRunnable : Runnable {
    override fun run() {
        EventBus.getDefault().post(MyHomeTabChangeEvent(BaseUserHomepageFragment.POSITION_VIDEO_PAGE))
    }
}
