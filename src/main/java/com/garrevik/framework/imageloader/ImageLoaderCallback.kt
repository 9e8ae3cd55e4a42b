/*
 * The same two callbacks, except that success delivers a Bitmap instead of a generic result.
 */
package com.garrevik.framework.imageloader

import android.graphics.Bitmap

interface ImageLoaderCallback {
    fun onLoadFailed(e: Exception?): Boolean
    fun onLoadSuccess(result: Bitmap?): Boolean
}
