/*
 * Send payload holding message text, which may be null.
 */
package com.netease.nim.uikit.event

class TextData(var text: String?) :
    SendMessageData()
