/*
 * Kinds of item an IMessageItem reports: chat entries or notifications.
 */
package com.netease.nim.uikit;

public enum MessageItemType {
    CHAT_ITEM,
    NOTIFICATION
}
