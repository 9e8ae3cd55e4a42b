// Stands in for the IM UI kit (com.netease.nim.uikit), which is not served: the line shown for a revoked
// message.
package com.netease.nim.uikit.api.wrapper;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageRevokeTip {

    public static String getRevokeTipContent(IMMessage item, String revokeAccount) {
        return item.getDirect() == MsgDirectionEnum.Out ? "你撤回了一条消息" : "对方撤回了一条消息";
    }
}
