/*
 * A ViewPager that claims touch gestures from its parent while the finger moves more horizontally
 * than vertically, and hands them back otherwise. dispatchTouchEvent stores the down point in
 * startX/startY, then compares the absolute displacement on each move. super.dispatchTouchEvent is
 * always called, so the ViewPager's own paging still runs.
 */
package com.renrilin.friend.common.widget.viewPager

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import kotlin.math.abs

class NestedViewPager : ViewPager {
    var startX:Float = 0f
    var startY:Float = 0f

    companion object {
        private val TAG = NestedViewPager::class.java.simpleName
    }


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Each new gesture first blocks parent interception, so the parent cannot take the gesture
        // before its direction is known.
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            parent.requestDisallowInterceptTouchEvent(true)

            //按下时x坐标
            startX = ev.x
            //按下时y坐标
            startY = ev.y

            Log.v(TAG, "dispatchTouchEvent  startX=$startX  startY=$startY")
        } else if (ev != null && ev.action == MotionEvent.ACTION_MOVE) {

            //结束时的x坐标
            val endX = ev.x
            val endY = ev.y
            //x坐标的偏移量
            val distanceX = abs(endX - startX)
            val distanceY = abs(endY - startY)

            //getCount
            val count: Int = if (adapter != null) adapter!!.count else 0
            Log.v(TAG, "dispatchTouchEvent  endX=$endX  endY=$endY  moveX=$distanceX   moveY=$distanceY")
            // A tie, including no movement, counts as vertical; e.g. dx=30, dy=10 keeps the
            // gesture, while dx=10, dy=30 releases it.
            if (distanceX > distanceY) {

                 // Every horizontal move requests the block again, since a vertical move may
                 // have cleared the one set on ACTION_DOWN.
                 parent.requestDisallowInterceptTouchEvent(true)
                 if (currentItem == 0 || currentItem == count - 1) {

                    //不让父View 或ScrollView 拦截事件
                    //让父View 或ScrollView对改事件不拦截,也就是让事件的传递给ViewPager处理
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                Log.v(TAG, "dispatchTouchEvent  左右滑动 ============")

            } else {
                // Once released, the parent may intercept, after which this view gets
                // ACTION_CANCEL and no further moves for this gesture.
                parent.requestDisallowInterceptTouchEvent(false);

                Log.v(TAG, "dispatchTouchEvent  上下滑动 ************")

            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
