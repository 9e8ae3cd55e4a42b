// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    draft(-1),
    sending(0),
    success(1),
    fail(2),
    read(3);

    private final int value;

    MsgStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** An unknown value gives draft. */
    public static MsgStatusEnum statusOfValue(int value) {
        for (MsgStatusEnum status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return draft;
    }
}
