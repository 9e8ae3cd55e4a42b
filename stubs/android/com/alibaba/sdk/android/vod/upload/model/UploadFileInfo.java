// Stand-in for the Aliyun VOD upload SDK's UploadFileInfo (not served by Maven Central): a file in
// VODUploadClient's list, with the upload auth and address the backend gave for it.
package com.alibaba.sdk.android.vod.upload.model;

public class UploadFileInfo {

    public enum Status {
        INIT, UPLOADING, PAUSED, SUCCESS, FAIL
    }

    private final String mFilePath;
    private final VodInfo mVodInfo;
    private Status mStatus = Status.INIT;
    private String mUploadAuth;
    private String mUploadAddress;

    public UploadFileInfo(String filePath, VodInfo vodInfo) {
        mFilePath = filePath;
        mVodInfo = vodInfo;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public VodInfo getVodInfo() {
        return mVodInfo;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        mStatus = status;
    }

    public String getUploadAuth() {
        return mUploadAuth;
    }

    public void setUploadAuth(String uploadAuth) {
        mUploadAuth = uploadAuth;
    }

    public String getUploadAddress() {
        return mUploadAddress;
    }

    public void setUploadAddress(String uploadAddress) {
        mUploadAddress = uploadAddress;
    }
}
