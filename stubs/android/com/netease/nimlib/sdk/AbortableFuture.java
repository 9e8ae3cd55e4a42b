// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    /** Drops a call still pending; its callback is then never run. */
    boolean abort();
}
