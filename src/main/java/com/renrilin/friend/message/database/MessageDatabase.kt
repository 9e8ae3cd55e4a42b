/*
 * Room database at schema version 20 with tables for notifications, chats, likes, chat groups and
 * chat messages, kept in a separate file for each signed-in user. database() asks ARouter's
 * IUserService for the current user id. When that id differs from the cached one, it closes the
 * old instance and opens message_<id>.db. The instance and its id are companion state guarded by
 * @Synchronized. Only an upgrade from 13 to 20 has a migration registered.
 */
package com.renrilin.friend.message.database

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.migration.Migration
import android.content.Context

import com.alibaba.android.arouter.launcher.ARouter
import com.renrilin.friend.chat.ChatGroupEntity
import com.renrilin.friend.chat.dao.ChatGroupDao
import com.renrilin.friend.chat.dao.ChatMessageDao
import com.renrilin.friend.chat.entity.ChatMessageEntity
import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.application.getAppContext
import com.renrilin.friend.common.arouter.user.IUserService

/**
 * @Desc 消息数据库，单例对象
 */
@Database(
    entities = [NotificationEntity::class, ChatEntity::class, LikeChatEntity::class, ChatGroupEntity::class, ChatMessageEntity::class], version = 20,
    exportSchema = false
)
abstract class MessageDatabase : RoomDatabase() {

    abstract val notificationDao: NotificationItemDao
    abstract val chatDao: ChatDao

    abstract val likeChatEntityDao: LikeChatEntityDao

    abstract val chatGroupDao: ChatGroupDao

    abstract val chatMessageDao: ChatMessageDao

    companion object {

        /**
         * Cached instance, reused for as long as the user id stays the same.
         */
        private var messageDatabase: MessageDatabase? = null

        /**
         * User id the cached instance was opened for; it is null until the first open succeeds.
         */
        private var userId: Long? = null

        private const val DATABASE_NAME = "message"

        /**
         * 当前用户与上次不同时，按用户id重新创建数据库
         */
        @Synchronized
        fun database(): MessageDatabase? {
            // Read on every call, so switching accounts is noticed the next time any caller asks
            // for the database.
            val currentUserId: Long? =
                ARouter.getInstance().navigation(IUserService::class.java).getUserId()
            // Example: cached 5 and current 7 closes the database for user 5, opens message_7.db
            // and caches 7. A current id of 5 returns the cached instance. A null current id
            // returns whatever was last opened, or null, and logs.
            if (null != currentUserId && currentUserId != userId) {
                // Releases the previous user's file before the reference is replaced. DAOs taken
                // from that instance now belong to a closed database.
                messageDatabase?.close()
                messageDatabase = Room.databaseBuilder(
                    getAppContext() as Context,
                    MessageDatabase::class.java,
                    "${DATABASE_NAME}_${currentUserId}.db"
                )
                    .addMigrations(MIGRATION_13_20)
                    .build()
                // Set only after build returns, so a failed build keeps the old id and the next
                // call tries again.
                userId = currentUserId
            } else
                YouYouLog.i(DATABASE_NAME, "database", " create message database failure ")
            // Null if no user id has been seen yet.
            return messageDatabase
        }

        //数据库从13升级到20，新增会话表和聊天表
        private val MIGRATION_13_20: Migration = object : Migration(13, 20) {
            // IF NOT EXISTS lets this run even when the tables are already present. The columns
            // must match ChatGroupEntity and ChatMessageEntity, or Room's schema check after
            // migration throws.
            override fun migrate(database: SupportSQLiteDatabase) {
                //创建会话表
                database.execSQL("CREATE TABLE IF NOT EXISTS `chat_group` (`id` INTEGER PRIMARY " +
                        "KEY AUTOINCREMENT, `chat_id` INTEGER, `type` INTEGER, `message_type` " +
                        "INTEGER, `status` INTEGER, `unread_count` INTEGER, `red_point_type` " +
                        "INTEGER, `title` TEXT, `content` TEXT, `time` INTEGER, `tag` INTEGER, " +
                        "`group_from` INTEGER, `icon` TEXT, `to_user_id` INTEGER, `nim_message_id` " +
                        "TEXT, `nim_friend_account` TEXT, `nim_last_account` TEXT, `local_extend` " +
                        "TEXT, `remote_extend` TEXT)")

                //创建聊天表
                database.execSQL("CREATE TABLE IF NOT EXISTS `chat_message` (`id` INTEGER PRIMARY " +
                        "KEY AUTOINCREMENT, `group_id` INTEGER, `chat_id` INTEGER, `chat_type` " +
                        "INTEGER, `type` INTEGER, `category` INTEGER, `status` INTEGER, " +
                        "`friend_account` TEXT, `from_account` TEXT, `time` INTEGER, `direct` " +
                        "INTEGER, `content` TEXT, `is_read` INTEGER, `nim_attach` TEXT, " +
                        "`nim_message_uid` TEXT, `local_extend` TEXT, `remote_extend` TEXT)")
            }
        }
    }
}
