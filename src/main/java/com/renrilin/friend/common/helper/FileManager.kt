/*
 * Builds the app's working directories and exposes their absolute paths through read-only
 * properties, which stay null until init runs. init passes the context to initFolder, which
 * prefers the external app cache when storage is present and falls back to the internal one. Under
 * that cache it creates data, logs, apk, statistics, audio, video and video/paster, plus an image
 * folder in the public pictures directory. The same object clears the data folder on a background
 * thread and sizes a disk cache from a filesystem's total space.
 */
package com.renrilin.friend.common.helper

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import com.renrilin.util.StringUtils
import java.io.File

public object FileManager {
    /**
     * app中的文件目录.
     */
    private val TAG: String = FileManager::class.java.getSimpleName()
    private var STATISTICS_FOLDER_NAME: String  //统计
    private var LOG_FOLDER_NAME: String     //日志文件
    private var CACHE_FOLDER_NAME: String   //缓存文件
    private var AUDIO_FOLDER_NAME: String   //音频目录
    public var VIDEO_FOLDER_NAME: String   //视频目录
        private set
    private var IMAGE_FOLDER_NAME: String   //图片目录
    private var VIDEO_PASTER_FOLDER_NAME: String // 贴纸目录
    private var APK_DIR: String

    public var cacheFolderPath: String? = null
        private set
    /**
     * JvmName gives the property getter the JVM name logFolderPath so it does not clash with the
     * explicit getLogFolderPath below; Java sees both, and they return the same value. The audio,
     * video and paster paths are paired the same way.
     */
    @get:JvmName("logFolderPath")
    public var logFolderPath: String? = null
        private set
    fun getLogFolderPath(): String? = logFolderPath
    public var apkFolderPath: String? = null
        private set
    public var statisticsPath: String? = null
        private set
    @get:JvmName("audioFolderPath")
    public var audioFolderPath: String? = null
        private set
    fun getAudioFolderPath(): String? = audioFolderPath
    @get:JvmName("videoFolderPath")
    public var videoFolderPath: String? = null
        private set
    fun getVideoFolderPath(): String? = videoFolderPath
    public var imageFolderPath: String? = null
        private set
    @get:JvmName("videoPasterFolderPath")
    public var videoPasterFolderPath: String? = null
        private set
    fun getVideoPasterFolderPath(): String? = videoPasterFolderPath


    private var MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024
    private var MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024

    init {
        MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024
        MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024
        STATISTICS_FOLDER_NAME = "statistics"
        LOG_FOLDER_NAME = "logs"
        CACHE_FOLDER_NAME = "data"
        AUDIO_FOLDER_NAME = "audio"
        VIDEO_FOLDER_NAME = "video"
        IMAGE_FOLDER_NAME = "image"
        VIDEO_PASTER_FOLDER_NAME = "paster"
        APK_DIR = "apk"
    }

    /**
     * Call this before reading any path or starting cache deletion; each call rebuilds every path
     * from the given context.
     */
    public fun init(context: Context) {
        initFolder(context)
    }

    /**
     * 创建目录
     */
    private fun initFolder(context: Context) {

        val cacheDir = getCacheDir(context)
        // The !! throws NullPointerException when neither cache directory exists; an external
        // cache of /x/cache gives /x/cache/data.
        cacheFolderPath = cacheDir!!.absolutePath + File.separator + CACHE_FOLDER_NAME
        // The returned File is ignored, so each path is stored even when its folder could not be
        // created.
        createFolder(cacheFolderPath)

        logFolderPath = cacheDir.absolutePath + File.separator + LOG_FOLDER_NAME
        createFolder(logFolderPath)

        apkFolderPath = cacheDir.absolutePath + File.separator + APK_DIR;
        createFolder(apkFolderPath)

        statisticsPath = cacheDir.absolutePath + File.separator + STATISTICS_FOLDER_NAME
        createFolder(statisticsPath)

        audioFolderPath = cacheDir.absolutePath + File.separator + AUDIO_FOLDER_NAME
        createFolder(audioFolderPath)

        videoFolderPath = cacheDir.absolutePath + File.separator + VIDEO_FOLDER_NAME
        createFolder(videoFolderPath)

        // Nested inside the video folder as <cache>/video/paster.
        videoPasterFolderPath = cacheDir.absolutePath + File.separator + VIDEO_FOLDER_NAME + File.separator + VIDEO_PASTER_FOLDER_NAME
        createFolder(videoPasterFolderPath)
        // Images go to the shared pictures directory rather than the app cache.
        val pictureFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        imageFolderPath = pictureFile.absolutePath + File.separator + IMAGE_FOLDER_NAME
        createFolder(imageFolderPath)
    }

    /**
     * Returns the directory when it already exists or mkdirs succeeds. Returns null for a null or
     * empty path, and also when mkdirs fails, as it does when a regular file already has that
     * name.
     */
    public fun createFolder(path: String?): File? {
        var file: File? = null
        if (!path.isNullOrEmpty()) {
            file = File(path)
            if (!file.isDirectory) {
                if (!file.mkdirs()) {
                    return null
                }
            }
        }

        return file
    }

    /**
     * Returns at once without deleting if init has not yet set cacheFolderPath. Otherwise deletion
     * runs on a new thread, so files may remain after this returns.
     */
    public fun startTaskDeleteCacheFile() {
        if (StringUtils.isEmpty(cacheFolderPath)) {
            return
        }

        Thread(Runnable { clearAllCacheFile(cacheFolderPath) }).start()


    }

    /**
     * Deletes only the folder's direct children and ignores each result; File.delete leaves in
     * place any subdirectory that still has contents. A non-directory or an unreadable listing
     * leaves everything as it is.
     */
    internal fun clearAllCacheFile(cacheDir: String?) {
        if (cacheDir.isNullOrEmpty()) {
            return
        }
        val file = File(cacheDir)
        if (file.isDirectory && file.exists()) {
            val childFiles = file.listFiles()
            if (childFiles == null) {
                return
            }

            for (childFile in childFiles) {
                childFile.delete()
            }
        }
    }

    /**
     * Falls back to the internal cache when existSdcard is false or the external cache is
     * unavailable.
     */
    private fun getCacheDir(context: Context): File? {
        var file: File? = null
        if (existSdcard()) {
            file = context.externalCacheDir
        }

        if (file == null) {
            file = context.cacheDir
        }

        if (file == null) {
            StringBuilder("").append("getExternalCacheDir is ").append(context.externalCacheDir).append(" ").append("getCacheDir is " + context.cacheDir)
        }

        return file
    }

    private fun existSdcard(): Boolean {
        // Also true for built-in, non-removable storage that is not currently mounted.
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun calculateDiskCacheSize(dir: File): Long {
        // Stays at the 5 MB floor when StatFs throws IllegalArgumentException for the path.
        var size = MIN_DISK_CACHE_SIZE.toLong()

        try {
            val statFs = StatFs(dir.absolutePath)
            // Before API 18 only the int getters exist; widening them to Long keeps the product
            // below from overflowing Int.
            val blockCount = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) statFs
                .blockCount.toLong() else statFs.blockCountLong
            val blockSize = (if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) statFs
                .blockSize.toLong() else statFs.blockSizeLong)
            // For example, 16 GB gives about 327 MB, clamped to 50 MB, and 200 MB gives 4 MB,
            // raised to 5 MB.
            val totalBytes = blockCount * blockSize
            // Target 2% of the total space.
            size = totalBytes / 50
        } catch (ignored: IllegalArgumentException) {
        }

        // Bound inside min/max size for disk cache.
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE.toLong()), MIN_DISK_CACHE_SIZE.toLong())
    }

}
