/*
 * Loads a frame-by-frame sticker from a folder and plays it as an AnimationDrawable. initView
 * drives the work: readConfig parses the folder's config.json with Gson, createImageList turns
 * each listed frame name into a decoded .png or .jpg from the same folder, and bindImage wraps
 * those bitmaps in an animation that starts on the image view. The first decoded frame also sets
 * mOriginWidth and mOriginHeight, because addImage measures bounds only while mOriginHeight is
 * still zero or below. initDecorationView sizes its DecorationView from contentRect.
 */
package com.renrilin.friend.video.paster

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.widget.AbsoluteLayout

import com.google.gson.Gson
import com.renrilin.friend.video.sticker.DecorationElement
import com.renrilin.friend.video.sticker.DecorationView
import com.renrilin.friend.video.ui.video.PasterInfo
import com.renrilin.util.FileUtils

import java.io.File
import java.io.FileReader

class AnimationPasterImageView(val pasterFolder: String) : DecorationElement() {
    private lateinit var imageView: AppCompatImageView
    private val configFileName = "config.json"
    /**
     * Per-frame duration in milliseconds passed to AnimationDrawable.addFrame; it stays 200 unless
     * the config gives a positive period.
     */
    private var frameTime = 200
    var pasterInfo: PasterInfo? = null

    override fun initView(): View {
        imageView = AppCompatImageView(mElementContainerView.context)
        // The order matters: frameTime is set while the list is built and read when frames are
        // added, so readConfig must run before createImageList, and createImageList before
        // bindImage.
        val config = readConfig()
        val imageList = createImageList(config)
        bindImage(imageList)
        return imageView
    }

    /**
     * 创建帧动画
     */
    private fun createImageList(config: VideoAnimationConfig): MutableList<Bitmap> {
        val bitmaps = mutableListOf<Bitmap>()
        // With no frame array the list is empty, so the animation gets no frames.
        val frameArray = config.frameArray ?: return bitmaps
        config.period?.let {
            if (it > 0) {
                frameTime = it
            }
        }
        frameArray.forEach {
            val frame = it?.picture
            // Entries that are null or have no picture name are skipped without a placeholder, so
            // the frame count can be lower than the array size.
            if (frame.isNullOrEmpty()) {
                return@forEach
            }
            val pngAbsolutePath = pasterFolder + File.separator + frame + ".png"
            val jpgAbsolutePath = pasterFolder + File.separator + frame + ".jpg"
            // A name with both files uses the .png, and a name with neither is dropped. For
            // example, picture "a1" in folder /x checks /x/a1.png and then /x/a1.jpg.
            if (FileUtils.exists(pngAbsolutePath)) {
                addImage(bitmaps, pngAbsolutePath)
            } else if (FileUtils.exists(jpgAbsolutePath)) {
                addImage(bitmaps, jpgAbsolutePath)
            }
        }
        return bitmaps
    }

    /**
     * 读取配置
     */
    private fun readConfig(): VideoAnimationConfig {
        val configPath = pasterFolder + File.separator + configFileName
        // A missing or unreadable config.json throws here, and the exception comes out of
        // initView.
        val json = FileReader(configPath).use { it.readText() }
        return Gson().fromJson(json, VideoAnimationConfig::class.java)
    }

    /**
     * 添加一帧图片
     */
    private fun addImage(bitmapList: MutableList<Bitmap>, imagePath: String) {
        // Only the first frame that reaches here measures the size; later frames are decoded
        // directly.
        if (mOriginHeight <= 0) {
            // 记录图片原始宽高
            val bitmap = bindImageSize(imagePath)
            bitmapList.add(bitmap)
        } else {
            val bitmap = BitmapFactory.decodeFile(imagePath)
            bitmapList.add(bitmap)
        }
    }

    private fun bindImage(imageList: List<Bitmap>?) {
        if (imageList == null) {
            return
        }
        val resources = mElementContainerView.context.resources
        val animationDrawable = AnimationDrawable()
        imageList.forEach {
            val drawable = BitmapDrawable(resources, it)
            animationDrawable.addFrame(drawable, frameTime)
        }
        imageView.setImageDrawable(animationDrawable)
        animationDrawable.start()
    }

    /**
     * Decodes twice: the first pass with inJustDecodeBounds fills outWidth and outHeight without
     * allocating pixels, and the second call, made without the options, returns the full bitmap.
     */
    private fun bindImageSize(imagePath: String): Bitmap {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, options)
        mOriginHeight = options.outHeight.toFloat()
        mOriginWidth = options.outWidth.toFloat()
        options.inJustDecodeBounds = true
        return BitmapFactory.decodeFile(imagePath)
    }

    override fun initDecorationView(): DecorationView {
        val decorationView = DecorationView(mElementContainerView.context)
        decorationView.setDecorationElement(this)
        val width = contentRect.width().toInt()
        val height = contentRect.height().toInt()
        // Places the decoration view at the container origin with the size of contentRect,
        // truncated to whole pixels.
        decorationView.layoutParams = AbsoluteLayout.LayoutParams(width, height, 0, 0)
        return decorationView
    }

    /**
     * Reads the rotation from the showing view, not from this element's own fields.
     */
    fun getRotation(): Float {
        return mElementShowingView.rotation
    }
}
