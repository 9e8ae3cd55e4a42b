/*
 * A view animation that rotates around the X or Y axis with a graphics Camera while moving along z
 * in step with progress, pivoting on the given center. The constructor copies its arguments into
 * fields, and applyTransformation rebuilds the matrix each frame.
 */
package com.renrilin.friend.friend.helper

import android.graphics.Camera
import android.view.animation.Animation
import android.view.animation.Transformation

class Rotate3DAnimation(fromDegrees: Float, toDegrees: Float,
                        centerX: Float, centerY: Float,
                        distanceZ: Float, axis: Int):Animation() {

    /**
     * The axis argument is compared with these values. Any other value gives no rotation, only the
     * z move.
     */
    var AXIS_X = 0
    val AXIS_Y = 1
    private var mFromDegree = 0f
    private var mToDegree = 0f
    private var mCenterX = 0f
    private var mCenterY = 0f
    //z轴移动的距离
    private var mDistanceZ = 0f
    //旋转的轴[x,y]
    private var mAxis = AXIS_Y

    init {
        mFromDegree = fromDegrees
        mToDegree = toDegrees
        mCenterX = centerX
        mCenterY = centerY
        mDistanceZ = distanceZ
        mAxis = axis
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        //interpolatedTime从0变到1
        val degree = mFromDegree + (mToDegree - mFromDegree) * interpolatedTime
        val z = mDistanceZ * interpolatedTime
        val matrix = t?.matrix
        val camera = Camera()
        camera.save()
        //保存之前的矩阵
        if (mDistanceZ != 0f) {
            camera.translate(0f, 0f, z)
        }
        if (mAxis == AXIS_X) {
            camera.rotateX(degree)
        } else if (mAxis == AXIS_Y) {
            camera.rotateY(degree)
        }
        camera.getMatrix(matrix)
        camera.restore()
        // Shifting by minus the center first and back afterwards makes the camera rotation pivot
        // on (mCenterX, mCenterY) instead of the view's top-left corner.
        matrix?.preTranslate(-mCenterX, -mCenterY)
        matrix?.postTranslate(mCenterX, mCenterY)

        super.applyTransformation(interpolatedTime, t)
    }

}
