/*
 * Contract for list items: item kind, time, and a read/write tag.
 */
package com.netease.nim.uikit;

public interface IMessageItem {
    MessageItemType getItemType();

    long getTime();

    long getTag();

    void setTag(long tag);
}
