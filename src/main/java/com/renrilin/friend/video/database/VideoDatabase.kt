/*
 * Defines the Room database for music, paster and upload rows and hands out one shared instance
 * through its companion, from which callers reach the three DAOs.
 */
package com.renrilin.friend.video.database

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import com.renrilin.friend.common.application.appContext
import com.renrilin.friend.message.database.MusicDao
import com.renrilin.friend.message.database.PasterDao
import com.renrilin.friend.message.database.VideoUploadDao

@Database(entities = [MusicInfo::class, PasterData::class, VideoUpload::class], version = 6, exportSchema = false)
abstract class VideoDatabase : RoomDatabase() {

    companion object {
        private const val DATABASE_NAME = "video"

        /**
         * Built on first access and then reused; queries may run on the main thread, and a version
         * change without a migration drops and recreates every table, losing stored rows.
         */
        private val instance: VideoDatabase by lazy {
            Room.databaseBuilder(appContext, VideoDatabase::class.java, DATABASE_NAME).allowMainThreadQueries().
                    fallbackToDestructiveMigration().build()
        }

        fun getVideoDatabase() = instance

    }


    /**
     * Exposed as a property, while the other two DAOs come from getter methods.
     */
    abstract val pasterDao: PasterDao

    abstract fun getMusicDao(): MusicDao

    abstract fun getVideoUploadDao(): VideoUploadDao
}
