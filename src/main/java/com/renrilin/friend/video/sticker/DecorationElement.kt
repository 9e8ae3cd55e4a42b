/*
 * A sticker element that owns a second overlay view, besides its own view, to draw the selection
 * frame and the corner handles. The overlay is created when the element is added to the container,
 * shown or hidden on select and unselect, and laid out again on every update so it follows the
 * element's centre, size and rotation. On touch-down the container calls isOnDeleteHandle and
 * isOnScaleHandle to decide whether a press hits a handle.
 */
package com.renrilin.friend.video.sticker

import android.view.View
import android.widget.AbsoluteLayout

/**
 * 带选中框的贴纸元素：选中时显示边框，左上角删除，右下角拖动缩放旋转
 */
abstract class DecorationElement : WsElement() {

    protected var mDecorationView: DecorationView? = null

    /**
     * Subclasses may supply a different overlay; the default one draws the frame and handles.
     */
    open fun initDecorationView(): DecorationView {
        val decorationView = DecorationView(mElementContainerView.context)
        decorationView.setDecorationElement(this)
        return decorationView
    }

    override fun add(container: DecorationElementContainerView) {
        super.add(container)
        val decorationView = initDecorationView()
        // The overlay starts hidden unless the element is already selected; update() then sizes
        // and places it.
        decorationView.visibility = if (isSelected) View.VISIBLE else View.GONE
        mDecorationView = decorationView
        // Added after the element view, so the frame draws above it.
        container.addView(decorationView)
        update()
    }

    override fun remove() {
        super.remove()
        // Relies on the container stored by super.add, so remove must follow add.
        mDecorationView?.let { mElementContainerView.removeView(it) }
        mDecorationView = null
    }

    override fun select() {
        super.select()
        mDecorationView?.visibility = View.VISIBLE
    }

    override fun unSelect() {
        super.unSelect()
        mDecorationView?.visibility = View.GONE
    }

    /**
     * 选中框比元素四周各大一个按钮半径，随元素旋转
     */
    override fun update() {
        super.update()
        // Nothing to lay out before add() has created the overlay.
        val decorationView = mDecorationView ?: return
        val padding = Sticker.handleRadius
        val width = contentRect.width() + padding * 2
        val height = contentRect.height() + padding * 2
        // Example: a 200x100 content rect with handle radius 36 gives a 272x172 overlay shifted 36
        // up and left of the rect. The frame then sits on the rect edge and the handle centres
        // land on its corners. Rotating about the overlay's own centre keeps it aligned with the
        // element.
        decorationView.layoutParams = AbsoluteLayout.LayoutParams(width.toInt(), height.toInt(), 0, 0)
        decorationView.pivotX = width / 2
        decorationView.pivotY = height / 2
        decorationView.translationX = contentRect.left - padding
        decorationView.translationY = contentRect.top - padding
        decorationView.rotation = rotate
    }

    internal fun isOnDeleteHandle(x: Float, y: Float): Boolean {
        return isOnCorner(x, y, -1)
    }

    internal fun isOnScaleHandle(x: Float, y: Float): Boolean {
        return isOnCorner(x, y, 1)
    }

    /**
     * Maps the touch into the element's unrotated frame and measures the distance to the corner at
     * (sign·w/2, sign·h/2) of the scaled content. Sign -1 is the top-left delete handle and +1 the
     * bottom-right scale handle. The hit radius is 1.5 times the drawn radius, so with radius 36
     * any touch within 54 px counts.
     */
    private fun isOnCorner(x: Float, y: Float, sign: Int): Boolean {
        val point = toElementPoint(x, y)
        val cornerX = sign * contentRect.width() / 2
        val cornerY = sign * contentRect.height() / 2
        return Math.hypot((point.x - cornerX).toDouble(), (point.y - cornerY).toDouble()) <= Sticker.handleRadius * 1.5
    }
}
