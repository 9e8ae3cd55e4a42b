/*
 * Holds the extra names under which FriendRouter stores values, so a receiver must use the same
 * string to read a value back, plus FROM_MESSAGE.
 */
package com.renrilin.friend.common.arouter.friend

object FriendRouterKey {
    const val keyUserId = "USER_ID"
    const val keyAccId = "ACC_ID"
    const val keyIntroduceId = "INTRODUCE_ID"
    const val keyFromSource = "FROM_SOURCE"
    const val keyFromUserSex = "FROM_USER_SEX"
    const val keyTagId = "TAG_ID"
    const val keyVideoId = "VIDEO_ID"

    const val keyUserName = "USER_NAME"
    const val keyUserAvatar = "USER_AVATAR"
    const val keyUser = "USER"
    const val keyHomeTabType = "HomeTabType"

    /**
     * This is an Int value rather than a key, the same type goIntroduceEdit uses when it sends
     * FROM_SOURCE.
     */
    const val FROM_MESSAGE = 1
    const val keyIsAnonymous = "IS_ANONYMOUS"

    /**
     * 找人帖子id
     */
    const val keyPostId = "POST_ID"

    /**
     * 强制请求介绍详情信息
     */
    const val FORCE_REQUEST_INTRODUCE_INFO = "FORCE_REQUEST_INTRODUCE_INFO"
}
