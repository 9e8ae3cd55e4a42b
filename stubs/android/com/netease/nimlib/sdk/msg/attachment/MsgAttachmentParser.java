// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/** Turns the JSON of a received custom attachment back into an object (MsgService.registerCustomAttachmentParser). */
public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
