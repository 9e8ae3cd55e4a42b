package com.renrilin.friend.message.chat;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * Process-wide chat state: the status-bar notification config handed to the SDK at init.
 */
class ChatCache {
    private static StatusBarNotificationConfig notificationConfig;

    static void setNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }
}
