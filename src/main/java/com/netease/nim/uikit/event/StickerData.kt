/*
 * Send payload naming a sticker by category and name; both may be null.
 */
package com.netease.nim.uikit.event

class StickerData(
    var categoryName: String?,
    var stickerName: String?
) :
    SendMessageData()
