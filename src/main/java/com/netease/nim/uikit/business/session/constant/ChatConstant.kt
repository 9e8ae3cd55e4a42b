/*
 * Chat video playback tag; @JvmField exposes it to Java as a plain static field.
 */
package com.netease.nim.uikit.business.session.constant

object ChatConstant {
    /** 聊天视频播放标记 */
    @JvmField
    val TAG_CHAT_VIDEO_PLAY = "P2PMessageActivity"
}
