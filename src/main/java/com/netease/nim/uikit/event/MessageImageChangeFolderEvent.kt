/*
 * Event naming a session id; as a data class it compares by value.
 */
package com.netease.nim.uikit.event

data class MessageImageChangeFolderEvent(var sessionId: String)
