// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.sdk.mixpush;

/**
 * Vendor push: no vendor push service is reachable here, so no vendor notification is ever tapped; the app's
 * handler for such taps is kept as registered.
 */
public class NIMPushClient {
    private static MixPushMessageHandler messageHandler;

    public static void registerMixPushMessageHandler(MixPushMessageHandler handler) {
        messageHandler = handler;
    }
}
