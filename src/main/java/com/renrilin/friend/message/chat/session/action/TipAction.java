/*
 * Adds an input-panel action that, when tapped, builds a tip message for the current account and
 * session type and sends it with a fixed text and push turned off.
 */
package com.renrilin.friend.message.chat.session.action;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.renrilin.friend.message.R;

public class TipAction extends BaseAction {
    public TipAction() {
        // Passes the selector drawable and the label string that the input panel shows for this
        // action.
        super(R.drawable.message_plus_tip_selector,R.string.input_panel_tip);
    }

    @Override
    public void onClick() {
        IMMessage message = MessageBuilder.createTipMessage(getAccount(), getSessionType());// imessage是一条消息对象
        message.setContent("小华是 小明@友友 的好友");
        CustomMessageConfig config = new CustomMessageConfig();
        // Push is switched off in the message config so the tip is sent without a push
        // notification.
        config.enablePush = false;
        message.setConfig(config);
        sendMessage(message);
    }
}
