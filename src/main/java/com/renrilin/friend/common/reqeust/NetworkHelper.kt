/*
 * Sends network lifecycle events to the log. initListener installs four callbacks on
 * NetworkListener, and each one logs under the "network" tag with a URL rebuilt from the request's
 * parameters. Calling initListener again replaces the earlier callbacks.
 */
package com.renrilin.friend.common.reqeust

import android.util.Log

import api.ApiRequest
import api.NetworkListener

import com.renrilin.friend.common.YouYouLog

object NetworkHelper {

    private val keyNetwork = "network"

    fun initListener() {

        NetworkListener.doRequestListener = { request ->

            YouYouLog.i(keyNetwork, "startRequest ",  getFullRequestUrl(request))
        }

        // A null result, or one that is not successful, goes to the error log. Only successful
        // results also go through the length check.
        NetworkListener.doRequestResultListener = { request, result ->
            if (null != result && result.isSuccess) {
                YouYouLog.i(keyNetwork, "endRequest=" + getFullRequestUrl(request), "\nresult#===" + result.httpContent + "====#")
                printlnEnd(result.httpContent)
            } else {
                YouYouLog.e(keyNetwork, "endRequest=" + getFullRequestUrl(request),
                    "\nresult#===" + result?.httpContent + "====#")
            }
        }


        NetworkListener.requestExceptionListener = { message, request ->
            YouYouLog.e(keyNetwork, message + " ", getFullRequestUrl(request))
        }

        NetworkListener.errorListener = { source, errorMsg ->
            YouYouLog.e(keyNetwork, source + " ", errorMsg)
        }
    }

    private fun printlnEnd(content: String?) {
        // Null content counts as length 0. A body longer than 4096 characters adds one marker
        // line.
        if ((content?.length ?: 0) > 1024 * 4) {
            Log.i(keyNetwork, "json length out ===================================")
        }
    }

    private  fun getFullRequestUrl(apiRequest: ApiRequest<*>?): String {
        val paramsBuilder = StringBuilder()
        val params = apiRequest?.paramMap
        // The first key gets "?" and later keys get "&", so keys a=1 and b=2 give "?a=1&b=2".
        // Order follows the map's key iteration, and values are not URL-encoded.
        params?.keys?.toTypedArray()?.apply {
            forEachIndexed { index, key ->
                val value = params.get(key)
                if (index > 0) {
                    paramsBuilder.append("&")
                } else {
                    paramsBuilder.append("?")
                }
                paramsBuilder.append(key)
                paramsBuilder.append("=")
                paramsBuilder.append(value)
            }
        }
        // For a null request this returns "null", because concatenating a null String? yields
        // "null".
        return apiRequest?.requestUrl + paramsBuilder.toString()
    }
}
