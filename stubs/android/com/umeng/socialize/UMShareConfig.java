// Stand-in for the Umeng share SDK's UMShareConfig (not served by Maven Central): the share service's
// options.
package com.umeng.socialize;

public class UMShareConfig {

    private boolean mNeedAuthOnGetUserInfo;

    /** Whether getting a user's profile authorises first. */
    public boolean isNeedAuthOnGetUserInfo() {
        return mNeedAuthOnGetUserInfo;
    }

    public void setNeedAuthOnGetUserInfo(boolean needAuthOnGetUserInfo) {
        mNeedAuthOnGetUserInfo = needAuthOnGetUserInfo;
    }
}
