/*
 * Turns decoration views into the paster, animated paster and subtitle lists that the Tencent UGC
 * TXVideoEditer renders, and adds new decoration views to a container. applePasterVideoList walks
 * the container's elements and sorts static pasters, animated pasters and text views into three
 * intermediate lists. The add* methods then convert each entry with the create* methods and
 * convertRect, and assign each finished list to the editer. The only shared state is the
 * TXVideoEditer, and each pass overwrites all three of its lists. addPasterView and addTextView
 * work the other way: they build a view from paster or text data and add it to the container.
 */
package com.renrilin.friend.video.helper

import android.graphics.Bitmap

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.tencent.ugc.TXVideoEditConstants
import com.tencent.ugc.TXVideoEditer
import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.video.api.PasterType
import com.renrilin.friend.video.data.VideoRect
import com.renrilin.friend.video.data.VideoTextInfo
import com.renrilin.friend.video.data.VideoTextParam
import com.renrilin.friend.video.paster.AnimationPasterImageView
import com.renrilin.friend.video.paster.StaicPasterImageView
import com.renrilin.friend.video.paster.TextPasterView
import com.renrilin.friend.video.sticker.DecorationElementContainerView
import com.renrilin.friend.video.sticker.WsElement
import com.renrilin.friend.video.ui.video.PasterInfo
import com.renrilin.friend.video.ui.video.VideoAnimPasterInfo
import com.renrilin.friend.video.ui.video.VideoPasterInfo

import java.io.File

/**
 * Holds the editer whose paster, animated paster and subtitle lists applePasterVideoList replaces;
 * apart from TAG, the helper keeps no other state.
 */
class VideoEditHelper(val videoEdit: TXVideoEditer){
    val TAG = VideoEditHelper::class.java.simpleName

    /**
     * 处理贴纸标签等
     *
     * @param viewGroup 贴纸 View Group
     */
    fun applePasterVideoList(viewGroup: DecorationElementContainerView):Boolean{
        // Three buckets, one per SDK list; the when below matches each element's concrete view
        // type, so an element lands in at most one bucket.
        val animatedPasterList = mutableListOf<VideoAnimPasterInfo>()
        val pasterList = mutableListOf<VideoPasterInfo>()
        val textList = mutableListOf<VideoTextInfo>()
        for (view in viewGroup.elementList){
            when(view){
                is StaicPasterImageView -> {
                    val pasterInfo = view.pasterInfo
                    val bitmap = view.generateImageBitmap()
                    // A static paster with no pasterInfo, or whose bitmap could not be generated,
                    // is dropped silently, so it neither reaches the editer nor counts toward the
                    // return value.
                    if (pasterInfo != null && bitmap!= null){
                        pasterList.add(
                            VideoPasterInfo(
                                videoRect = view.rect(),
                                bitmap = bitmap,
                                startTime = pasterInfo.startTime,
                                endTime = pasterInfo.endTime
                            )
                        )
                    }
                }

                is AnimationPasterImageView ->{
                    // Copies only left, top and width from contentRect, since convertRect passes
                    // just x, y and width to the SDK; a contentRect of (10, 20, 110, 80) gives
                    // x=10, y=20, width=100.
                    val rect = VideoRect()
                    rect.x = view.contentRect.left
                    rect.y = view.contentRect.top
                    rect.width = view.contentRect.width()
                    val videoAnimPasterInfo = view.pasterInfo
                    val animPasterFolder = videoAnimPasterInfo?.sdPasterFolder
                    // Only pasterInfo is null-checked here; rotation comes from the view, and
                    // File.separator is appended so a folder of "a/b" reaches the SDK as "a/b/".
                    if (videoAnimPasterInfo != null){
                        animatedPasterList.add(
                            VideoAnimPasterInfo(
                                videoRect = rect,
                                startTime = videoAnimPasterInfo.startTime,
                                endTime = videoAnimPasterInfo.endTime,
                                rotation = view.getRotation(),
                                animPasterFolder = animPasterFolder + File.separator
                            )
                        )
                    }
                }

                is TextPasterView -> {
                    val videoTextParam = view.videoTextParam
                    val bitmap = view.generateImageBitmap()
                    // As with static pasters, a text view missing its parameters or bitmap is
                    // skipped.
                    if (videoTextParam != null && bitmap != null){
                        textList.add(
                            VideoTextInfo(
                                videoRect = view.rect(),
                                bitmap = bitmap,
                                startTime = videoTextParam.startTime,
                                endTime = videoTextParam.endTime
                            )
                        )
                    }
                }

                else -> Unit
            }
        }
        // All three setters run even for empty lists. An empty list therefore replaces earlier
        // entries on the editor.
        addVideoPasterList(pasterList)
        addVideoAnimPasterList(animatedPasterList)
        addVideoTextList(textList)
        // Logging runs after the editer is updated; toJson leaves out Bitmap values, so the
        // bitmaps are not serialized into the log.
        YouYouLog.i(TAG, "video:paster:", "applePasterVideoList textList=${textList.toJson()}")
        YouYouLog.i(TAG, "video:paster:", "applePasterVideoList pasterList=${pasterList.toJson()}")
        YouYouLog.i(TAG, "video:paster:", "applePasterVideoList animatedPasterList=${animatedPasterList.toJson()}")
        // True when at least one element of any kind was converted; a container holding only a
        // text view whose bitmap is null yields false, even though the editer lists were still
        // reset.
        return pasterList.isNotEmpty() || animatedPasterList.isNotEmpty() || textList.isNotEmpty()
    }

    private fun addVideoPasterList(list: List<VideoPasterInfo>) {
        // Sized to the input and converted one to one; the finished list replaces the editer's
        // paster list in a single assignment.
        val pasterList = ArrayList<TXVideoEditConstants.TXPaster>(list.size)
        for (pasterInfo in list) {
            pasterList.add(createPasterData(pasterInfo))
        }
        videoEdit.pasterList = pasterList
    }

    private fun addVideoAnimPasterList(list: List<VideoAnimPasterInfo>) {
        // If a conversion throws, the assignment is skipped, so the editer keeps its previous
        // animated list and the error is only logged.
        try {
            val animPasterList = ArrayList<TXVideoEditConstants.TXAnimatedPaster>(list.size)
            for (animatedPasterInfo in list) {
                animPasterList.add(createPasterAnimaData(animatedPasterInfo))
            }
            // The list is set on the editor even when empty.
            videoEdit.animatedPasterList = animPasterList
        } catch (e: Exception) {
            YouYouLog.e(TAG, "video", "addVideoAnimPasterList ===" + e.message)
            e.printStackTrace()
        }

    }

    private fun addVideoTextList(list: List<VideoTextInfo>) {
        val textList = ArrayList<TXVideoEditConstants.TXSubtitle>(list.size)
        for (videoTextInfo in list) {
            textList.add(createTextData(videoTextInfo))
        }
        videoEdit.subtitleList = textList
    }

    /**
     * Builds a fresh Gson on every call; it is used only for the log lines in
     * applePasterVideoList.
     */
    private fun Any.toJson(): String {
        val builder = GsonBuilder()
        builder.addSerializationExclusionStrategy(object : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes?): Boolean {
                return false
            }

            override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                // Matches by exact class name, so fields of type Bitmap are left out of the JSON;
                // subclasses of Bitmap have other names and are not matched.
                return Bitmap::class.java.name == clazz?.name
            }
        })
        val gson: Gson = builder.create()
        return gson.toJson(this)
    }

    /**
     * Copies folder, times, frame and rotation field by field; when called from
     * applePasterVideoList, the folder already ends with a separator.
     */
    fun createPasterAnimaData(videoAnimatedPasterInfo: VideoAnimPasterInfo): TXVideoEditConstants.TXAnimatedPaster {
        val txAnimatedPaster = TXVideoEditConstants.TXAnimatedPaster()
        txAnimatedPaster.animatedPasterPathFolder = videoAnimatedPasterInfo.animPasterFolder
        txAnimatedPaster.startTime = videoAnimatedPasterInfo.startTime
        txAnimatedPaster.endTime = videoAnimatedPasterInfo.endTime
        txAnimatedPaster.frame = convertRect(videoAnimatedPasterInfo.videoRect)
        txAnimatedPaster.rotation = videoAnimatedPasterInfo.rotation
        return txAnimatedPaster
    }

    /**
     * Same mapping as createPasterAnimaData, but it carries the rendered bitmap instead of a
     * folder and sets no rotation.
     */
    fun createPasterData(videoPasterInfo: VideoPasterInfo): TXVideoEditConstants.TXPaster {
        val txPaster = TXVideoEditConstants.TXPaster()
        txPaster.pasterImage = videoPasterInfo.bitmap
        txPaster.startTime = videoPasterInfo.startTime
        txPaster.endTime = videoPasterInfo.endTime
        txPaster.frame = convertRect(videoPasterInfo.videoRect)
        return txPaster
    }

    /**
     * Sets only x, y and width; no height is set on the TXRect.
     */
    private fun convertRect(videoRect: VideoRect): TXVideoEditConstants.TXRect {
        val txRect = TXVideoEditConstants.TXRect()
        txRect.apply {
            x = videoRect.x
            y = videoRect.y
            width = videoRect.width
        }
        return txRect
    }

    fun createTextData(videoTextInfo: VideoTextInfo): TXVideoEditConstants.TXSubtitle {
        val subTitle = TXVideoEditConstants.TXSubtitle()

        subTitle.titleImage = videoTextInfo.bitmap
        // startTime, endTime and videoRect may be null here; a null value leaves that TXSubtitle
        // field as the new object holds it instead of failing.
        videoTextInfo.startTime?.let {
            subTitle.startTime = it
        }
        videoTextInfo.endTime?.let {
            subTitle.endTime = it
        }
        videoTextInfo.videoRect?.let{
            subTitle.frame = convertRect(it)
        }


        return subTitle
    }

    private fun validTextData(videoText: VideoTextParam?): Boolean {
        return videoText?.let {
            it.bitmap != null && it.startTime ?: 0 >= 0 && it.endTime ?: 0 >= 0
        } ?: false
    }

    fun addPasterView(
        viewGroup: DecorationElementContainerView,
        pasterInfo: PasterInfo
    ) {
        val iconPath = pasterInfo.iconPath
        val filePath = pasterInfo.sdPasterFolder
        var wsElement: WsElement? = null
        // The animated view is chosen only when the type is ANIMATION and a folder exists. An
        // ANIMATION paster with no folder but with an iconPath falls back to a static view, and
        // with neither nothing is added.
        if (pasterInfo.pasterType == PasterType.ANIMATION && filePath != null) {
            val view = AnimationPasterImageView(filePath)
            view.pasterInfo = pasterInfo
            wsElement = view
        } else if (iconPath != null) {
            val view = StaicPasterImageView(iconPath)
            view.pasterInfo = pasterInfo
            wsElement = view
        }
        wsElement?.let { element ->
            viewGroup.unSelectElement()
            viewGroup.addSelectAndUpdateElement(element)
        }
    }

    fun addTextView(
        viewGroup: DecorationElementContainerView,
        videoTextParam: VideoTextParam
    ) {
        // A text param without a bitmap is ignored, and the container stays unchanged.
        videoTextParam.bitmap?.let { bitmap ->
            val view = TextPasterView(bitmap)
            view.videoTextParam = videoTextParam
            viewGroup.unSelectElement()
            viewGroup.addSelectAndUpdateElement(view)
        }
    }


}
