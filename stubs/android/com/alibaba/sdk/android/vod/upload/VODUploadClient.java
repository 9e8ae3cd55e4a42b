// Stand-in for the Aliyun VOD upload SDK's VODUploadClient (not served by Maven Central): uploads a list of
// files, one after the other, each with the auth and address the backend issued for it (VODUploadClientImpl).
package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

public interface VODUploadClient {

    void init(VODUploadCallback callback);

    void addFile(String filePath, VodInfo vodInfo);

    void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress);

    void start();

    void stop();

    void resume();

    void resumeWithAuth(String uploadAuth);

    void clearFiles();
}
