// Stands in for the IM UI kit (com.netease.nim.uikit), which is not served.
package com.netease.nim.uikit.business.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface RecentContactsCallback {
    void onRecentContactsLoaded();

    void onUnreadCountChange(int unreadCount);

    void onItemClick(RecentContact recent);

    /** the line shown for a session whose latest message is a tip */
    String getDigestOfTipMsg(RecentContact recent);

    /** the line shown for a session whose latest message has an attachment; null for the kit's own */
    String getDigestOfAttachment(RecentContact recent, MsgAttachment attachment);
}
