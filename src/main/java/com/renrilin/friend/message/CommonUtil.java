/*
 * Treats a recent contact's tag as a bit mask and sets, clears or tests bits by reading getTag,
 * changing it and writing it back with setTag.
 */
package com.renrilin.friend.message;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public class CommonUtil {

    public static void addTag(RecentContact contact, long tag) {
        long newTag = contact.getTag();
        newTag |= tag;
        contact.setTag(newTag);
    }

    public static void removeTag(RecentContact contact, long tag) {
        long newTag = contact.getTag();
        newTag &= ~tag;
        contact.setTag(newTag);
    }

    /**
     * Every bit of tag must be set, so a tag of 0 always gives true.
     */
    public static boolean isTagSet(RecentContact contact, long tag) {
        return (contact.getTag() & tag) == tag;
    }
}
