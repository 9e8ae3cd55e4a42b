// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.sdk.media.record;

import android.media.MediaRecorder;

public enum RecordType {
    AAC(MediaRecorder.OutputFormat.AAC_ADTS, MediaRecorder.AudioEncoder.AAC, ".aac"),
    AMR(MediaRecorder.OutputFormat.AMR_NB, MediaRecorder.AudioEncoder.AMR_NB, ".amr");

    private final int outputFormat;
    private final int audioEncoder;
    private final String fileSuffix;

    RecordType(int outputFormat, int audioEncoder, String fileSuffix) {
        this.outputFormat = outputFormat;
        this.audioEncoder = audioEncoder;
        this.fileSuffix = fileSuffix;
    }

    public int getOutputFormat() {
        return outputFormat;
    }

    public int getAudioEncoder() {
        return audioEncoder;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }
}
