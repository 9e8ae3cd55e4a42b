// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.sdk.msg.constant;

/** Only one-to-one sessions exist here; None stands for "no session" (e.g. with setChattingAccount). */
public enum SessionTypeEnum {
    None(-1),
    P2P(0);

    private final int value;

    SessionTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SessionTypeEnum typeOfValue(int value) {
        return value == P2P.value ? P2P : None;
    }
}
