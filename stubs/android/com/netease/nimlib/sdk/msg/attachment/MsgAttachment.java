// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/** Attachment of a message; toJson gives the text the relay carries and the receiver parses back. */
public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
