/*
 * Send payload holding one video file, which cannot be null.
 */
package com.netease.nim.uikit.event

import java.io.File

class VideoData(
    var file: File
) :
    SendMessageData()
