/*
 * Send payload for a recorded audio file, its length and its record type.
 */
package com.netease.nim.uikit.event

import com.netease.nimlib.sdk.media.record.RecordType
import java.io.File

class AudioData(
    var audioFile: File?,
    var audioLength: Long,
    var recordType: RecordType?
) :
    SendMessageData()
