// Stands in for the IM UI kit (com.netease.nim.uikit), which is not served: what the chat screen hands the
// parts of its input panel: the screen, the other side's IM account, the app's chat info from the backend
// (null until it has come), whether the chat is anonymous, and the screen's send path.
package com.netease.nim.uikit.business.session.module;

import android.support.v4.app.FragmentActivity;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.renrilin.friend.message.api.ChatInfo;

public class Container {
    public final FragmentActivity activity;
    public final String account;
    public final SessionTypeEnum sessionType;
    public final ModuleProxy proxy;
    public ChatInfo chatInfo;
    private final boolean anonymousChat;

    public Container(FragmentActivity activity, String account, SessionTypeEnum sessionType, ModuleProxy proxy,
                     ChatInfo chatInfo, boolean anonymousChat) {
        this.activity = activity;
        this.account = account;
        this.sessionType = sessionType;
        this.proxy = proxy;
        this.chatInfo = chatInfo;
        this.anonymousChat = anonymousChat;
    }

    public boolean isAnonymousChat() {
        return anonymousChat;
    }
}
