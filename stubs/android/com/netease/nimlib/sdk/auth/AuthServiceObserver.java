// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import java.util.List;

public interface AuthServiceObserver {
    void observeOnlineStatus(Observer<StatusCode> observer, boolean register);

    /**
     * The relay keeps one client per account (a new login kicks the earlier one out), so no other client
     * is ever online and this observer is not called.
     */
    void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register);
}
