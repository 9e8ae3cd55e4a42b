package com.renrilin.friend.message.ui

/**
 * 系统通知的来源类型（src_type）
 */
enum class SystemNotificationFromType(var value: Int) {
    // 添加好友
    ADD_FRIEND(1),
    // 点赞
    ADD_PRAISE(2),
    // 申请好友
    APPLY_FRIEND(3),
    // 头像审核失败
    AVATAR_AUDIT_ERROR(4),
    // 背景审核失败
    BACKGROUND_AUDIT_ERROR(5),
    // 找人审核失败
    FIND_PERSON_AUDIT_ERROR(6),
    // 介绍审核失败
    INTRODUCE_AUDIT_ERROR(7),
    // 昵称审核失败
    NICKNAME_AUDIT_ERROR(8),
    // 头像失效
    USER_AVATAR_INVALID(9),
    // 新用户注册
    USER_REGISTER(10),
    // 视频审核失败
    VIDEO_FAILURE(11),
    // 视频标签审核失败
    VIDEO_TAG_FAILURE(12),
    // 网页
    WEB_VIEW(13);

    companion object {
        /**
         * Null or an unknown code gives null.
         */
        fun get(srcType: Int?): SystemNotificationFromType? {
            return values().firstOrNull { it.value == srcType }
        }
    }
}
