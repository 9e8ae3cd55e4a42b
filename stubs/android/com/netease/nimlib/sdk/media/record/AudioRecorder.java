// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nimlib.relay.NimCore;

import java.io.File;

/**
 * Records from the microphone with MediaRecorder into a file under the SDK storage root. A recording that
 * leaves no data in the file (as on a machine without a microphone) ends in onRecordFail.
 */
public class AudioRecorder {
    private static final String TAG = "AudioRecorder";

    private final Context context;
    private final RecordType recordType;
    /** seconds */
    private final int maxDuration;
    private final IAudioRecordCallback callback;

    private MediaRecorder recorder;
    private File audioFile;
    private long startTime;

    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context.getApplicationContext();
        this.recordType = recordType != null ? recordType : RecordType.AAC;
        this.maxDuration = maxDuration;
        this.callback = callback;
    }

    public void startRecord() {
        if (recorder != null) {
            return;
        }
        callback.onRecordReady();
        String root = NimCore.get().getOptions().sdkStorageRootPath;
        File folder = new File(TextUtils.isEmpty(root) ? context.getCacheDir().getPath() : root, "audio");
        audioFile = new File(folder, System.currentTimeMillis() + recordType.getFileSuffix());
        recorder = new MediaRecorder();
        try {
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IllegalStateException("cannot create " + folder);
            }
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(recordType.getOutputFormat());
            recorder.setAudioEncoder(recordType.getAudioEncoder());
            recorder.setOutputFile(audioFile.getPath());
            recorder.setMaxDuration(maxDuration * 1000);
            recorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    callback.onRecordReachedMaxTime(maxDuration);
                }
            });
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.w(TAG, "cannot record", e);
            release();
            callback.onRecordFail();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        callback.onRecordStart(audioFile, recordType);
    }

    /** Ends the recording: cancel drops the file, else the file is reported with its length. */
    public void completeRecord(boolean cancel) {
        if (recorder == null) {
            return;
        }
        finish(!cancel, SystemClock.elapsedRealtime() - startTime);
    }

    /** Ends a recording that stopped by itself (maximum time reached); duration in seconds. */
    public void handleEndRecord(boolean isSuccess, int duration) {
        if (recorder == null) {
            return;
        }
        finish(isSuccess, duration * 1000L);
    }

    /** Drops a recording still running, without a callback. */
    public void destroyAudioRecorder() {
        if (recorder != null) {
            release();
            audioFile.delete();
        }
    }

    private void finish(boolean keep, long length) {
        release();
        if (!keep) {
            audioFile.delete();
            callback.onRecordCancel();
        } else if (audioFile.length() > 0) {
            callback.onRecordSuccess(audioFile, length, recordType);
        } else {
            audioFile.delete();
            callback.onRecordFail();
        }
    }

    private void release() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped by itself, or never started: nothing was recorded then
        }
        recorder.release();
        recorder = null;
    }
}
