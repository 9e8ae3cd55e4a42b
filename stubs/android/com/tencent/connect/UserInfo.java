// Stand-in for the QQ open SDK's UserInfo (not served by Maven Central): the QQ user's profile. QQ is not
// available here, so the request reports an error to the listener on the main thread.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        Tencent.notInstalled(listener);
    }
}
