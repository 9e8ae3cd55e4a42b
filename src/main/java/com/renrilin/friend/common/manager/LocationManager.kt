/*
 * Wraps an AMap location client to get one high-accuracy fix. startLocation creates a client wired
 * to locationListener. The listener passes each fix to locationCallback, and on a usable fix it
 * calls RequestManager.bindGpsLocation and stops the client. onDestroy clears the callback and
 * releases the client.
 */
package com.renrilin.friend.common.manager

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.application.appContext
import com.renrilin.friend.common.reqeust.RequestManager

object LocationManager {

    val TAG = LocationManager::class.java.simpleName

    /**
     * key is passed to YouYouLog as a log prefix and can only be written inside this object.
     */
    var key: String = "location:"
        private set
    var locationCallback: ((longitude: Double, latitude: Double) -> Unit)? = null
    private var locationClient: AMapLocationClient? = null

    /**
     * locationCallback gets every fix, a failed one as 0,0. Only fixes without an error code and with both
     * coordinates >= 0 are bound and stop the client.
     */
    private val locationListener = AMapLocationListener {
        YouYouLog.i(TAG, key, "locationListener longitude=${it.longitude} latitude=${it.latitude} ")
        locationCallback?.invoke(it.longitude, it.latitude)
        if (it.errorCode == 0 && it.longitude >= 0 && it.latitude >= 0) {
            RequestManager.bindGpsLocation(it.longitude, it.latitude)
            locationClient?.stopLocation()
        }
    }

    fun startLocation() {
        YouYouLog.i(TAG, key, "LocationManager start location")
        // Every call stores a new client in locationClient, which the listener and onDestroy then
        // use.
        this.locationClient = AMapLocationClient(appContext)
        locationClient?.setLocationListener(locationListener)
        val option = AMapLocationClientOption()
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        option.isNeedAddress = false
        // The client runs in once-location mode with address lookup turned off, so it returns
        // coordinates only.
        option.isOnceLocation = true
        option.interval = 2000
        locationClient?.setLocationOption(option)
        locationClient?.startLocation()
    }

    fun onDestroy() {
        // The callback is cleared first; because the listener invokes it through a null-safe call,
        // a fix that arrives later reaches no caller.
        locationCallback = null
        locationClient?.onDestroy()
        locationClient = null
    }
}
