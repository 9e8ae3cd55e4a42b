/*
 * Picks the website base URL from RequestManager.apiType. DEVELOP and TEST each get their own
 * host, and any other type falls back to the production URL. The property reads the type again on
 * every access.
 */
package com.renrilin.friend.common.helper

import com.renrilin.friend.common.reqeust.ApiType
import com.renrilin.friend.common.reqeust.RequestManager

object WebSiteUrlHelper {

    private const val WEBSITE_URL = "https://www.app-site.example/website"

    private const val DEV_WEBSITE_URL = "https://dev.app-site.example/website"

    private const val TEST_WEBSITE_URL = "https://test.app-site.example/website"

    /**
     * JvmName keeps the Java getter named currentWebSiteUrl() so it does not clash with
     * getCurrentWebSiteUrl().
     */
    @get:JvmName("currentWebSiteUrl")
    val currentWebSiteUrl: String
        get() = getCurrentWebSiteUrl()

    fun getCurrentWebSiteUrl(): String {
        return when (RequestManager.apiType) {
            ApiType.DEVELOP -> DEV_WEBSITE_URL
            ApiType.TEST -> TEST_WEBSITE_URL
            else -> WEBSITE_URL
        }
    }

}
