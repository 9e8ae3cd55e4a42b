// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.relay.NimCore;

public class NIMClient {

    /** Takes the options (see SDKOptions) and, with a LoginInfo, logs in at once. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NimCore core = NimCore.start(context, options);
        if (info != null) {
            core.login(info);
        }
    }

    /** AuthService, AuthServiceObserver, MsgService, MsgServiceObserve or FriendService. */
    public static <T> T getService(Class<T> clazz) {
        NimCore core = NimCore.get();
        if (!clazz.isInstance(core)) {
            throw new IllegalArgumentException("no IM service " + clazz.getName());
        }
        return clazz.cast(core);
    }

    public static StatusCode getStatus() {
        return NimCore.get().getStatus();
    }
}
