// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.sdk;

import java.io.Serializable;

/** Private server addresses; the relay is always reached at im.service.example, so this carries nothing. */
public class ServerAddresses implements Serializable {
}
