// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.sdk;

/** Online status of the logged-in account. */
public enum StatusCode {
    UNLOGIN(0),
    NET_BROKEN(1),
    CONNECTING(2),
    LOGINING(3),
    LOGINED(4),
    /** another client logged in with this account */
    KICKOUT(5),
    /** the relay refused the account or token */
    PWD_ERROR(6);

    private final int value;

    StatusCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** States after which the SDK does not log in again by itself. */
    public boolean wontAutoLogin() {
        return this == KICKOUT || this == PWD_ERROR;
    }
}
