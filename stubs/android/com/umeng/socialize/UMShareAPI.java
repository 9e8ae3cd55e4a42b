// Stand-in for the Umeng share SDK's UMShareAPI (not served by Maven Central): the share and sign-in service.
// No platform app (WeChat, QQ) is available here: authorisation and profile calls report an error (platform
// not installed) to their listener on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static UMShareAPI sInstance;

    private UMShareConfig mShareConfig = new UMShareConfig();

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public void setShareConfig(UMShareConfig config) {
        mShareConfig = config;
    }

    /** Signs in to platform and gets the user's profile. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authError(platform, UMAuthListener.ACTION_GET_PROFILE, listener);
    }

    /** Removes the app's authorisation on platform. */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authError(platform, UMAuthListener.ACTION_DELETE, listener);
    }

    /** Results of a platform app started for a share or a sign-in; none is ever started here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static void authError(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(platform, action, notInstalled(platform)));
    }

    static Throwable notInstalled(SHARE_MEDIA platform) {
        return new IllegalStateException("没有安装应用: " + platform);
    }
}
