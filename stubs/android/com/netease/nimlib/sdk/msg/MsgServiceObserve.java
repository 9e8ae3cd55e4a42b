// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/** Events of the logged-in account, all delivered on the main thread. */
public interface MsgServiceObserve {
    /** messages received from the relay (and local saves with notify) */
    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);

    /** a sent message turned success or fail */
    void observeMsgStatus(Observer<IMMessage> observer, boolean register);

    /** sessions whose latest message or unread count changed */
    void observeRecentContact(Observer<List<RecentContact>> observer, boolean register);

    void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register);

    void observeCustomNotification(Observer<CustomNotification> observer, boolean register);
}
