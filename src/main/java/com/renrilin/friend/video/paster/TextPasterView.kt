/*
 * Shows a text sticker that arrives already drawn as a bitmap and lets the bitmap be swapped when
 * the text changes. bindBitmap puts the bitmap on the ImageView and takes its pixel size as
 * mOriginWidth and mOriginHeight. updateBitmap repeats that and pushes the new size into the
 * layout and the element. A tap on the selected sticker posts an EditTextEvent with this view and
 * videoTextParam on the default EventBus. setVisibility ties showing or hiding to selecting or
 * unselecting the sticker in the container.
 */
package com.renrilin.friend.video.paster

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.video.data.VideoRect
import com.renrilin.friend.video.data.VideoTextParam
import com.renrilin.friend.video.event.EditTextEvent
import com.renrilin.friend.video.sticker.DecorationElement

import org.greenrobot.eventbus.EventBus

class TextPasterView (var bitmap: Bitmap): DecorationElement() {
    private val tag=TextPasterView::class.java.simpleName
    private lateinit var imageView: ImageView
    var videoTextParam:VideoTextParam?=null
    override fun initView(): View {
        imageView = ImageView(mElementContainerView.context)
        bindBitmap()
        return imageView
    }

    private fun bindBitmap() {
        imageView.setImageBitmap(bitmap)
        mOriginWidth  = bitmap.width.toFloat()
        mOriginHeight = bitmap.height.toFloat()
    }

    /**
     * A null bitmap is ignored. The image view must already have layout params, so call this only
     * after initView and after the view has been added to a layout.
     */
    fun updateBitmap(newBitmap: Bitmap?) {
        if (newBitmap != null) {
            this.bitmap = newBitmap
            bindBitmap()
            imageView.layoutParams.width = mOriginWidth.toInt()
            imageView.layoutParams.height = mOriginHeight.toInt()
            // Sizes are truncated to whole pixels before they go to resetWidthAndHeight, and
            // update runs after the size change.
            resetWidthAndHeight(mOriginWidth.toInt(), mOriginHeight.toInt())
            update()
        }
    }

    fun rect(): VideoRect {
        val rect = VideoRect()
        val newRect = Rect()
        imageView.getGlobalVisibleRect(newRect)
        val diffX = 0
        // Below API 21 the status bar height is taken off y; only x, y and width are filled in.
        val diffY = if (Build.VERSION.SDK_INT < 21) {
            ScreenHelper.getStatusBarHeight()
        } else {
            0
        }
        rect.x = newRect.left - diffX.toFloat()
        rect.y = newRect.top - diffY.toFloat()
        YouYouLog.i(tag,"video:paster:","rect  diffX=$diffX diffY=$diffY newRect=$newRect")
        rect.width = newRect.width().toFloat()
        return rect
    }

    fun generateImageBitmap():Bitmap?{
        val drawable = imageView.drawable
        val bitmap = (drawable as? BitmapDrawable)?.bitmap
        return rotationImageView(bitmap)
    }

    private fun rotationImageView(bitmap: Bitmap?):Bitmap?{
        // Read once so that the log line and the matrix use the same rotation.
        val rotate = rotate
        if (bitmap!=null){
            val matrix = Matrix()
            // Scale first, then rotation about the origin; createBitmap with filter true smooths
            // the result and sizes it to the transformed bounds.
            matrix.setScale(mScale, mScale)
            matrix.postRotate(rotate)
            val bitmapWidth = bitmap.width
            val bitmapHeight = bitmap.height
            YouYouLog.i(tag,"video:paster:","rotationImageView bitmap with=$bitmapWidth height=$bitmapHeight rotate=$rotate mScale=$mScale")
            return  Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true)
        }
        return null
    }

    override fun selectedClick(event: MotionEvent?) {
        // The base selection handling runs before the edit request is posted.
        super.selectedClick(event)
        EventBus.getDefault().post(EditTextEvent(this,videoTextParam))
    }

    fun setVisibility(isShow: Boolean) {
        // Hiding uses GONE, so the view takes no layout space. If mElementShowingView is null the
        // view is left alone, but the selection still changes.
        mElementShowingView?.visibility = if (isShow) View.VISIBLE else View.GONE
        if (isShow) {
            mElementContainerView.selectElement(this)
        } else {
            mElementContainerView.unSelectElement()
        }
    }
}
