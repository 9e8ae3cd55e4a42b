/*
 * Numeric codes for custom notification types, with a lookup from code to constant.
 */
package com.renrilin.friend.message.service

enum class CustomNotificationType(val value: Int) {
    SYSTEM_NOTIFICATION(10000),
    PRAISE_LIST_NOTIFICATION(10001),
    INTRODUCE_NOTIFICATION(10002),
    HELPER_NOTIFICATION(10003),
    HOME_RED_POINT_NOTIFICATION(18000),
    START_CHAT(19000),
    CUSTOM_TIP_MESSAGE(20000),
    ASYNC_CHAT_MESSAGE_INFO(21000),
    LIKE_NOTIFICATION(20001),
    ANONYMOUS_CHAT_BLOCKED_STATUS_CHANGE(20002),
    UNKNOWN(-1);

    companion object {
        fun getType(type: Int): CustomNotificationType? {
            return try {
                // first throws NoSuchElementException when no code matches, so getType(12345)
                // yields UNKNOWN through the catch.
                return CustomNotificationType.values().first { it.value == type }
            } catch (e: Exception) {
                UNKNOWN
            }
        }
    }
}
