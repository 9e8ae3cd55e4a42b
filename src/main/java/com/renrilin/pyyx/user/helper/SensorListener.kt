/*
 * Receives the shake speed from SensorHelper once it passes the threshold.
 */
package com.renrilin.pyyx.user.helper

interface SensorListener {
    fun onSensor(speed: Double)
}
