/*
 * Rewrites image URLs that start with PREFIX so they request one size level, by swapping the
 * trailing level suffix; any other URL passes through unchanged.
 */
package com.renrilin.friend.common.helper

import android.text.TextUtils

object PicResizeHelper {
    private var PREFIX = "http://img.example"

    /**
     * Null or empty input gives "". For example, PREFIX + "/a.jpg!w1" with W3 has "!w1" stripped
     * and then "!w3" appended.
     */
    fun getUrl(level: Level, url: String?): String {
        if (url == null || url.isEmpty())
            return ""

        return if (url.startsWith(PREFIX))
            getSourceUrl(url) + level.level
        else
            url
    }

    fun getItemAvatar(url: String?): String {
        return getW3Url(url)
    }

    fun getSmallAvatar(url: String?): String {
        return getW2Url(url)
    }

    fun getW1Url(url: String?) = getUrl(Level.W1, url)
    fun getW2Url(url: String?) = getUrl(Level.W2, url)
    fun getW3Url(url: String?) = getUrl(Level.W3, url)
    fun getW4Url(url: String?) = getUrl(Level.W4, url)
    fun getW5Url(url: String?) = getUrl(Level.W5, url)
    fun getW6Url(url: String?) = getUrl(Level.W6, url)
    fun getW7Url(url: String?) = getUrl(Level.W7, url)

    fun getSourceUrl(url: String): String {
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        var newUrl = url
        // Each level is checked once, in enum order, and each level removes at most one suffix.
        Level.values().forEach { level ->
            newUrl = removeLevel(newUrl, level)
        }
        return newUrl
    }

    private fun removeLevel(url: String, level: Level): String {
        if (url.endsWith(level.level)) {
            return url.substring(0, url.length - level.level.length)
        }
        return url
    }

    /**
     * Suffix strings that are appended to and stripped from image URLs.
     */
    enum class Level(val level: String) {
        W1("!w1"),
        W2("!w2"),
        W3("!w3"),
        W4("!w4"),
        W5("!w5"),
        W6("!w6"),
        W7("!w7")
    }
}
