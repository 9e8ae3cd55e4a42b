/*
 * Callbacks reporting a load's failure or its generically typed result, each returning a Boolean.
 */
package com.garrevik.framework.imageloader

interface ImageLoadListener {
    fun onLoadFailed(e: Exception?): Boolean
    fun <T> onLoadSuccess(result: T?): Boolean
}
