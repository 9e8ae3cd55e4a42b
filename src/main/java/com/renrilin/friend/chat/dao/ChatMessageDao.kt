package com.renrilin.friend.chat.dao

import android.arch.paging.DataSource
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import com.renrilin.friend.chat.entity.ChatMessageEntity

/**
 * Room DAO over the chat_message table. A REPLACE insert overwrites a stored message with the same
 * key. queryMessageListDataSource lists rows oldest first by time. Both page queries
 * use strict comparisons, which leave out the row at time itself, and sort newest first. With
 * messages at 101..150, queryNewMessageListByPage(time = 100) returns 120 down to 101.
 * updateMessageStatus sets the status of every message in the chat.
 */
@Dao
interface ChatMessageDao {

    /**
     * 插入一条聊天记录
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addChatMessage(messageEntity: ChatMessageEntity)

    /**
     * 插入多条聊天记录
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addChatMessage(messageEntity: List<ChatMessageEntity>)


    /**
     * 删除一条聊天记录
     */
    @Delete
    fun deleteChatMessage(messageEntity: ChatMessageEntity)



    /**
     * 删除单条消息
     */
    @Query("delete from chat_message where id==:id")
    fun deleteMessageById(id: Long)

    /**
     * 删除整组
     */
    @Query("delete from chat_message where chat_id==:chatId")
    fun deleteMessageByGroup(chatId: Long)

    /**
     * 更新消息内容
     */
    @Update
    fun updateChatMessage(messageEntity: ChatMessageEntity)


    /**
     * 根据nimMessageUid来查询消息的详情
     * 插入消息的时候使用
     */
    @Query("select * from chat_message where nim_message_uid==:messageUID ")
    fun queryMessageByMessageUId(messageUID:String):ChatMessageEntity?

    /**
     * 根据聊天id来查询聊天记录
     */
    @Query("select * from chat_message where chat_id==:chatId order by time asc ")
    fun queryMessageListDataSource(chatId: Long): DataSource.Factory<Int, ChatMessageEntity>

    /**
     * 分页加载比time新的消息
     */
    @Query("select * from (select * from chat_message where chat_id==:chatId and time > :time order by time asc limit :pageSize) order by time desc ")
    fun queryNewMessageListByPage(chatId: Long, time: Long = 0, pageSize: Int = 20): List<ChatMessageEntity>


    /**
     * 分页加载比time旧的消息
     */
    @Query("select * from chat_message where chat_id==:chatId and time < :time order by time desc limit :pageSize ")
    fun queryOldMessageListByPage(chatId: Long, time: Long = 0, pageSize: Int = 20):List<ChatMessageEntity>



    /**
     * 根据聊天id来更新消息状态
     */
    @Query("update chat_message set status=:status where chat_id==:chatId")
    fun updateMessageStatus(chatId: Long,status: Int)


}
