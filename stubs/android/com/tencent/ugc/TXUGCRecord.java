// Stand-in for the Tencent UGC SDK's TXUGCRecord (the served AAR holds only Arm native code): the short-video
// recorder. No camera is used: the preview shows a plain grey scene, snapshots and covers are grey pictures
// of it, and a recording is a grey MP4 (GreyVideoWriter) as long as the time recorded. Progress and
// completion reach the listener on the main thread, with the SDK's result codes.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Unlike the SDK, nothing is captured: of a preview config only the minimum and maximum durations
 * are kept, the context given to getInstance is not used, and the listener's onRecordEvent is
 * never called, while the SDK reports record events through it.
 */
public class TXUGCRecord {

    private static final String TAG = "TXUGCRecord";
    private static final int START_RECORD_ERR_IS_IN_RECORDING = -1;
    private static final int START_RECORD_ERR_VIDEO_PATH_IS_EMPTY = -2;
    private static final int START_RECORD_ERR_NOT_INIT = -4;
    private static final long PROGRESS_INTERVAL_MS = 100;

    private static TXUGCRecord sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final TXUGCPartsManager mPartsManager = new TXUGCPartsManager();
    private final Runnable mProgressTask = this::onProgressTick;

    private TXCloudVideoView mPreviewView;
    private TXRecordCommon.ITXVideoRecordListener mRecordListener;
    private int mMinDuration = 5000;
    private int mMaxDuration = 60000;
    private int mAspectRatio = TXRecordCommon.VIDEO_ASPECT_RATIO_9_16;

    private boolean mRecording;
    private boolean mPaused;
    private long mPartStartTime;
    private String mVideoPath;
    private String mCoverPath;

    private TXUGCRecord() {
    }

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TXUGCRecord();
        }
        return sInstance;
    }

    public TXUGCPartsManager getPartsManager() {
        return mPartsManager;
    }

    public void startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView videoView) {
        startPreview(config.minDuration, config.maxDuration, videoView);
    }

    public void startCameraCustomPreview(TXRecordCommon.TXUGCCustomConfig config, TXCloudVideoView videoView) {
        startPreview(config.minDuration, config.maxDuration, videoView);
    }

    /**
     * The camera settings in the config (front camera, focus, quality, bitrate, fps) are dropped
     * here, where the SDK opens the camera with them.
     */
    private void startPreview(int minDuration, int maxDuration, TXCloudVideoView videoView) {
        mMinDuration = minDuration;
        mMaxDuration = maxDuration;
        mPreviewView = videoView;
        if (videoView != null) {
            videoView.setBackgroundColor(GreyVideoWriter.COLOR);
        }
    }

    /** Stops the preview; a recording still running is dropped without a result. */
    public void stopCameraPreview() {
        if (mRecording) {
            mMainHandler.removeCallbacks(mProgressTask);
            mRecording = false;
        }
        if (mPreviewView != null) {
            mPreviewView.setBackgroundColor(0xFF000000);
            mPreviewView = null;
        }
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        mRecordListener = listener;
    }

    /** @return 0, or -1 while recording, -2 without a video path, -4 without a preview */
    public int startRecord(String videoFilePath, String videoPartFolder, String coverPath) {
        if (mRecording) {
            return START_RECORD_ERR_IS_IN_RECORDING;
        }
        if (TextUtils.isEmpty(videoFilePath)) {
            return START_RECORD_ERR_VIDEO_PATH_IS_EMPTY;
        }
        if (mPreviewView == null) {
            return START_RECORD_ERR_NOT_INIT;
        }
        mVideoPath = videoFilePath;
        mCoverPath = coverPath;
        mRecording = true;
        mPaused = false;
        mPartStartTime = SystemClock.elapsedRealtime();
        mMainHandler.postDelayed(mProgressTask, PROGRESS_INTERVAL_MS);
        return 0;
    }

    /** Records into the app's cache folder. */
    public int startRecord() {
        File file = new File(mPreviewView == null ? null : mPreviewView.getContext().getCacheDir(), "TXUGC.mp4");
        return startRecord(file.getPath(), file.getParent(), file.getPath().replace(".mp4", ".jpg"));
    }

    public boolean pauseRecord() {
        if (!mRecording || mPaused) {
            return false;
        }
        mPartsManager.addPart(SystemClock.elapsedRealtime() - mPartStartTime);
        mPaused = true;
        mMainHandler.removeCallbacks(mProgressTask);
        return true;
    }

    public boolean resumeRecord() {
        if (!mRecording || !mPaused) {
            return false;
        }
        mPaused = false;
        mPartStartTime = SystemClock.elapsedRealtime();
        mMainHandler.postDelayed(mProgressTask, PROGRESS_INTERVAL_MS);
        return true;
    }

    /** Ends the recording; the listener gets the result once the file is written. */
    public int stopRecord() {
        if (!mRecording) {
            return -1;
        }
        finishRecord(false);
        return 0;
    }

    private long recordedDuration() {
        long current = mPaused ? 0 : SystemClock.elapsedRealtime() - mPartStartTime;
        return mPartsManager.getDuration() + current;
    }

    private void onProgressTick() {
        if (!mRecording || mPaused) {
            return;
        }
        long duration = recordedDuration();
        if (duration >= mMaxDuration) {
            finishRecord(true);
            return;
        }
        if (mRecordListener != null) {
            mRecordListener.onRecordProgress(duration);
        }
        mMainHandler.postDelayed(mProgressTask, PROGRESS_INTERVAL_MS);
    }

    private void finishRecord(final boolean reachedMax) {
        if (!mPaused) {
            mPartsManager.addPart(SystemClock.elapsedRealtime() - mPartStartTime);
        }
        mMainHandler.removeCallbacks(mProgressTask);
        mRecording = false;
        mPaused = false;
        final long duration = Math.min(mPartsManager.getDuration(), mMaxDuration);
        final String videoPath = mVideoPath;
        final String coverPath = mCoverPath;
        // Frames are always 288 wide and 288, 384 or 512 high by aspect ratio, whatever resolution
        // or quality the config asked for, unlike the SDK, which records at the configured
        // settings.
        final int width = 288;
        final int height = mAspectRatio == TXRecordCommon.VIDEO_ASPECT_RATIO_1_1 ? 288
                : mAspectRatio == TXRecordCommon.VIDEO_ASPECT_RATIO_3_4 ? 384 : 512;
        if (mRecordListener != null) {
            mRecordListener.onRecordProgress(duration);
        }
        if (duration < mMinDuration) {
            TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
            result.retCode = TXRecordCommon.RECORD_RESULT_OK_LESS_THAN_MINDURATION;
            result.descMsg = "record duration less than min duration";
            deliver(result);
            return;
        }
        new Thread(() -> {
            TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
            try {
                GreyVideoWriter.write(new File(videoPath), width, height, duration);
                if (!TextUtils.isEmpty(coverPath)) {
                    writeFrame(new File(coverPath), width, height);
                }
                result.retCode = reachedMax ? TXRecordCommon.RECORD_RESULT_OK_REACHED_MAXDURATION
                        : TXRecordCommon.RECORD_RESULT_OK;
                result.descMsg = "record success";
                result.videoPath = videoPath;
                result.coverPath = coverPath;
            } catch (IOException e) {
                Log.w(TAG, "record failed", e);
                result.retCode = TXRecordCommon.RECORD_RESULT_FAILED;
                result.descMsg = String.valueOf(e.getMessage());
            }
            deliver(result);
        }, TAG).start();
    }

    private void deliver(final TXRecordCommon.TXRecordResult result) {
        mMainHandler.post(() -> {
            if (mRecordListener != null) {
                mRecordListener.onRecordComplete(result);
            }
        });
    }

    private static void writeFrame(File file, int width, int height) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        Bitmap bitmap = greyFrame(width, height);
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
    }

    private static Bitmap greyFrame(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(GreyVideoWriter.COLOR);
        return bitmap;
    }

    /** A picture of what the preview shows, at the preview's size, on the main thread. */
    public void snapshot(final TXRecordCommon.ITXSnapshotListener listener) {
        final TXCloudVideoView view = mPreviewView;
        mMainHandler.post(() -> {
            if (listener != null) {
                listener.onSnapshot(view == null ? null : greyFrame(view.getWidth() > 0 ? view.getWidth() : 720,
                        view.getHeight() > 0 ? view.getHeight() : 1280));
            }
        });
    }

    /** TXRecordCommon.VIDEO_ASPECT_RATIO_*: the shape of the recorded frames. */
    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    public void release() {
        stopCameraPreview();
        mRecordListener = null;
        mPartsManager.deleteAllParts();
        synchronized (TXUGCRecord.class) {
            sInstance = null;
        }
    }

    // Camera, orientation, speed, beauty and effect settings need a camera and a renderer, which this
    // stand-in has not: they are accepted and change nothing.

    public boolean switchCamera(boolean isFront) {
        return true;
    }

    public boolean toggleTorch(boolean enable) {
        return false;
    }

    public void setHomeOrientation(int homeOrientation) {
    }

    public void setRenderRotation(int renderRotation) {
    }

    public void setRecordSpeed(int recordSpeed) {
    }

    public boolean stopBGM() {
        return true;
    }

    public void setBeautyDepth(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
    }

    public void setFilter(Bitmap filterImage) {
    }

    public void setSpecialRatio(float specialRatio) {
    }

    public void setEyeScaleLevel(float level) {
    }

    public void setFaceScaleLevel(float level) {
    }

    public void setFaceVLevel(int level) {
    }

    public void setChinLevel(int level) {
    }

    public void setFaceShortLevel(int level) {
    }

    public void setNoseSlimLevel(int level) {
    }

    public void setGreenScreenFile(String path, boolean isLoop) {
    }

    public void setMotionTmpl(String motionPath) {
    }
}
