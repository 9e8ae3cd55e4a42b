/*
 * Reports connectivity state through a ConnectivityManager and a WifiManager that init caches.
 * Until init runs, both are null and every query reports no network. networkType builds on
 * isNetWorkAvailable and maps the active network's type to the enum. ssid only reads Wi-Fi info
 * when that type is Wi-Fi, and otherwise returns an empty string.
 */
package com.renrilin.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager

object NetworkUtils {
    private var connectManager: ConnectivityManager? = null
    private var wifiManager: WifiManager? = null
    fun init(context: Context) {
        connectManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The Wi-Fi manager is fetched from the application context, not from the passed context.
        wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    @get:SuppressLint("MissingPermission")
    val isNetWorkAvailable: Boolean
        get() {
            if (connectManager != null) {
                // activeNetworkInfo is null when no network is active, and that case reports
                // false.
                val ni = connectManager!!.activeNetworkInfo
                if (ni != null && ni.isConnected) {
                    return true
                }
            }
            return false
        }

    @get:SuppressLint("MissingPermission")
    val ssid: String?
        get() = if (networkType == NetworkType.NETWORK_WIFI) {
            val connectionInfo: WifiInfo? = if (wifiManager != null) {
                wifiManager!!.connectionInfo
            } else {
                null
            }
            // This yields null, not an empty string, when the Wi-Fi manager or its connection info
            // is missing.
            connectionInfo?.ssid
        } else {
            ""
        }

    @get:SuppressLint("MissingPermission")
    val networkType: NetworkType
        get() {
            var netType = NetworkType.NETWORK_NONE
            if (isNetWorkAvailable) {
                val connectManager = connectManager
                // The active network is read again here, so a change since the availability check
                // can give a null type, which falls through to NETWORK_NONE.
                val type = connectManager?.activeNetworkInfo?.type
                netType = if (type != null && type == ConnectivityManager.TYPE_MOBILE) {
                    NetworkType.NETWORK_MOBILE
                } else if (type != null && type == ConnectivityManager.TYPE_WIFI) {
                    NetworkType.NETWORK_WIFI
                } else {
                    // Connected types other than mobile and Wi-Fi, such as ethernet, are also
                    // reported as NETWORK_NONE.
                    NetworkType.NETWORK_NONE
                }
            }
            return netType
        }

    enum class NetworkType {
        NETWORK_NONE,

        NETWORK_MOBILE,

        NETWORK_WIFI
    }
}
