// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.LoginInfo;

public interface AuthService {
    /** Logs in to the relay with the account and token the backend issued; the account is then online. */
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
