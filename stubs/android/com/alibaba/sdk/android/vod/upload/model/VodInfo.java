// Stand-in for the Aliyun VOD upload SDK's VodInfo (not served by Maven Central): what describes a video
// being uploaded.
package com.alibaba.sdk.android.vod.upload.model;

public class VodInfo {

    private String mTitle;
    private String mDesc;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }
}
