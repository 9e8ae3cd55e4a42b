/*
 * Send payload holding one image file, which cannot be null.
 */
package com.netease.nim.uikit.event

import java.io.File

class ImageData(
    var file: File
) :
    SendMessageData()
