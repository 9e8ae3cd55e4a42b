/*
 * Room access to the chat table: an insert that replaces on key conflict, plus lookups by chat id
 * or by sender account.
 */
package com.renrilin.friend.message.database

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

@Dao
interface ChatDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addChatEntity(chatEntity: ChatEntity)

    /**
     * chat_id is indexed but not unique, so when several rows match, only the first is returned.
     */
    @Query("select * from chat where chat_id==:chatId")
    fun queryChat(chatId: Long): ChatEntity?

    @Query("select * from chat where from_account==:sessionId")
    fun queryChat(sessionId: String): ChatEntity?

    @Query("select * from chat where chat_id==:chatId")
    fun queryChatLiveData(chatId: Long): LiveData<ChatEntity>
}
