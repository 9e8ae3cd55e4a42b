/*
 * Mutable holder pairing an optional id with an optional path.
 */
package com.renrilin.friend.friend.helper

data class ImageInfo(var id: Long?, var path:String?)
