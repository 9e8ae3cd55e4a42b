// Stands in for the IM UI kit (com.netease.nim.uikit), which is not served: what the chat screen offers the
// parts of its input panel.
package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface ModuleProxy {
    /** Sends the message into the screen's chat; false when the chat is not ready to send. */
    boolean sendMessage(IMMessage message);
}
