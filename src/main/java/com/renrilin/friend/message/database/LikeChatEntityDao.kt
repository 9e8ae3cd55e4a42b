/*
 * Room DAO for the like_chat table. It inserts, updates and deletes rows by sender accid, alone or
 * as a list. It reads rows newest first, either once as a list or as LiveData that Room queries
 * again whenever the table changes. It also counts rows and sums red points.
 */
package com.renrilin.friend.message.database

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

/**
 * Updates match rows by primary key id, so an entity with id 0 that was never read from the table
 * updates nothing. If several rows share a from_accid, queryLikeChatEntityByAccid returns only the
 * first row of the result.
 */
@Dao
interface LikeChatEntityDao {
    /**
     * 添加一条心动
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addLikeChatEntity(chatItem: LikeChatEntity)

    /**
     * 更新一条心动
     */
    @Update
    fun updateLikeChatEntity(chatItem: LikeChatEntity)

    /**
     * 删除一条心动
     */
    @Query("delete from like_chat where from_accid=:accid")
    fun deleteLikeChatByAccid(accid: String)

    /**
     * 批量删除心动
     */
    @Query("delete from like_chat where from_accid in (:accidList)")
    fun deleteLikeChatByAccidList(accidList: List<String>)

    /**
     * 按时间排序查询出心动集合
     */
    @Query("select * from like_chat order by time desc")
    fun queryLikeChatList(): MutableList<LikeChatEntity>?

    /**
     * 根据accid查询出心动信息
     */
    @Query("select * from like_chat where from_accid==:accid")
    fun queryLikeChatEntityByAccid(accid: String): LikeChatEntity?

    /**
     * 按时间排序查询出心动集合（LiveData）
     */
    @Query("select * from like_chat order by time desc")
    fun queryLikeChatEntityList(): LiveData<List<LikeChatEntity>>

    /**
     * 获取心动总数
     */
    @Query("select count(id) from like_chat")
    fun queryAllCount(): Int

    /**
     * 获取总的红点数量
     */
    @Query("select sum(red_point_number) from like_chat;")
    fun queryUnRedPointCount(): Int
}
