// Stand-in for the Aliyun VOD upload SDK's VODUploadCallback (not served by Maven Central): what
// VODUploadClient reports, on the main thread. Override what is needed.
package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;

public abstract class VODUploadCallback {

    /** The upload of info begins; give it its auth and address now (setUploadAuthAndAddress) if not yet. */
    public void onUploadStarted(UploadFileInfo info) {
    }

    public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
    }

    public void onUploadSucceed(UploadFileInfo info) {
    }

    /** @param code the HTTP status, or "NetworkError" / "FileError" */
    public void onUploadFailed(UploadFileInfo info, String code, String message) {
    }

    /** The upload token was refused; the upload waits for resumeWithAuth(newAuth). */
    public void onUploadTokenExpired() {
    }
}
