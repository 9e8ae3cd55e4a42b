/*
 * Reads a stream's contents into a string via StringUtils; the result may be null.
 */
@file:JvmName("InputStreamExtensionKt")

package com.renrilin.friend.common.extension

import com.renrilin.util.StringUtils
import java.io.InputStream

/**
 * 读取InputStream
 */
fun InputStream.string(): String? {
    return StringUtils.stringFromInputStream(this)
}
