package com.renrilin.friend.common.helper

/**
 * How a video fills its player; value is the GSYVideoType show type.
 */
enum class ShowTypeEnum(val value: Int) {
    /** GSYVideoType.SCREEN_TYPE_DEFAULT: the whole video fits in the player. */
    TYPE_DEFAULT(0),
    /** GSYVideoType.SCREEN_TYPE_FULL: the video covers the player, cropping what overflows. */
    TYPE_FULL(4)
}
