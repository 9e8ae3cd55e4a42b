/*
 * Reads and writes chat session rows in the chat_group table through Room. Reads filter by
 * group_from, type, chat_id or nim_friend_account and come back as a plain value, as LiveData that
 * Room refreshes when the table changes, or as a paged DataSource.Factory. Writes go by id, by
 * chat_id or by type, or by a whole entity matched on its primary key. The two unread queries sum
 * unread_count over the rows with one group_from and one red_point_type, and both default to 0,
 * the same number as SHOW_NUMBER.
 */
package com.renrilin.friend.chat.dao

import android.arch.lifecycle.LiveData
import android.arch.paging.DataSource
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import com.renrilin.friend.chat.ChatGroupEntity

/**
 * Both paged lists sort by tag descending, then by time descending, so with rows (tag 1, time 5)
 * and (tag 0, time 9) the tagged row comes first; a tag set to null through updateChatGroupTag
 * sorts below every number. Single-entity queries on type and group_from return one row even when
 * several match, and the nullable ones return null when none does. addChatGroup replaces a row
 * whose key clashes and returns the new row id. An SQL sum over no matching rows gives NULL rather
 * than 0.
 */
@Dao
interface ChatGroupDao {
    /**
     * 加已组列表
     */
    @Query("select * from chat_group where group_from==:groupFrom")
    fun queryChatList(groupFrom: Int = 0): List<ChatGroupEntity>

    /**
     * 未读数的总和
     */
    @Query("select sum(unread_count) from chat_group where group_from==:groupFrom and red_point_type==:redPointType ")
    fun queryChatGroupTotalRedCount(groupFrom: Int = 0,redPointType:Int= 0): LiveData<Int>

    /**
     * 未读数的总和
     */
    @Query("select sum(unread_count) from chat_group where group_from==:groupFrom and red_point_type==:redPointType ")
    fun queryChatGroupRedCount(groupFrom: Long = 0,redPointType:Int= 0): Int

    /**
     * 加已组列表
     */
    @Query("select * from chat_group where group_from==:groupFrom")
    fun queryChatListLiveData(groupFrom: Int = 0): LiveData<List<ChatGroupEntity>>


    /**
     * 按来源统计会话数
     */
    @Query("select count(id) from chat_group where group_from==:groupFrom")
    fun queryChatCountByFromGroup(groupFrom: Long = 0): Int

    /**
     * 根据type查询Group
     */
    @Query("select * from chat_group where type==:type")
    fun queryChatListByTypeLiveData(type: Int): LiveData<List<ChatGroupEntity>>

    /**
     * 根据type查询Group
     */
    @Query("select * from chat_group where type==:type and group_from==:groupFrom")
    fun queryChatGroupByType(type: Int, groupFrom: Long = 0): ChatGroupEntity?

    /**
     * 根据type查询Group
     */
    @Query("select * from chat_group where type==:type and nim_friend_account==:account")
    fun queryChatGroupByTypeAccount(type: Int, account: String): ChatGroupEntity?


    /**
     * 根据type查询Group
     */
    @Query("select * from chat_group where type==:type and group_from==:groupFrom")
    fun queryChatGroupByTypeLiveData(type: Int, groupFrom: Int = 0): LiveData<ChatGroupEntity>

    /**
     * 根据chat_id查询Group
     */
    @Query("select * from chat_group where chat_id==:chatId")
    fun queryChatGroupByChatIdLiveData(chatId: Long): LiveData<ChatGroupEntity>

    /**
     * 根据chat_id查询Group
     */
    @Query("select * from chat_group where chat_id==:chatId")
    fun queryChatGroupByChatId(chatId: Long): ChatGroupEntity?

    /**
     * 加已列表(按时间排倒数)
     */
    @Query("select * from chat_group where group_from==:groupFrom order by tag desc,time desc")
    fun queryChatListDataSource(groupFrom: Int = 0): DataSource.Factory<Int, ChatGroupEntity>


    /**
     * 加已列表(按时间排倒数)
     */
    @Query("select * from chat_group where type==:type order by tag desc,time desc ")
    fun queryChatListByTypeDataSource(type: Int): DataSource.Factory<Int, ChatGroupEntity>


    /**
     * 更新会话标签
     */
    @Query("update chat_group set tag=:tag where id==:id")
    fun updateChatGroupTag(id: Long, tag: Int?)

    /**
     * 未读消息数
     */
    @Query("update chat_group set unread_count=:unreadCount where id==:id ")
    fun updateChatGroupUnCount(id: Long, unreadCount: Int)

    /**
     * 更新会话副标
     */
    @Query("update chat_group set content=:subTitle where chat_id==:chatId ")
    fun updateChatGroupSubTitle(chatId: Long, subTitle: String?)

    /**
     * 插入会话
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addChatGroup(chatGroup: ChatGroupEntity): Long

    /**
     * 根据id删除会话
     */
    @Query("delete from chat_group where id==:id")
    fun deleteChatGroup(id: Long)

    /**
     * 根据type删除会话
     */
    @Query("delete from chat_group where type==:type")
    fun deleteChatGroupType(type: Int)

    /**
     * 更新会话
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateChatGroup(chatGroup: ChatGroupEntity)


    /**
     * 删除会话
     */
    @Delete
    fun deleteChatGroup(chatGroup: ChatGroupEntity)
}
