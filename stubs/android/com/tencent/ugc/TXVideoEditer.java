// Stand-in for the Tencent UGC SDK's TXVideoEditer (the served AAR holds only Arm native code): previews a
// video file between two times (android.media.MediaPlayer on a TextureView in the preview view) and
// "generates" the edited video by copying the source file. With no renderer or mixer at hand, the cut range,
// filter, pasters, subtitles and music are taken and not applied. Listeners are called on the main thread.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class TXVideoEditer {

    private static final String TAG = "TXVideoEditer";

    public interface TXVideoPreviewListener {
        /** @param time the preview position in milliseconds */
        void onPreviewProgress(int time);

        void onPreviewFinished();
    }

    public interface TXVideoGenerateListener {
        /** @param progress 0 to 1 */
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    public interface TXThumbnailListener {
        void onThumbnail(int index, long timeMs, Bitmap bitmap);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Runnable mPreviewTask = this::onPreviewTick;

    private String mVideoPath;
    private FrameLayout mPreviewView;
    private int mRenderMode;
    private TextureView mTextureView;
    private Surface mSurface;
    private MediaPlayer mPlayer;
    private boolean mPlayerPrepared;
    private boolean mPlaying;
    private long mPlayStart;
    private long mPlayEnd;
    private float mVideoVolume = 1f;

    private TXVideoPreviewListener mPreviewListener;
    private TXVideoGenerateListener mGenerateListener;
    private volatile boolean mGenerateCancelled;

    private List<TXVideoEditConstants.TXPaster> mPasterList;
    private List<TXVideoEditConstants.TXAnimatedPaster> mAnimatedPasterList;
    private List<TXVideoEditConstants.TXSubtitle> mSubtitleList;

    public TXVideoEditer(Context context) {
    }

    /** @return 0, or -1 when the file does not exist */
    public int setVideoPath(String videoPath) {
        if (videoPath == null || !new File(videoPath).isFile()) {
            return -1;
        }
        if (!videoPath.equals(mVideoPath)) {
            releasePlayer();
            mVideoPath = videoPath;
        }
        return 0;
    }

    /** renderMode 1 fills the view (cropping), 2 shows the whole frame. */
    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
        if (mTextureView != null && mPreviewView != null) {
            mPreviewView.removeView(mTextureView);
        }
        mPreviewView = param.videoView;
        mRenderMode = param.renderMode;
        mTextureView = new TextureView(mPreviewView.getContext());
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                mSurface = new Surface(surfaceTexture);
                if (mPlayer != null) {
                    mPlayer.setSurface(mSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (mPlayer != null) {
                    mPlayer.setSurface(null);
                }
                mSurface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
        mPreviewView.addView(mTextureView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
    }

    public void setRenderRotation(int rotation) {
        if (mTextureView != null) {
            mTextureView.setRotation(rotation);
        }
    }

    public void setTXVideoPreviewListener(TXVideoPreviewListener listener) {
        mPreviewListener = listener;
    }

    /** Plays from startTime until endTime, then reports the preview finished. */
    public void startPlayFromTime(long startTime, long endTime) {
        mPlayStart = startTime;
        mPlayEnd = endTime;
        mPlaying = true;
        if (mPlayer == null) {
            openPlayer();
        } else if (mPlayerPrepared) {
            startPlayer();
        }
    }

    public void pausePlay() {
        pausePlayer();
    }

    public void stopPlay() {
        pausePlayer();
    }

    private void openPlayer() {
        if (mVideoPath == null) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        mPlayerPrepared = false;
        try {
            player.setDataSource(mVideoPath);
            player.setVolume(mVideoVolume, mVideoVolume);
            if (mSurface != null) {
                player.setSurface(mSurface);
            }
            player.setOnPreparedListener(mp -> {
                if (mp == mPlayer) {
                    mPlayerPrepared = true;
                    if (mPlaying) {
                        startPlayer();
                    }
                }
            });
            player.setOnVideoSizeChangedListener((mp, width, height) -> layoutTexture(width, height));
            player.setOnCompletionListener(mp -> {
                if (mp == mPlayer && mPlaying) {
                    finishPreview();
                }
            });
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot play " + mVideoPath, e);
            releasePlayer();
        }
    }

    private void startPlayer() {
        mPlayer.seekTo((int) mPlayStart);
        mPlayer.start();
        mMainHandler.removeCallbacks(mPreviewTask);
        mMainHandler.post(mPreviewTask);
    }

    private void onPreviewTick() {
        if (!mPlaying || mPlayer == null || !mPlayerPrepared) {
            return;
        }
        int position = mPlayer.getCurrentPosition();
        if (mPreviewListener != null) {
            mPreviewListener.onPreviewProgress(position);
        }
        if (mPlayEnd > 0 && position >= mPlayEnd) {
            finishPreview();
        } else {
            mMainHandler.postDelayed(mPreviewTask, 100);
        }
    }

    private void finishPreview() {
        pausePlayer();
        if (mPreviewListener != null) {
            mPreviewListener.onPreviewFinished();
        }
    }

    private void pausePlayer() {
        mPlaying = false;
        mMainHandler.removeCallbacks(mPreviewTask);
        if (mPlayer != null && mPlayerPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    private void layoutTexture(int videoWidth, int videoHeight) {
        if (mTextureView == null || videoWidth <= 0 || videoHeight <= 0 || mPreviewView.getWidth() <= 0) {
            return;
        }
        float scaleX = (float) mPreviewView.getWidth() / videoWidth;
        float scaleY = (float) mPreviewView.getHeight() / videoHeight;
        float scale = mRenderMode == 1 ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        mTextureView.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (videoWidth * scale), (int) (videoHeight * scale), Gravity.CENTER));
    }

    private void releasePlayer() {
        pausePlayer();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPlayerPrepared = false;
    }

    public void release() {
        releasePlayer();
        if (mTextureView != null && mPreviewView != null) {
            mPreviewView.removeView(mTextureView);
        }
        mTextureView = null;
        mPreviewView = null;
    }

    public void setVideoVolume(float volume) {
        mVideoVolume = volume;
        if (mPlayer != null) {
            mPlayer.setVolume(volume, volume);
        }
    }

    /** @return 0, or -1 when the music file cannot be read */
    public int setBGM(String path) {
        return path == null || new File(path).canRead() ? 0 : -1;
    }

    public void setBGMStartTime(long startTime, long endTime) {
    }

    public void setBGMAtVideoTime(long videoStartTime) {
    }

    public void setBGMLoop(boolean looping) {
    }

    public void setBGMVolume(float volume) {
    }

    public void setFilter(Bitmap filterImage) {
    }

    public void setCutFromTime(long startTime, long endTime) {
    }

    public List<TXVideoEditConstants.TXPaster> getPasterList() {
        return mPasterList;
    }

    public void setPasterList(List<TXVideoEditConstants.TXPaster> pasterList) {
        mPasterList = pasterList;
    }

    public List<TXVideoEditConstants.TXAnimatedPaster> getAnimatedPasterList() {
        return mAnimatedPasterList;
    }

    public void setAnimatedPasterList(List<TXVideoEditConstants.TXAnimatedPaster> animatedPasterList) {
        mAnimatedPasterList = animatedPasterList;
    }

    public List<TXVideoEditConstants.TXSubtitle> getSubtitleList() {
        return mSubtitleList;
    }

    public void setSubtitleList(List<TXVideoEditConstants.TXSubtitle> subtitleList) {
        mSubtitleList = subtitleList;
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        mGenerateListener = listener;
    }

    /** Writes the source video to videoOutputPath, reporting progress by the bytes copied. */
    public void generateVideo(int videoCompressed, String videoOutputPath) {
        // The videoCompressed argument is ignored in this stub, so the output keeps the source
        // file's resolution and bitrate, unlike the SDK, which re-encodes the video at the
        // resolution that this constant selects.
        mGenerateCancelled = false;
        String source = mVideoPath;
        new Thread(() -> {
            TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
            try {
                copy(source, new File(videoOutputPath));
                result.retCode = TXVideoEditConstants.GENERATE_RESULT_OK;
                result.descMsg = "generate success";
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "generate failed", e);
                new File(videoOutputPath).delete();
                result.retCode = TXVideoEditConstants.GENERATE_RESULT_FAILED;
                result.descMsg = String.valueOf(e.getMessage());
            }
            postGenerate(-1f, result);
        }, TAG).start();
    }

    private void copy(String source, File target) throws IOException {
        if (source == null) {
            throw new IOException("no video");
        }
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        long total = Math.max(new File(source).length(), 1);
        long done = 0;
        int lastPercent = -1;
        try (InputStream input = new FileInputStream(source); OutputStream output = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = input.read(buffer)) != -1) {
                if (mGenerateCancelled) {
                    throw new IOException("cancelled");
                }
                output.write(buffer, 0, read);
                done += read;
                int percent = (int) (done * 100 / total);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    postGenerate(percent / 100f, null);
                }
            }
        }
    }

    private void postGenerate(float progress, TXVideoEditConstants.TXGenerateResult result) {
        mMainHandler.post(() -> {
            TXVideoGenerateListener listener = mGenerateListener;
            if (listener != null && !mGenerateCancelled) {
                if (result == null) {
                    listener.onGenerateProgress(progress);
                } else {
                    listener.onGenerateComplete(result);
                }
            }
        });
    }

    public void cancel() {
        mGenerateCancelled = true;
    }

    /** count frames spread over the video, scaled to width x height. */
    public void getThumbnail(int count, int width, int height, boolean fast, TXThumbnailListener listener) {
        String source = mVideoPath;
        if (source == null || count <= 0 || listener == null) {
            return;
        }
        new Thread(() -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(source);
                long duration = TXVideoInfoReader.parse(
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                int option = fast ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST;
                for (int i = 0; i < count; i++) {
                    int index = i;
                    long timeMs = duration * i / count;
                    Bitmap frame = retriever.getFrameAtTime(timeMs * 1000, option);
                    Bitmap bitmap = frame == null ? null : Bitmap.createScaledBitmap(frame, width, height, true);
                    mMainHandler.post(() -> listener.onThumbnail(index, timeMs, bitmap));
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "cannot read frames of " + source, e);
            } finally {
                TXVideoInfoReader.release(retriever);
            }
        }, TAG).start();
    }
}
