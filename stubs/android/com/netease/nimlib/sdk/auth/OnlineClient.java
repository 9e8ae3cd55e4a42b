// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

/** Another client logged in with the same account. */
public interface OnlineClient extends Serializable {
    int getClientType();

    String getCustomTag();
}
