package com.renrilin.util

import java.io.File

object FileUtils {

    /**
     * 文件或目录是否存在; a null or empty path does not exist.
     */
    @JvmStatic fun exists(path: String?): Boolean {
        return !path.isNullOrEmpty() && File(path).exists()
    }

    /**
     * 删除文件或目录（含其中的文件）; returns false when nothing was deleted.
     */
    @JvmStatic fun delete(path: String?): Boolean {
        if (path.isNullOrEmpty()) {
            return false
        }
        return File(path).deleteRecursively()
    }

    /**
     * 创建目录（含上级目录）; true when the directory exists afterwards.
     */
    @JvmStatic fun createFolder(path: String?): Boolean {
        if (path.isNullOrEmpty()) {
            return false
        }
        val folder = File(path)
        return folder.isDirectory || folder.mkdirs()
    }

    /**
     * 文件名, with extension: "/a/b/video.mp4" gives "video.mp4".
     */
    @JvmStatic fun getFileName(path: String): String {
        return File(path).name
    }

    /**
     * 不带扩展名的文件名: "/a/b/video.mp4" gives "video".
     */
    @JvmStatic fun getFileShortName(path: String): String {
        return File(path).nameWithoutExtension
    }
}
