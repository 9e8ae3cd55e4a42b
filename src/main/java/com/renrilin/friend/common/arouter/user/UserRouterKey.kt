/*
 * Names the extra keys for user routes. The sender and the receiving screen must use the same
 * string; for example, goWebView puts its url under key_url.
 */
package com.renrilin.friend.common.arouter.user

object UserRouterKey {
    /**
     * key of data
     */
    const val KEY_NEED_CHECK_COMMAND = "need_check_command"
    const val KEY_USER_AVATAR = "key_avatar"
    const val KEY_USER_NAME = "key_userName"
    const val KEY_USER_ID = "key_userid"
    const val KEY_MAKE_FRIEND_TYPE = "key_makefriend_type"
    const val KEY_URL = "key_url"
    const val KEY_TITLE = "key_title"

    /**
     * 修改用户信息
     */
    const val UPDATE_AVATAR = "UPDATE_AVATAR"
    const val UPDATE_NICKNAME = "UPDATE_NICKNAME"
    const val enableCheckCode = "ENABLE_CHECK_CODE"
}
