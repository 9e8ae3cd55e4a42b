// Stand-in for the Aliyun VOD upload SDK's VODUploadClientImpl (not served by Maven Central): uploads each
// file to the address the backend issued for it. The address and auth are Base64 JSON: {"url": ...} and
// {"token": ..., "expire": ...}; the file goes as a multipart/form-data POST (part "file") to that url with
// the header X-Upload-Token, on a background thread. HTTP 200 is success, 403 an expired token (the upload
// waits for resumeWithAuth), anything else a failure. The callback is called on the main thread.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VODUploadClientImpl implements VODUploadClient {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<UploadFileInfo> mFiles = new ArrayList<>();
    private VODUploadCallback mCallback;
    private boolean mStarted;
    /** The file being uploaded, or waiting for its auth. */
    private UploadFileInfo mCurrent;
    /** Counts upload attempts, so that a stopped attempt reports nothing. */
    private int mAttempt;
    private HttpURLConnection mConnection;

    /**
     * The context is neither kept nor used by this stub.
     */
    public VODUploadClientImpl(Context context) {
    }

    @Override
    public synchronized void init(VODUploadCallback callback) {
        mCallback = callback;
    }

    @Override
    public synchronized void addFile(String filePath, VodInfo vodInfo) {
        mFiles.add(new UploadFileInfo(filePath, vodInfo));
    }

    @Override
    public synchronized void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        info.setUploadAuth(uploadAuth);
        info.setUploadAddress(uploadAddress);
        if (mStarted && info == mCurrent && info.getStatus() == UploadFileInfo.Status.INIT) {
            upload(info);
        }
    }

    @Override
    public synchronized void start() {
        if (!mStarted) {
            mStarted = true;
            next();
        }
    }

    @Override
    public synchronized void stop() {
        mStarted = false;
        mAttempt++;
        if (mConnection != null) {
            mConnection.disconnect();
            mConnection = null;
        }
        if (mCurrent != null && mCurrent.getStatus() == UploadFileInfo.Status.UPLOADING) {
            mCurrent.setStatus(UploadFileInfo.Status.PAUSED);
        }
    }

    /** Goes on with a stopped, refused or failed upload (from the start of its file). */
    @Override
    public synchronized void resume() {
        mStarted = true;
        if (mCurrent == null) {
            next();
        } else if (mCurrent.getStatus() == UploadFileInfo.Status.PAUSED
                || mCurrent.getStatus() == UploadFileInfo.Status.FAIL) {
            upload(mCurrent);
        }
    }

    @Override
    public synchronized void resumeWithAuth(String uploadAuth) {
        if (mCurrent != null) {
            mCurrent.setUploadAuth(uploadAuth);
            mCurrent.setStatus(UploadFileInfo.Status.PAUSED);
        }
        resume();
    }

    @Override
    public synchronized void clearFiles() {
        stop();
        mFiles.clear();
        mCurrent = null;
    }

    /** Announces the next file waiting in the list; its upload begins once it has auth and address. */
    private void next() {
        mCurrent = null;
        for (UploadFileInfo info : mFiles) {
            if (info.getStatus() == UploadFileInfo.Status.INIT) {
                mCurrent = info;
                break;
            }
        }
        final UploadFileInfo info = mCurrent;
        if (info == null) {
            mStarted = false;
            return;
        }
        int attempt = mAttempt;
        post(attempt, callback -> callback.onUploadStarted(info), () -> {
            if (attempt == mAttempt && info.getUploadAuth() != null && info.getStatus() == UploadFileInfo.Status.INIT) {
                upload(info);
            }
        });
    }

    private void upload(UploadFileInfo info) {
        info.setStatus(UploadFileInfo.Status.UPLOADING);
        int attempt = ++mAttempt;
        new Thread(() -> send(info, attempt), "VODUpload").start();
    }

    private void send(UploadFileInfo info, int attempt) {
        String url;
        String token;
        try {
            // The SDK's client reads OSS endpoint, bucket and credential fields from these Base64
            // values; this stub reads only url and token.
            url = decode(info.getUploadAddress()).getString("url");
            token = decode(info.getUploadAuth()).getString("token");
        } catch (JSONException | IllegalArgumentException | NullPointerException e) {
            failed(info, attempt, "InvalidArgument", "bad upload address or auth: " + e.getMessage());
            return;
        }
        File file = new File(info.getFilePath());
        if (!file.isFile()) {
            failed(info, attempt, "FileError", "no file " + info.getFilePath());
            return;
        }
        String boundary = "----vod" + UUID.randomUUID().toString().replace("-", "");
        byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                + file.getName().replace("\"", "") + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(UTF_8);
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(UTF_8);
        long total = file.length();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            synchronized (this) {
                if (attempt != mAttempt) {
                    return;
                }
                mConnection = connection;
            }
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setRequestProperty("X-Upload-Token", token);
            connection.setFixedLengthStreamingMode(head.length + total + tail.length);
            try (OutputStream out = connection.getOutputStream(); InputStream in = new FileInputStream(file)) {
                out.write(head);
                byte[] buffer = new byte[64 * 1024];
                long sent = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    sent += read;
                    int percent = (int) (sent * 100 / Math.max(total, 1));
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        progress(info, attempt, sent, total);
                    }
                }
                out.write(tail);
            }
            int status = connection.getResponseCode();
            String body = readBody(connection, status);
            if (status == HttpURLConnection.HTTP_OK) {
                succeeded(info, attempt);
            } else if (status == HttpURLConnection.HTTP_FORBIDDEN) {
                tokenExpired(info, attempt);
            } else {
                failed(info, attempt, String.valueOf(status), body);
            }
        } catch (IOException e) {
            failed(info, attempt, "NetworkError", String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            synchronized (this) {
                if (mConnection == connection) {
                    mConnection = null;
                }
            }
        }
    }

    private static JSONObject decode(String base64) throws JSONException {
        return new JSONObject(new String(Base64.decode(base64, Base64.DEFAULT), UTF_8));
    }

    private static String readBody(HttpURLConnection connection, int status) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            int read;
            while (in != null && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return new String(out.toByteArray(), UTF_8);
    }

    private void progress(UploadFileInfo info, int attempt, long sent, long total) {
        post(attempt, callback -> callback.onUploadProgress(info, sent, total), null);
    }

    private void succeeded(UploadFileInfo info, int attempt) {
        if (finish(info, attempt, UploadFileInfo.Status.SUCCESS)) {
            post(attempt, callback -> callback.onUploadSucceed(info), () -> {
                if (attempt == mAttempt && mStarted) {
                    next();
                }
            });
        }
    }

    private void tokenExpired(UploadFileInfo info, int attempt) {
        if (finish(info, attempt, UploadFileInfo.Status.PAUSED)) {
            post(attempt, VODUploadCallback::onUploadTokenExpired, null);
        }
    }

    private void failed(UploadFileInfo info, int attempt, String code, String message) {
        if (finish(info, attempt, UploadFileInfo.Status.FAIL)) {
            post(attempt, callback -> callback.onUploadFailed(info, code, message), null);
        }
    }

    private synchronized boolean finish(UploadFileInfo info, int attempt, UploadFileInfo.Status status) {
        if (attempt != mAttempt) {
            return false;
        }
        info.setStatus(status);
        return true;
    }

    private interface Report {
        void to(VODUploadCallback callback);
    }

    /** Reports on the main thread unless the attempt was stopped meanwhile, then runs after (locked). */
    private void post(int attempt, Report report, Runnable after) {
        mMainHandler.post(() -> {
            VODUploadCallback callback;
            synchronized (this) {
                if (attempt != mAttempt) {
                    return;
                }
                callback = mCallback;
            }
            if (callback != null) {
                report.to(callback);
            }
            if (after != null) {
                synchronized (this) {
                    after.run();
                }
            }
        });
    }
}
