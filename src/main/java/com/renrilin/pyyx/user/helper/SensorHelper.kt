/*
 * Detects a shake from accelerometer samples and, in debug builds, opens the API-domain switch
 * dialog on a registered activity. Samples are thinned to one per 100 ms. The change across the
 * three axes since the last kept sample becomes a speed, and a speed above 3000 fires the dialog
 * at most once per second. registerDebugSensor must supply the activity, or the sensor is heard
 * but nothing is shown.
 */
package com.renrilin.pyyx.user.helper

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.renrilin.friend.common.application.appContext
import com.renrilin.friend.common.application.buildInfo
import com.renrilin.friend.common.helper.ChangeApiDialogHelper
import kotlin.math.sqrt

class SensorHelper {

    private val tag: String = SensorHelper::class.java.simpleName
    private val sensorManager: SensorManager? = appContext.getSystemService(Context.SENSOR_SERVICE) as? SensorManager

    // 两次check的时间间隔
    private val updateIntervalTime = 100

    // 触发回调的速度阈值
    private val speedThreshold = 3000
    /**
     * The activity is kept after unregister and is replaced on each registerDebugSensor call.
     */
    private val sensorListener = object : SensorListener {
        var activity: Activity? = null
        override fun onSensor(speed: Double) {
            activity?.let {
                ChangeApiDialogHelper.showDebugChangeApiDomainDialog(it)
            }
        }
    }

    private var lastUpdateTime: Long = 0
    private var lastCallTime: Long = 0
    private var lastX: Float = 0.0f
    private var lastY: Float = 0.0f
    private var lastZ: Float = 0.0f
    private val sensorEventListener = object : SensorEventListener {
        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        }

        override fun onSensorChanged(event: SensorEvent?) {
            val currentTime = System.currentTimeMillis()
            val timeInterval = currentTime - lastUpdateTime
            if (timeInterval < updateIntervalTime) {
                return
            }
            lastUpdateTime = currentTime

            val values = event?.values
            // A null event reads as all zeros, so it counts as a jump back to rest.
            var x: Float = values?.get(0) ?: 0f
            var y: Float = values?.get(1) ?: 0f
            var z: Float = values?.get(2) ?: 0f

            //计算三轴之差
            val deltaX: Float = x - lastX
            val deltaY: Float = y - lastY
            val deltaZ: Float = z - lastZ
            lastX = x
            lastY = y
            lastZ = z

            //公式 平方表达式，求三个差值的平方和
            val deltaLength: Double = sqrt(
                (
                        deltaX * deltaX +
                                deltaY * deltaY +
                                deltaZ * deltaZ
                        ).toDouble()
            )
            // For example, axis changes of 30, 10 and 0 give a length of about 31.62, and over 100
            // ms that is 31.62 / 100 * 10000 ≈ 3162, which is above the threshold. The first
            // sample measures from zero, but its interval runs from time zero, so its speed stays
            // tiny.
            val speed: Double = deltaLength / timeInterval * 10000.0

            if (speed > speedThreshold) {
                // The one-second cooldown stops a continued shake from reopening the dialog.
                if (System.currentTimeMillis() - lastCallTime > 1000) {
                    lastCallTime = System.currentTimeMillis()
                    sensorListener.onSensor(speed)
                }
            }
        }
    }

    fun registerDebugSensor(activity: Activity?) {
        if (activity == null) {
            return
        }
        if (buildInfo.isDebug.not()) {
            return
        }
        sensorListener.activity = activity
        register()
    }

    fun register() {
        val sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
        sensorManager?.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_UI)
    }

    fun unregister() {
        sensorManager?.unregisterListener(sensorEventListener)
    }
}
