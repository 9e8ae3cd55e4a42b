/*
 * Serves a paged list of background music from the video API and downloads a chosen track into the
 * audio folder. pageResultLiveData builds a data source whose loader requests each page
 * asynchronously and parses the response as DataResult of PageData of MusicInfo. downloadMusic
 * first checks that the target path stays inside the audio folder. It then streams the HTTP body
 * to disk on a GlobalScope coroutine. Finally it posts either the saved path paired with its URL,
 * or null, to downloadMusicInfo.
 */
package com.renrilin.friend.video.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import api.ApiExecutor

import com.renrilin.friend.common.helper.FileManager
import com.renrilin.friend.common.page.PageResultLiveData
import com.renrilin.friend.common.page.buildDataSource
import com.renrilin.friend.common.reqeust.RequestManager
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.result.PageData
import com.renrilin.friend.video.api.VideoApi
import com.renrilin.friend.video.database.MusicInfo
import com.renrilin.library.api.json.type.JsonToken

import http.HttpRequest

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MusicViewModel : ViewModel() {
    val pageResultLiveData: PageResultLiveData<MusicInfo> =
        buildDataSource<MusicInfo> { page ->
            ApiExecutor.executeOnAsync(
                VideoApi.getVideoBgMusic(page),
                object : JsonToken<DataResult<PageData<MusicInfo>>>() {}.type
            )
        }

    /**
     * Gets the pair (local path, source URL) on success and null on each failure; postValue lets
     * the background coroutine update it.
     */
    val downloadMusicInfo = MutableLiveData<Pair<String, String>?>()
    private var downloadUrl: String? = null

    fun downloadMusic(musicInfo: MusicInfo) {
        val musicUrl = musicInfo.url ?: return
        // The file name comes from the MusicInfo, so a name containing ".." segments could resolve
        // outside the audio folder, which the check below rejects.
        val musicPath = FileManager.audioFolderPath + File.separator + musicInfo.name + ".mp3"
        if (!isInsideFolder(FileManager.audioFolderPath + File.separator, musicPath)) {
            downloadMusicInfo.postValue(null)
            return
        }
        GlobalScope.launch {
            val response = HttpRequest.instance().doGet(
                musicUrl, RequestManager.requestHeader(mutableMapOf()), null
            )
            val inputStream = response.body
            if (inputStream == null) {
                downloadMusicInfo.postValue(null)
                return@launch
            }
            val file = File(musicPath)
            val isSuccess = inputStream.use {
                FileOutputStream(file).use { outputStream -> writeFile(inputStream, outputStream) }
            }
            if (isSuccess) {
                downloadMusicInfo.postValue(Pair(musicPath, musicUrl))
            } else {
                downloadMusicInfo.postValue(null)
            }
        }
        // This is set right after the coroutine is launched, before the download has finished or
        // failed.
        downloadUrl = musicUrl
    }

    private fun isInsideFolder(folderPath: String, filePath: String): Boolean {
        return try {
            val basePath = File(folderPath).canonicalPath
            // The trailing separator keeps a sibling folder such as "audio2" from passing as
            // inside "audio".
            val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
            File(filePath).canonicalPath.startsWith(prefix)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun writeFile(inputStream: InputStream, outputStream: FileOutputStream): Boolean {
        return try {
            val buffer = ByteArray(1 shl 10)
            var read: Int
            while (true) {
                read = inputStream.read(buffer, 0, buffer.size)
                // InputStream.read returns -1 at end of stream, and a zero-length read also ends
                // the copy here.
                if (read <= 0) break
                outputStream.write(buffer, 0, read)
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
