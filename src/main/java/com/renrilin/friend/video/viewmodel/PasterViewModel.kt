/*
 * Loads sticker lists page by page into a local database and downloads individual stickers to
 * disk. For the list, bindPasterPageList returns a database-backed paged list and records the
 * type. loadFirstData and loadData then fetch pages from the server and write them into the same
 * table, so the UI sees new rows through that list. loadPasterData is a separate, network-only
 * paging source that does not touch this state. downloadPaster runs on a background coroutine,
 * writes or unzips the file, and reports the outcome through downloadPasterInfo.
 */
package com.renrilin.friend.video.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.paging.PagedList

import api.ApiExecutor
import api.IResult

import com.renrilin.friend.common.helper.FileManager
import com.renrilin.friend.common.page.PageResultLiveData
import com.renrilin.friend.common.page.buildDataSource
import com.renrilin.friend.common.page.defaultPageConfig
import com.renrilin.friend.common.page.toLiveDataPagedList
import com.renrilin.friend.common.reqeust.RequestManager
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.result.PageData
import com.renrilin.friend.video.api.PasterType
import com.renrilin.friend.video.api.RequestPasterType
import com.renrilin.friend.video.api.VideoApi
import com.renrilin.friend.video.database.PasterData
import com.renrilin.friend.video.database.VideoDatabase
import com.renrilin.friend.video.ui.video.PasterInfo
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.util.FileUtils
import com.renrilin.widget.MyToast

import http.HttpRequest

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.ZipFile

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PasterViewModel : ViewModel() {

    /**
     * Receives the PasterInfo after a successful download and null after a failed one; it is set
     * with postValue because it is written from a background coroutine.
     */
    val downloadPasterInfo = MutableLiveData<PasterInfo>()

    private var pasterType: RequestPasterType? = null

    /**
     * Next page to request; it starts at 1 and bindNextPage moves it forward only when the server
     * reports another page.
     */
    private var page = 1

    /**
     * Blocks a second request while one is pending; both callbacks clear it.
     */
    private var isLoading: Boolean = false

    /**
     * Once false, loadData does nothing until loadFirstData sets it back to true.
     */
    private var hasMore: Boolean = true

    /**
     * Stores the type so later loadData calls fetch the same type this database query shows.
     */
    fun bindPasterPageList(pasterType: RequestPasterType): LiveData<PagedList<PasterData>> {
        this.pasterType = pasterType
        return VideoDatabase.getVideoDatabase().pasterDao.queryPasterPageList(pasterType.value).toLiveDataPagedList(defaultPageConfig())
    }


    /**
     * The builder lambda's argument is passed as the page to request; results are not saved to the
     * database.
     */
    fun loadPasterData(pasterType: RequestPasterType): PageResultLiveData<PasterData> {
        return buildDataSource {
            ApiExecutor.executeOnAsync(VideoApi.getVideoPaster(pasterType, it),
                    object : JsonToken<DataResult<PageData<PasterData>>>() {}.type)
        }
    }


    /**
     * Resets paging so the first page is fetched again; clearing isLoading lets this request start
     * even if an earlier one has not returned yet.
     */
    fun loadFirstData(pasterType: RequestPasterType) {
        this.pasterType = pasterType
        page = 1
        hasMore = true
        isLoading = false
        loadData()
    }

    fun loadData() {
        if (isLoading || !hasMore) {
            return
        }
        // Without a type bound by bindPasterPageList or loadFirstData, nothing is requested.
        val type = pasterType ?: return
        isLoading = true
        ApiExecutor.executeOnAsync(VideoApi.getVideoPaster(type, page),
                object : JsonToken<DataResult<PageData<PasterData>>>() {}.type).apply {
            set_success { result ->
                // The result is either the page itself or a DataResult wrapping it
                val pageData = when (result) {
                    is PageData<*> -> result as PageData<PasterData>
                    is DataResult<*> -> result.data as? PageData<PasterData>
                    else -> null
                }
                isLoading = false
                // A null or unparsed page also sets this to false, which stops further paging.
                hasMore = pageData?.hasNext() == true
                bindNextPage(pageData)
                // The first page replaces every stored row of this type inside one transaction, so
                // the delete and insert are applied together; later pages are only appended.
                if (pageData?.isFirstPage == true) {
                    VideoDatabase.getVideoDatabase().runInTransaction {
                        deleteAllPasterByType(type)
                        savePasterToDatabase(pageData.dataList, type)
                    }
                } else {
                    savePasterToDatabase(pageData?.dataList, type)
                }
            }
            // Only isLoading is reset here, so page and hasMore are unchanged and the next
            // loadData retries the same page.
            failureCallback {
                isLoading = false
                MyToast.showMsg(it)
            }
        }
    }

    /**
     * For example, currentPage 2 with a next page sets page to 3; with no next page, page is left
     * as it is.
     */
    internal fun bindNextPage(data: PageData<PasterData>?) {
        data?.let {
            if (it.hasNext()) {
                page = it.currentPage + 1
            }
        }
    }

    internal fun deleteAllPasterByType(pasterType: RequestPasterType) {
        VideoDatabase.getVideoDatabase().pasterDao.deleteByType(pasterType.value)
    }

    /**
     * Each row is tagged with the type value so the per-type query and deleteByType match it; a
     * null list writes nothing.
     */
    internal fun savePasterToDatabase(dataList: List<PasterData>?, pasterType: RequestPasterType) {
        if (dataList == null) {
            return
        }
        for (pasterData in dataList) {
            pasterData.type = pasterType.value
        }
        VideoDatabase.getVideoDatabase().pasterDao.addPasterList(dataList)
    }


    fun downloadPaster(pasterInfo: PasterInfo, pasterUrl: String?) {
        // A null URL returns without posting anything, so observers get no result.
        if (pasterUrl == null) {
            return
        }
        GlobalScope.launch {
            val body = HttpRequest.instance().doGet(pasterUrl, RequestManager.requestHeader(LinkedHashMap()), null).body

            if (body == null) {
                downloadPasterInfo.postValue(null)
                return@launch
            }
            val isSuccess: Boolean
            // An animation is saved as a zip in sdPasterFolder and extracted under the paster
            // folder, type name and paster name; any other type is written directly to iconPath.
            if (pasterInfo.pasterType == PasterType.ANIMATION) {

                val pasterFolder = pasterInfo.sdPasterFolder
                if (pasterFolder != null && !FileUtils.exists(pasterFolder)) {
                    FileUtils.createFolder(pasterFolder)
                }
                val file = File(pasterFolder + File.separator + pasterInfo.name + ".zip")
                if (writeFile(body, file)) {
                    val path = FileManager.getVideoPasterFolderPath() + File.separator +
                            pasterInfo.pasterType.name + File.separator + pasterInfo.name
                    isSuccess = upZipFile(file, path)
                    // The zip is deleted only after extraction succeeds; otherwise it stays on
                    // disk.
                    if (isSuccess) {
                        file.delete()
                    }
                } else {
                    isSuccess = false
                }
            } else {
                isSuccess = writeFile(body, File(pasterInfo.iconPath))
            }
            body.close()
            if (isSuccess) {
                downloadPasterInfo.postValue(pasterInfo)
            } else {
                downloadPasterInfo.postValue(null)
            }
        }
    }

    /**
     * use closes the output stream even if the copy fails.
     */
    private fun writeFile(inputStream: InputStream, file: File): Boolean {
        return FileOutputStream(file).use { writeFile(inputStream, it) }
    }

    /**
     * Copies in 1024-byte chunks until read returns 0 or -1; any exception returns false and
     * leaves the file partly written.
     */
    private fun writeFile(inputStream: InputStream, outputStream: FileOutputStream): Boolean {
        try {
            val sum = 1024
            val arr = ByteArray(sum)
            var length: Int
            length = inputStream.read(arr, 0, sum)
            while (length > 0) {
                outputStream.write(arr, 0, length)
                length = inputStream.read(arr, 0, sum)
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Entries whose names start with "__", or that resolve outside folderPath, are skipped. mkdir
     * creates only the last directory level, and the first failed file write stops extraction with
     * false.
     */
    private fun upZipFile(zipFile: File, folderPath: String): Boolean {
        try {
            val zfile = ZipFile(zipFile)
            val zList = zfile.entries()
            while (zList.hasMoreElements()) {
                val ze = zList.nextElement()
                if (ze.name.startsWith("__")) {
                    continue
                }
                val entryFile = resolveZipEntry(folderPath, ze.name) ?: continue
                if (ze.isDirectory) {
                    entryFile.mkdir()
                } else {
                    val bis = BufferedInputStream(zfile.getInputStream(ze))

                    val written = writeFile(bis, entryFile)

                    bis.close()
                    if (!written) {
                        zfile.close()
                        return false
                    }
                }
            }
            zfile.close()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Both paths are made canonical, and the target is accepted only if it equals the base or lies
     * under the base plus a separator. For example, base /a/b with entry "../c" resolves to /a/c
     * and returns null. Adding the separator keeps /a/bc from matching /a/b.
     */
    private fun resolveZipEntry(folderPath: String, entryName: String): File? {
        val base = File(folderPath + File.separator).canonicalPath
        val target = File(folderPath + File.separator + entryName).canonicalFile
        val prefix = if (base.endsWith(File.separator)) base else base + File.separator
        return if (target.path == base || target.path.startsWith(prefix)) target else null
    }
}
