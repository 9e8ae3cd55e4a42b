// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/** Messages of the logged-in account: sent through the relay and kept in a local (in-memory) store. */
public interface MsgService {
    /** setChattingAccount: the user is on the session list, no notification for any session */
    String MSG_CHATTING_ACCOUNT_ALL = "all";
    /** setChattingAccount: the user is in no chat */
    String MSG_CHATTING_ACCOUNT_NONE = null;

    /**
     * Stores the message (status sending), sends it, then reports success or fail to observeMsgStatus and
     * the callback, in call order.
     */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** Stores the message without sending it; with notify it is also passed to observeReceiveMessage. */
    InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify);

    InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time);

    /** Keeps the local extension of the stored message with this uuid. */
    void updateIMMessage(IMMessage message);

    /** The latest limit messages of a session after skipping offset newer ones, oldest first. */
    InvocationFuture<List<IMMessage>> queryMessageList(String account, SessionTypeEnum sessionType, long offset, int limit);

    List<IMMessage> queryMessageListByUuidBlock(List<String> uuids);

    /** Sessions, newest first. */
    InvocationFuture<List<RecentContact>> queryRecentContacts();

    void deleteRecentContact(RecentContact recent);

    int getTotalUnreadCount();

    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    /**
     * The session on screen: its messages raise no unread count and no notification. MSG_CHATTING_ACCOUNT_ALL
     * stops all notifications, MSG_CHATTING_ACCOUNT_NONE allows all.
     */
    void setChattingAccount(String account, SessionTypeEnum sessionType);

    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    InvocationFuture<Void> sendCustomNotification(CustomNotification notification);
}
