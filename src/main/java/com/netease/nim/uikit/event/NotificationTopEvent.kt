/*
 * Event carrying a notification type, which defaults to 0 when omitted.
 */
package com.netease.nim.uikit.event

data class NotificationTopEvent(
    var notificationType: Int = 0
)
