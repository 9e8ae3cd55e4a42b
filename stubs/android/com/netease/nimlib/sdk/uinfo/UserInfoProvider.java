// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/** App-supplied user data; the SDK takes the sender nick of received messages from it. */
public interface UserInfoProvider {
    UserInfo getUserInfo(String account);
}
