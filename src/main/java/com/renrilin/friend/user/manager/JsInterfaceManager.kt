/*
 * Lets page script in a WebView send JSON commands to the hosting activity, where only the "Close"
 * action is acted on.
 */
package com.renrilin.friend.user.manager

import android.app.Activity
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.google.gson.JsonParser

class JsInterfaceManager(val activity: Activity) {

    @JavascriptInterface
    fun callJava(json: String?) {
        // A null argument is ignored, and any action other than "Close" falls through the when
        // without effect.
        json?.let {
            val jsonObject = JsonParser().parse(it)
            val action = jsonObject.asJsonObject.get("action")
            when(action.asString) {
                "Close" -> activity.finish()
            }
        }
    }

    fun addAppJsInterface(webview: WebView?) {
        // Page script reaches callJava through the global name appJs, for example
        // appJs.callJava('{"action":"Close"}').
        webview?.addJavascriptInterface(this, "appJs")
    }
}
