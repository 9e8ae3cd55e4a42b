/*
 * Keeps one Room database per signed-in user, with the file named from the user id, and exposes
 * the DAOs for image scans and add-friend dialog records. Callers reach it through database(),
 * which reopens the file when the user id changes and otherwise returns the cached instance.
 */
package com.renrilin.friend.message.database

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase

import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.application.appContext
import com.renrilin.friend.friend.database.AddFriendDialogRecord
import com.renrilin.friend.friend.helper.UserHelper

@Database(entities = [ImageScanEntity::class, AddFriendDialogRecord::class], version = 1, exportSchema = false)
abstract class FriendDatabase : RoomDatabase() {
    abstract val imageScanDao: ImageScanDao
    abstract val friendDialogRecordDao: AddFriendDialogRecordDao

    companion object {
        private const val DATABASE_NAME = "friend"
        /**
         * The open database for userId below, or null before any user id has been seen.
         */
        private var friendDatabase: FriendDatabase? = null
        private var userId: Long? = null

        /**
         * 获取userId 对应的朋友数据库
         */
        @Synchronized
        fun database(): FriendDatabase? {
            val userId: Long? = UserHelper.getUserId()
            // A null id, or the same id as last time, returns the cached instance without building
            // anything.
            if (userId == null || userId == this.userId) {
                YouYouLog.i(DATABASE_NAME, "database", " create friend database failure ")
                return this.friendDatabase
            }
            // For user 42 the file is friend_42.db.
            val dbName = "${DATABASE_NAME}_$userId.db"
            // Closes the previous user's database before switching, so DAOs taken from it must not
            // be used afterwards.
            this.friendDatabase?.close()
            this.friendDatabase = Room.databaseBuilder(appContext, FriendDatabase::class.java, dbName).build();
            this.userId = userId
            return this.friendDatabase
        }
    }
}
