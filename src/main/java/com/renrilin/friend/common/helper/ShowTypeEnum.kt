package com.renrilin.friend.common.helper

import com.shuyu.gsyvideoplayer.utils.GSYVideoType

/**
 * How a video fills its player; value is the GSYVideoType show type.
 */
enum class ShowTypeEnum(val value: Int) {
    /** The whole video fits in the player. */
    TYPE_DEFAULT(GSYVideoType.SCREEN_TYPE_DEFAULT),
    /** The video covers the player, cropping what overflows. */
    TYPE_FULL(GSYVideoType.SCREEN_TYPE_FULL)
}
