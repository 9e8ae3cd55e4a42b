/*
 * Room row for the like_chat table, one per received like (心动). The DAO deletes and looks rows up
 * by from_accid and sorts them by time. The same objects can be filled by Gson, which reads the
 * sender and receiver fields under their column names. redPointNumber and time have no
 * @SerializedName, so Gson uses their property names. Leaving id at 0L lets Room assign a new id
 * on insert.
 */
package com.renrilin.friend.message.database

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

import com.google.gson.annotations.SerializedName

/**
 * There is no unique index on from_accid, so the DAO's REPLACE insert conflicts only on id. Two
 * inserts with id 0 for the same sender give two rows.
 */
@Entity(tableName = "like_chat")
data class LikeChatEntity(
    /**
     * id
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long = 0L,
    /**
     * 副标题
     */
    @ColumnInfo(name = "subtitle")
    @SerializedName("subtitle")
    var subtitle: String? = "",
    /**
     * 发送者网易id
     */
    @ColumnInfo(name = "from_accid")
    @SerializedName("from_accid")
    var fromAccid: String? = "",
    /**
     * 发送者用户id
     */
    @ColumnInfo(name = "from_user_id")
    @SerializedName("from_user_id")
    var fromUserId: Long? = 0L,
    /**
     * 头像
     */
    @ColumnInfo(name = "from_avatar")
    @SerializedName("from_avatar")
    var fromAvatar: String? = "",
    /**
     * 昵称
     */
    @ColumnInfo(name = "from_nickname")
    @SerializedName("from_nickname")
    var fromName: String? = "",
    /**
     * 接收者网易id
     */
    @ColumnInfo(name = "to_accid")
    @SerializedName("to_accid")
    var toAccid: String? = "",
    /**
     * 接收者我的id
     */
    @ColumnInfo(name = "to_user_id")
    @SerializedName("to_user_id")
    var toUserId: Long? = 0L,
    /**
     * 未读红点数量
     */
    @ColumnInfo(name = "red_point_number")
    var redPointNumber: Int? = 0,
    /**
     * 时间
     */
    @ColumnInfo(name = "time")
    var time: Long? = 0L
)
