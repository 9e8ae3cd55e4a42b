package com.renrilin.friend.message.chat;

import com.netease.nimlib.sdk.ServerAddresses;

/**
 * Private IM deployment settings. The app talks to the public IM service, so no app key or server
 * address overrides are configured and both lookups give null; the SDK options keep their values.
 */
class PrivatizationConfig {

    static String getAppKey() {
        return null;
    }

    static ServerAddresses getServerAddresses() {
        return null;
    }
}
