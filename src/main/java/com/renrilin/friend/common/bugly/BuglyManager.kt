/*
 * Sets up Tencent Bugly crash reporting and forwards a user id and WebView JavaScript monitoring
 * to the SDK's CrashReport calls. Debug builds report under the test app id, and the same debug
 * flag also turns on the SDK's debug mode.
 */
package com.renrilin.friend.common.bugly

import android.content.Context
import android.webkit.WebView

import com.tencent.bugly.crashreport.CrashReport
import com.renrilin.friend.common.application.buildInfo

object BuglyManager {

    private const val buglyAppId = "YOUR_BUGLY_APP_ID"
    private const val testBuglyAppId = "YOUR_TEST_BUGLY_APP_ID"

    fun init(context: Context) {
        CrashReport.initCrashReport(
            context,
            if (buildInfo.isDebug) testBuglyAppId else buglyAppId,
            buildInfo.isDebug
        )
    }

    fun setUserId(userId: Long?) {
        // A null id becomes 0, so null, zero and negative ids are all skipped, and any user id set
        // earlier stays in place.
        val uid  = userId ?: 0
        if (uid > 0){
            CrashReport.setUserId(uid.toString())
        }
    }

    fun setWebViewJavascriptMonitor(webView: WebView, autoInject: Boolean): Boolean {
        return CrashReport.setJavascriptMonitor(webView, autoInject)
    }
}
