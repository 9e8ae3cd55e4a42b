// Stand-in for the Tencent UGC SDK's TXVideoInfoReader (the served AAR holds only Arm native code): reads a
// video file's length, size and first frame with android.media.MediaMetadataRetriever.
package com.tencent.ugc;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.io.File;

public class TXVideoInfoReader {

    private static TXVideoInfoReader sInstance;

    public static synchronized TXVideoInfoReader getInstance() {
        if (sInstance == null) {
            sInstance = new TXVideoInfoReader();
        }
        return sInstance;
    }

    /** null for a missing file; what the retriever cannot read stays 0. */
    public TXVideoEditConstants.TXVideoInfo getVideoFileInfo(String videoPath) {
        if (videoPath == null || !new File(videoPath).isFile()) {
            return null;
        }
        TXVideoEditConstants.TXVideoInfo info = new TXVideoEditConstants.TXVideoInfo();
        info.fileSize = new File(videoPath).length();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            info.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info.width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.coverImage = retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            Log.w("TXVideoInfoReader", "cannot read " + videoPath, e);
        } finally {
            release(retriever);
        }
        return info;
    }

    static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            Log.w("TXVideoInfoReader", "release", e);
        }
    }

    static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
