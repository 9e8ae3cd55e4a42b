// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.sdk;

public interface NimIntent {
    /** Extra of the intent a tapped message notification starts: ArrayList<IMMessage> with that message. */
    String EXTRA_NOTIFY_CONTENT = "com.netease.nim.EXTRA.NOTIFY_CONTENT";
}
