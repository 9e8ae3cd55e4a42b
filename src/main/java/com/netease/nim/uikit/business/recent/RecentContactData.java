/*
 * Adapts an SDK RecentContact to IMessageItem so it can sit in lists typed by item kind. It always
 * reports CHAT_ITEM, reads time and tag from the wrapped contact, and writes tag changes straight
 * through to it; getRecentContact exposes that contact.
 */
package com.netease.nim.uikit.business.recent;

import com.netease.nim.uikit.IMessageItem;
import com.netease.nim.uikit.MessageItemType;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class RecentContactData implements IMessageItem {
    private RecentContact mRecentContact;

    public RecentContactData(RecentContact recentContact) {
        mRecentContact = recentContact;
    }

    @Override
    public MessageItemType getItemType() {
        return MessageItemType.CHAT_ITEM;
    }

    @Override
    public long getTime() {
        return mRecentContact.getTime();
    }

    @Override
    public long getTag() {
        return mRecentContact.getTag();
    }

    @Override
    public void setTag(long tag) {
        mRecentContact.setTag(tag);
    }

    public RecentContact getRecentContact() {
        return mRecentContact;
    }
}
