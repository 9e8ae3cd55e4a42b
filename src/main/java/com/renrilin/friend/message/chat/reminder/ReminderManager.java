package com.renrilin.friend.message.chat.reminder;

import com.renrilin.friend.message.chat.ChatRedPointManager;

/**
 * Passes the unread count of the recent sessions on to the message tab's red point.
 */
public class ReminderManager {
    private static final ReminderManager instance = new ReminderManager();

    public static ReminderManager getInstance() {
        return instance;
    }

    public void updateSessionUnreadNum(int unreadNum) {
        ChatRedPointManager.setMessageRedPointCount(unreadNum);
    }
}
