/*
 * Lets the user decorate one image file with stickers, text and a color filter, then flattens
 * everything into a new PNG. The path arrives in the intent and is shown in the preview. Menu
 * fragments send EventBus events, and the handlers here add elements to the container or set the
 * preview's filter. Confirm runs startGenerateImage in a coroutine, which renders from the current
 * view state, writes the file and deletes the source. Back on the main thread the new path goes to
 * VideoHelper.videoListener. Events flow only between the register in onCreate and the unregister
 * in onDestroy.
 */
package com.renrilin.friend.video.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView

import com.aliyun.vod.common.utils.BitmapUtil
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.helper.FileManager
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.video.R
import com.renrilin.friend.video.VideoHelper
import com.renrilin.friend.video.event.AddFilterImageEvent
import com.renrilin.friend.video.event.AddPasterEvent
import com.renrilin.friend.video.event.AddTextEvent
import com.renrilin.friend.video.event.EditTextEvent
import com.renrilin.friend.video.event.ExitVideoRecordEvent
import com.renrilin.friend.video.event.HideVideoBottomFragmentEvent
import com.renrilin.friend.video.holder.VideoEditMenuHolder
import com.renrilin.friend.video.paster.StaicPasterImageView
import com.renrilin.friend.video.paster.TextPasterView
import com.renrilin.friend.video.sticker.DecorationElementContainerView
import com.renrilin.friend.video.sticker.Sticker
import com.renrilin.util.FileUtils
import com.renrilin.widget.IconFontTextView
import com.renrilin.widget.LoadingProgressDialog

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ImageEditActivity : BaseActivity() {

    /**
     * Path of the source file; startGenerateImage deletes this file once the output is written.
     */
    private var imagePath: String? = null
    private lateinit var videEditMenuHolder: VideoEditMenuHolder

    companion object {

        private val TAG = ImageEditActivity::class.java.simpleName

        const val keyImagePath = "image_path"

        /**
         * Returns null for a null path, so callers must check before starting the activity.
         */
        fun createIntent(context: Context, imagePath: String?): Intent? {
            if (imagePath == null) {
                return null
            }
            val intent = Intent(context, ImageEditActivity::class.java)
            intent.putExtra(keyImagePath, imagePath)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The holder is built before registering, because the event handlers use it as soon as
        // events arrive.
        videEditMenuHolder = VideoEditMenuHolder(supportFragmentManager)
        EventBus.getDefault().register(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The layout must be set before bindImage and initView, since both look up views by id.
        setContentView(R.layout.activity_image_edit)
        imagePath = intent.getStringExtra(ImageEditActivity.keyImagePath)
        bindImage(this.imagePath)
        Sticker.initialize(this)
        initView()
    }

    private fun bindImage(imagePath: String?) {
        if (imagePath == null) {
            return
        }
        ImageLoadHelper.bindImageView(findViewById<ImageView>(R.id.imagePreview), imagePath)
    }

    private fun initView() {
        bindBackView()
        bindConfirmView()
        videEditMenuHolder.bindMenuView(findViewById(R.id.layoutContainer), true)
        videEditMenuHolder.hideMusicMenu()
        videEditMenuHolder.showMenuCallback = { this.unEditFocus() }
        findViewById<ImageView>(R.id.imagePreview).setOnClickListener {
            this.unEditFocus()
        }
    }

    /**
     * Deselects any sticker or text element so it is not left in its selected state, both when a
     * menu opens and before rendering.
     */
    internal fun unEditFocus() {
        findViewById<DecorationElementContainerView>(R.id.pasterContainer).unSelectElement()
    }

    private fun bindBackView() {
        findViewById<IconFontTextView>(R.id.iconBack).setOnClickListener {
            finish()
        }
    }

    private fun bindConfirmView() {
        findViewById<IconFontTextView>(R.id.textConfirm).setOnClickListener {
            this.unEditFocus()
            LoadingProgressDialog.show(this)
            // The result is handled on Main: the dialog is dismissed, and the activity finishes
            // only if the listener returns true. With no listener, invoke gives null, so the
            // activity stays open.
            GlobalScope.launch {
                val path = this@ImageEditActivity.startGenerateImage()
                withContext(Dispatchers.Main) {
                    LoadingProgressDialog.dismissDialog()
                    if (VideoHelper.videoListener?.invoke(null, path) == true) {
                        finish()
                        EventBus.getDefault().post(ExitVideoRecordEvent())
                    }
                }
            }
        }
    }

    /**
     * Returns the larger rounded side ratio when either side exceeds the request, otherwise 1. For
     * example, a 4000x3000 image against 1080x1920 gives round(3000/1920)=2 and
     * round(4000/1080)=4, so the result is 4.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options,
                                      reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        if (height > reqHeight || width > reqWidth) {

            val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
            val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())

            // Choose the larger ratio as inSampleSize value.
            inSampleSize = if (heightRatio < widthRatio) widthRatio else heightRatio
        }

        return inSampleSize
    }

    internal fun startGenerateImage(): String {
        // The first decode only fills outWidth and outHeight, so the output keeps the source's
        // full pixel size.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(this.imagePath, options)
        val outputHeight = options.outHeight
        val outputWidth = options.outWidth

        options.inSampleSize = this.calculateInSampleSize(options,
                ScreenHelper.getScreenWidth(),
                ScreenHelper.getScreenHeight())
        options.inJustDecodeBounds = false
        val inputBmp = BitmapFactory.decodeFile(this.imagePath)
        // ARGB_8888 takes four bytes per pixel, so a 4000x3000 output holds 48,000,000 bytes.
        val outputBitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(outputBitmap)
        val paint = Paint()
        // The filter last set by addVideoFilter on the preview is copied into the paint, so the
        // chosen filter is baked into the base image.
        if (findViewById<ImageView>(R.id.imagePreview).colorFilter != null) {
            paint.colorFilter = findViewById<ImageView>(R.id.imagePreview).colorFilter
        }
        canvas.drawBitmap(inputBmp, 0f, 0f, paint)
        canvas.drawColor(0x00000)
        // The elements were placed over the preview, where the image is fitted into the view; the
        // canvas takes the same offset and scale, so they land where they were shown.
        findViewById<ImageView>(R.id.imagePreview).let { preview ->
            preview.drawable?.let {
                // Example: a 3000x2000 image shown as 900x600 at top 180 gives a scale of about
                // 3.33. An element drawn at view point (100, 200) then lands at about (333, 67) in
                // the output.
                val shown = RectF(it.bounds)
                preview.imageMatrix.mapRect(shown)
                canvas.scale(outputWidth / shown.width(), outputHeight / shown.height())
                canvas.translate(-shown.left, -shown.top)
            }
        }

        // Only static image and text elements are drawn, without the preview's filter; other
        // element types and null bitmaps are skipped.
        for (element in findViewById<DecorationElementContainerView>(R.id.pasterContainer).elementList) {
            if (element is StaicPasterImageView) {
                val bitmap = element.generateImageBitmap()
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, element.contentRect.left, element.contentRect.top, null)
                }
            } else if (element is TextPasterView) {
                val bitmap = element.generateImageBitmap()
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, element.contentRect.left, element.contentRect.top, null)
                }
            }
        }
        // The name is stamped to the millisecond and ends in .png inside the video folder.
        val format = SimpleDateFormat("yyyyMMdd_HHmmssSSS")
        val time = format.format(Date(System.currentTimeMillis()))
        val path = FileManager.getVideoFolderPath() + File.separator +
                "video_generate_" + time + ".png"
        BitmapUtil.writeBitmap(path, outputBitmap, Bitmap.CompressFormat.PNG, 100)
        // The source is removed only here; leaving through the back button keeps it.
        this.imagePath?.let { FileUtils.delete(it) }
        return path
    }


    /**
     * Shows the edit menu again when a bottom fragment reports that it was hidden.
     */
    @Subscribe
    fun hideFragment(hideEvent: HideVideoBottomFragmentEvent) {
        videEditMenuHolder.showMenuView(true)
    }

    @Subscribe
    fun addImagePaster(pasterEvent: AddPasterEvent) {
        // A paster event with no iconPath is ignored.
        val iconPath = pasterEvent.data.iconPath
        if (iconPath != null) {
            val staicPaster = StaicPasterImageView(iconPath)
            staicPaster.pasterInfo = pasterEvent.data
            findViewById<DecorationElementContainerView>(R.id.pasterContainer)
                    .addSelectAndUpdateElement(staicPaster)
        }
    }

    /**
     * Holds the text element under edit between an EditTextEvent and the AddTextEvent that follows
     * it; null means the next text is new.
     */
    private var textEditPasterView: TextPasterView? = null

    @Subscribe
    fun editVideoText(editTextEvent: EditTextEvent) {
        // The element is hidden while the text fragment edits its parameters, and addImageText
        // shows it again.
        textEditPasterView = editTextEvent.textPasterView
        textEditPasterView?.setVisibility(false)
        videEditMenuHolder.showTextFragment(editTextEvent.textParam)
    }

    @Subscribe
    fun addImageText(addTextEvent: AddTextEvent) {
        // When an edit is pending, the existing element takes the new parameters and bitmap, and
        // the pending slot is cleared. Otherwise a new element is created, but only if the event
        // carries a bitmap.
        if (textEditPasterView != null) {
            textEditPasterView?.setVisibility(true)
            textEditPasterView?.videoTextParam = addTextEvent.textParam
            textEditPasterView?.updateBitmap(addTextEvent.textParam.bitmap)
            textEditPasterView = null
        } else {
            val bitmap = addTextEvent.textParam.bitmap ?: return
            val textView = TextPasterView(bitmap)
            textView.videoTextParam = addTextEvent.textParam
            findViewById<DecorationElementContainerView>(R.id.pasterContainer)
                    .addSelectAndUpdateElement(textView)
        }
    }

    @Subscribe
    fun addVideoFilter(addFilterEvent: AddFilterImageEvent) {
        // A null matrix clears the preview's filter, which also removes it from the next generated
        // image.
        val colorMatrix = addFilterEvent.colorMatrix
        if (colorMatrix != null) {
            val filter = ColorMatrixColorFilter(colorMatrix)
            findViewById<ImageView>(R.id.imagePreview).colorFilter = filter
        } else {
            findViewById<ImageView>(R.id.imagePreview).colorFilter = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
