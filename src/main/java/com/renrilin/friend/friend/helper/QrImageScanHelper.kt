/*
 * Finds the most recently modified images on external storage, drops those already recorded in the
 * scan table, and tries to decode a QR value from each in turn on a background thread. scan checks
 * storage permission and starts the worker, which builds the list, filters it and then walks it
 * image by image, saving every decode outcome to the database. A decoded value is sent with the
 * share-user request, and a successful result for a non-friend goes to scanSuccess; otherwise the
 * walk moves on. clear raises a volatile flag that pending decode callbacks check before doing
 * anything.
 */
package com.renrilin.friend.friend.helper

import android.app.Activity
import android.database.Cursor
import android.provider.MediaStore

import api.ApiExecutor

import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Permission
import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.application.appContext
import com.renrilin.friend.common.reqeust.RequestDateProvider
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.friend.api.ShareUserData
import com.renrilin.friend.message.database.FriendDatabase
import com.renrilin.friend.message.database.ImageScanEntity
import com.renrilin.friend.zxing.helper.DecodeImageHelper
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.util.FileUtils

/**
 * 扫描最新的十张图片
 */
class QrImageScanHelper {

    /**
     * Used as the SQL LIMIT in the sort clause, so the query asks for at most this many rows
     * ("DATE_MODIFIED DESC LIMIT 10").
     */
    private val maxCount = 10
    private val keyScan = "scan"
    /**
     * Written by the worker thread and nulled by clear; processed entries are removed from it, so
     * it shrinks as decoding proceeds.
     */
    private var top10ImageList: MutableList<ImageInfo>? = null
    //是否正在扫描
    private var scanning: Boolean = false
    //是否打断
    @Volatile
    private var interrupt = false
    private var thread:Thread? = null

    /**
     * With a null activity nothing happens and neither callback runs; without storage permission
     * only failureCallback runs.
     */
    fun scan(activity: Activity?, failureCallback: (() -> Unit)?, scanSuccess: ((ShareUserData)-> Unit)?) {
        activity?.let {
            if (AndPermission.hasPermissions(
                            it,
                            Permission.Group.STORAGE)) {
                startAsyncScanImageList(it, scanSuccess, failureCallback)
            }else{
                failureCallback?.invoke()
            }
        }
    }

    private fun startAsyncScanImageList(activity: Activity, scanSuccess: ((ShareUserData)-> Unit)?, failureCallback: (() -> Unit)?){
        // Steps run in order on the worker: query, then filter, then decode. Decoding iterates the
        // same list the filter has pruned.
        thread = Thread{
            top10ImageList = getTop10ImageList()
            YouYouLog.i(QrImageScanHelper::class.java.simpleName, keyScan,  "photo top 10 image : ${top10ImageList?.size}")
            filterAlreadyScanImage(top10ImageList)
            decodeImageAndFriend(activity , scanSuccess, failureCallback)
        }
        // Flags are reset before start so a clear from an earlier run does not stop this one.
        scanning = true
        interrupt = false
        thread?.start()
        YouYouLog.i(QrImageScanHelper::class.java.simpleName, keyScan,  "startAsyncScanImageList")
    }

    /**
     * The flag stops decodeNextImage at its next entry and makes in-flight decode callbacks return
     * without saving or reporting.
     */
    fun clear(){
        YouYouLog.i(QrImageScanHelper::class.java.simpleName, keyScan,  "clear")
        interrupt = true
        thread?.interrupt()
        top10ImageList = null
    }

    /**
     * Removes, in place, every image whose path is already stored with the value 0 that
     * saveImageScanToDatabase writes. When the database or its query result is null, nothing is
     * removed.
     */
    private fun filterAlreadyScanImage(top10ImageList: MutableList<ImageInfo>?) {
        val database = FriendDatabase.database()
        val list = database?.imageScanDao?.queryChat(0)
        val filePathList = list?.map {
            it.imagePath
        }

        val iterator = top10ImageList?.iterator()

        while (iterator?.hasNext() == true){
            val imageInfo = iterator.next()
            if (filePathList != null && filePathList.contains(imageInfo.path)){
                YouYouLog.i(QrImageScanHelper::class.java.simpleName, keyScan, "filter already scan image : " + imageInfo.path)
                iterator.remove()
            }
        }
    }

    /**
     * Each call takes a fresh iterator over the shared list. Processed images are removed, so the
     * new iterator starts at the first unprocessed one. For example, with [A, B, C], if A decodes
     * but its user is already a friend, A is gone and the retry begins at B. A null list yields no
     * decoding and no callback.
     */
    private fun decodeImageAndFriend(activity: Activity, scanSuccess: ((ShareUserData)-> Unit)?, failureCallback: (() -> Unit)?) {
        decodeNextImage(this.top10ImageList?.iterator(), failureCallback){ imagePath, userIdObj ->
            val request =  FriendApi.getShareUser("qr",userIdObj)
            val result = ApiExecutor.execute(request, object :JsonToken<DataResult<ShareUserData>>(){}.type) as DataResult<ShareUserData>
            // Only isFriend == 0 counts as success; a failed request, null data or any other
            // isFriend value continues with the next image.
            if (result.isSuccess && result.data != null && result.data?.isFriend == 0){
                YouYouLog.i(QrImageScanHelper::class.java.simpleName, keyScan,  " decode image start add friend ")
                result.data?.let {
                    // Keeps the decoded string on the returned data so the receiver has the
                    // scanned code.
                    it.qrcode = userIdObj
                }
                scanSuccess?.invoke(result.data as ShareUserData)
            }else{
                YouYouLog.i(QrImageScanHelper::class.java.simpleName, keyScan,  "add friend failure : ${result.errorMessage}   isFriend=${result.data?.isFriend}")
                decodeImageAndFriend(activity, scanSuccess, failureCallback)
            }
        }
    }

    /**
     * Recursive walk: stops silently on interrupt, skips entries with an empty path, and otherwise
     * hands the path to the asynchronous decoder. The decoder's success or failure callback
     * continues the chain.
     */
    private fun decodeNextImage(iterator: MutableIterator<ImageInfo>?, failureCallback: (() -> Unit)?, decodeImageCallback: ((String?, String?)-> Unit)?) {
        iterator?.let {
            if (interrupt){
                return
            }
            if (it.hasNext()){
                val imageInfo = it.next()
                val imagePath = imageInfo.path
                // Empty-path entries are never decoded or written to the database.
                if (imagePath.isNullOrEmpty()){
                    decodeNextImage(it, failureCallback, decodeImageCallback)
                    it.remove()
                }else{
                    YouYouLog.i(QrImageScanHelper::class.java.simpleName, keyScan,  " start decode image : ${imageInfo.path}")
                    DecodeImageHelper.decodeImage(imageInfo.path, { result ->
                        if (interrupt) return@decodeImage
                        YouYouLog.i(QrImageScanHelper::class.java.simpleName, keyScan,  " decode image success result=${result} path: ${imageInfo.path}")
                        // Removed before reporting so that the retry in decodeImageAndFriend does
                        // not decode this image again.
                        it.remove()
                        // On success the decoded text is stored, and on failure null is stored.
                        // Either way the path is filtered out on the next scan.
                        saveImageScanToDatabase(imageInfo.id, imageInfo.path, result)
                        decodeImageCallback?.invoke(imageInfo.path, result)
                    }, {
                        if (interrupt) return@decodeImage
                        YouYouLog.i(QrImageScanHelper::class.java.simpleName, keyScan,  " decode image failed : ${imageInfo.path}")
                        it.remove()
                        saveImageScanToDatabase(imageInfo.id, imageInfo.path, null)
                        decodeNextImage(it, failureCallback, decodeImageCallback)
                    })
                }
            }else{
                YouYouLog.i(QrImageScanHelper::class.java.simpleName, keyScan,  " scan image finish ")
                // Runs once the list is exhausted, including when every decoded value was rejected
                // by the request.
                failureCallback?.invoke()
            }
        }
    }

    /**
     * Rows are written only when both id and path are non-null, stamped with the server-adjusted
     * time.
     */
    private fun saveImageScanToDatabase(id: Long?, imagePath: String?, result: String?) {
        if (id != null && imagePath != null){
            val database = FriendDatabase.database()
            database?.imageScanDao?.addChatEntity(ImageScanEntity(id, imagePath,
                    RequestDateProvider.getRequestServerTimeMillis(), 0, result))
        }
    }

    /**
     * Returns null when the query has no rows or throws. Rows whose file no longer exists on disk
     * are skipped, so the list can hold fewer than maxCount entries.
     */
    private fun getTop10ImageList(): MutableList<ImageInfo>? {
        var imageInfoList:MutableList<ImageInfo>? = null
        var cursor: Cursor? = null

        try {
            cursor = appContext.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
                    MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC LIMIT " +maxCount)
            if (cursor.moveToFirst()){
                imageInfoList = mutableListOf()
                do {
                    val id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID))
                    val imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))

                    if(FileUtils.exists(imagePath)){
                        YouYouLog.i(QrImageScanHelper::class.java.simpleName, keyScan,  " image path : $imagePath")
                        imageInfoList.add(ImageInfo(id, imagePath))
                    }else{
                        YouYouLog.i(QrImageScanHelper::class.java.simpleName, keyScan,  " image not fount path : $imagePath")
                    }
                }while (cursor.moveToNext())
            }
            // Closes the cursor on the normal path; the catch block closes it when an exception is
            // thrown.
            cursor?.let {
                it.close()
            }
        } catch (e: Exception) {
            cursor?.let {
                it.close()
            }
            e.printStackTrace()
        }
        return imageInfoList
    }

}
