// Stands in for the IM UI kit (com.netease.nim.uikit), which is not served.
package com.netease.nim.uikit.impl.provider;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public interface UserInfoCallback {
    void onResult(NimUserInfo user);
}
