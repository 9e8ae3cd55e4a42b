// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/** Content check asked for a sent message; the relay checks nothing, so it is only kept on the message. */
public class NIMAntiSpamOption implements Serializable {
    public boolean enable;
    public String content;
}
