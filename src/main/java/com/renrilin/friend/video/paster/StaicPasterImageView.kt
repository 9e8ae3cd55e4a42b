/*
 * Shows one still sticker from an image file, capping its width at the screen width minus 40dp and
 * keeping its aspect ratio. initView creates the ImageView, and bindImage measures the file and
 * loads it at the fitted size through ImageLoadHelper. rect reports where the view sits on screen.
 * generateImageBitmap produces a scaled and rotated copy of the displayed bitmap.
 */
package com.renrilin.friend.video.paster

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.View
import android.widget.ImageView

import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.video.data.VideoRect
import com.renrilin.friend.video.sticker.DecorationElement
import com.renrilin.friend.video.ui.video.PasterInfo

class StaicPasterImageView(val imagePath: String) : DecorationElement() {
    private lateinit var imageView: ImageView
    private val tag=StaicPasterImageView::class.java.simpleName
    private val maxWidth = ScreenHelper.getScreenWidth() - ScreenHelper.dip2px(40f)
    var pasterInfo: PasterInfo? = null
    override fun initView(): View {
        imageView = ImageView(mElementContainerView.context)
        bindImage()
        return imageView
    }

    private fun bindImage() {

        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // Bounds only; no pixels are decoded here.
        BitmapFactory.decodeFile(imagePath, options)
        val width = options.outWidth
        val height = options.outHeight

        // Example: a 2000x1000 file with a 960px cap gives a ratio of 0.5, mOriginWidth 960 and
        // mOriginHeight 480. Files narrower than the cap keep their own width.
        val ratio = height / width.toFloat()
        mOriginWidth = minOf(maxWidth.toFloat(), width.toFloat())
        mOriginHeight  = mOriginWidth*ratio

        ImageLoadHelper.bindLocalImage(imageView, imagePath, mOriginWidth.toInt(), mOriginHeight.toInt())

    }

    fun rect(): VideoRect {
        var rect = VideoRect()
        val newRect = Rect()
        imageView.getGlobalVisibleRect(newRect)
        val diffX = 0
        // On API levels below 21 the status bar height is subtracted from y; from 21 up the global
        // top is used as it is.
        val diffY = if (Build.VERSION.SDK_INT < 21) {
            ScreenHelper.getStatusBarHeight()
        } else {
            0
        }
        // Only x, y and width are filled; height keeps whatever VideoRect starts with.
        rect.x = newRect.left - diffX.toFloat()
        rect.y = newRect.top - diffY.toFloat()
        YouYouLog.i(tag,"video:paster:","rect  diffX=$diffX diffY=$diffY newRect=$newRect")
        rect.width = newRect.width().toFloat()
        return rect
    }

    fun generateImageBitmap():Bitmap?{
        val drawable = imageView.drawable
        // Gives null when the drawable is not a BitmapDrawable or no image has been loaded yet.
        val bitmap = (drawable as? BitmapDrawable)?.bitmap
        return rotationImageView(bitmap)
    }

    private fun rotationImageView(bitmap: Bitmap?):Bitmap?{
        if (bitmap!=null){
            val matrix = Matrix()
            // Scale is applied before rotation. For example, a 100x50 bitmap with mScale 2 becomes
            // 200x100, and with rotate 90 the created bitmap takes the rotated bounds of 100x200.
            matrix.setScale(mScale, mScale)
            matrix.postRotate(rotate)
            val bitmapWidth = bitmap.width!!
            val bitmapHeight = bitmap.height!!
            YouYouLog.i(tag, "video:paster:", "rotationImageView bitmap with=$bitmapWidth height=$bitmapHeight")
            return  Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true)
        }
        return null
    }
}
