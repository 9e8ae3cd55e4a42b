/*
 * Holds sticker elements as absolutely positioned children and turns touches into select, move,
 * scale-and-rotate, delete and click actions. A touch-down picks the gesture once. It takes a
 * handle of the selected element if one is hit, otherwise the topmost visible element under the
 * finger, otherwise nothing. In the last case it clears the selection and returns false so the
 * rest of the gesture goes to the views behind. The touch fields hold the state captured at that
 * down, and the following move and up events read it.
 */
package com.renrilin.friend.video.sticker

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.AbsoluteLayout

/**
 * 贴纸容器：放置、选中、拖动、缩放旋转和删除贴纸与文字。
 * 点在空白处时取消选中，并把事件交给下面的 View。
 */
class DecorationElementContainerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : AbsoluteLayout(context, attrs) {

    private val mElementList = mutableListOf<WsElement>()

    /**
     * 按添加顺序，后添加的在上层
     */
    val elementList: List<WsElement>
        get() = mElementList

    var selectedElement: WsElement? = null
        private set

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private var touchElement: WsElement? = null
    private var isScaleTouch = false
    /**
     * True when the touched element was already selected before this press; only then does a plain
     * tap count as a click on it.
     */
    private var wasSelected = false
    private var isMoved = false
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var downScale = 1f
    private var downRotate = 0f
    /**
     * Finger distance and angle to the element centre at press time; scale and rotation during a
     * drag are measured against these.
     */
    private var downDistance = 1f
    private var downAngle = 0f

    fun addSelectAndUpdateElement(element: WsElement) {
        // Appending makes the new element the topmost for hit testing.
        mElementList.add(element)
        element.add(this)
        selectElement(element)
    }

    fun selectElement(element: WsElement) {
        // Selecting the element that is already selected skips unselect and calls select() again.
        if (selectedElement != element) {
            unSelectElement()
        }
        element.select()
        selectedElement = element
    }

    fun unSelectElement() {
        selectedElement?.unSelect()
        selectedElement = null
    }

    fun deleteElement(element: WsElement) {
        // Clears the selection first so selectedElement never points at a removed element.
        if (selectedElement == element) {
            unSelectElement()
        }
        element.remove()
        mElementList.remove(element)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> return onTouchDown(x, y)
            MotionEvent.ACTION_MOVE -> {
                val element = touchElement ?: return false
                // Movement stays off until the finger leaves the slop circle around the down
                // point, and then stays on for the rest of the gesture.
                if (Math.hypot((x - downX).toDouble(), (y - downY).toDouble()) > touchSlop) {
                    isMoved = true
                }
                if (isScaleTouch) {
                    val distance = distanceToCenter(element, x, y)
                    // Example: a press 100 px from the centre at 45° with scale 1, dragged to 150
                    // px at 135°, gives scale 1.5 and adds 90° to the press-time rotation. Screen
                    // y grows downward, so atan2 angles increase clockwise, like View rotation.
                    element.scaleAndRotate(downScale * distance / downDistance,
                            downRotate + angleToCenter(element, x, y) - downAngle)
                } else if (isMoved) {
                    // Applies only the step since the previous event, so the distance covered
                    // before the slop was passed is not applied.
                    element.moveBy(x - lastX, y - lastY)
                }
                lastX = x
                lastY = y
            }
            MotionEvent.ACTION_UP -> {
                val element = touchElement ?: return false
                // Only a tap that neither scaled nor moved, on an element that was already
                // selected, counts as a click; the first tap just selects.
                if (!isScaleTouch && !isMoved && wasSelected) {
                    element.selectedClick(event)
                }
                touchElement = null
            }
            // Cancel drops the gesture without a click.
            MotionEvent.ACTION_CANCEL -> touchElement = null
        }
        return true
    }

    private fun onTouchDown(x: Float, y: Float): Boolean {
        downX = x
        downY = y
        lastX = x
        lastY = y
        isMoved = false
        isScaleTouch = false
        // Only DecorationElement has handles. They are tested before any element body, so a handle
        // wins even where it overlaps another element.
        val selected = selectedElement as? DecorationElement
        if (selected != null && selected.isShowing()) {
            if (selected.isOnDeleteHandle(x, y)) {
                deleteElement(selected)
                // The delete consumes the press; with no touch element left, the later move and up
                // events return false.
                touchElement = null
                return true
            }
            if (selected.isOnScaleHandle(x, y)) {
                isScaleTouch = true
                downScale = selected.currentScale
                downRotate = selected.currentRotate
                // Clamped to at least 1 px so the scale ratio never divides by zero when the press
                // lands on the centre.
                downDistance = Math.max(distanceToCenter(selected, x, y), 1f)
                downAngle = angleToCenter(selected, x, y)
                touchElement = selected
                return true
            }
        }
        // Searches from the end of the list, so the most recently added visible element under the
        // finger wins.
        val element = mElementList.lastOrNull { it.isShowing() && it.isInside(x, y) }
        touchElement = element
        if (element == null) {
            unSelectElement()
            return false
        }
        wasSelected = element == selectedElement
        selectElement(element)
        return true
    }

    private fun distanceToCenter(element: WsElement, x: Float, y: Float): Float {
        return Math.hypot((x - element.currentCenterX).toDouble(), (y - element.currentCenterY).toDouble()).toFloat()
    }

    private fun angleToCenter(element: WsElement, x: Float, y: Float): Float {
        return Math.toDegrees(Math.atan2((y - element.currentCenterY).toDouble(), (x - element.currentCenterX).toDouble())).toFloat()
    }
}
