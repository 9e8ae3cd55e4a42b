// Stands in for the IM UI kit (com.netease.nim.uikit), which is not served: the kit's options.
package com.netease.nim.uikit.api;

import com.netease.nimlib.sdk.media.record.RecordType;

public class UIKitOptions {
    /** format of recorded voice messages */
    public RecordType audioRecordType = RecordType.AAC;

    /** longest voice message, in seconds */
    public int audioRecordMaxTime = 60;

    /** longest text message, counted by StringUtil.counterChars */
    public int maxInputTextLength = 5000;
}
