/*
 * Room row for the notification table, which the uikit message list also shows as an IMessageItem.
 * The unique index on type allows at most one row per notification type. The list's tag is stored
 * in orderTag, which the Chinese comment calls the pinned or unpinned marker. Times are stored in
 * seconds and handed out in milliseconds.
 */
package com.renrilin.friend.message.database

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

import com.google.gson.annotations.SerializedName
import com.netease.nim.uikit.IMessageItem
import com.netease.nim.uikit.MessageItemType

/**
 * @Desc ：通知栏消息数据
 */
@Entity(tableName = "notification", indices = [Index(value = ["type"], unique = true)])
data class NotificationEntity(
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    /**
     * 消息类型
     */
    @ColumnInfo(name = "type")
    var type: Int = 0,
    /**
     * 主标题
     */
    @ColumnInfo(name = "title")
    @SerializedName("title")
    var title: String? = null,
    /**
     * 副标题
     */
    @ColumnInfo(name = "subtitle")
    @SerializedName("subtitle")
    var subTitle: String? = null,
    /**
     * 头像
     */
    @ColumnInfo(name = "image")
    @SerializedName("image")
    var image: String? = null,
    /**
     * 未读数量
     */
    @ColumnInfo(name = "red_num")
    @SerializedName("red_num")
    var unreadNum: Int = 0,
    /**
     * 是否显示红点数量
     */
    @ColumnInfo(name = "show_red_num")
    @SerializedName("show_red_num")
    var showRedNumber: Boolean = false,
    /**
     * 时间
     */
    @ColumnInfo(name = "timestamp")
    @SerializedName("timestamp")
    var timestamp: Long = 0L,
    /**
     * 置顶与未置顶标签
     */
    @ColumnInfo(name = "order_tag")
    var orderTag: Long = 0L
) : IMessageItem {
    /**
     * The tag is read from and written to orderTag, so a change made through setTag is saved only
     * when the entity is written again.
     */
    override fun getTag(): Long = orderTag

    override fun setTag(tag: Long) {
        orderTag = tag
    }

    /**
     * Always NOTIFICATION, whatever the row's type column holds.
     */
    override fun getItemType(): MessageItemType = MessageItemType.NOTIFICATION
    /**
     * Treats timestamp as seconds, so 1,700,000,000 becomes 1,700,000,000,000 ms.
     */
    override fun getTime(): Long = timestamp * 1000
}
