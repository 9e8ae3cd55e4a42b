/*
 * Resolves a color resource id to its int value from a LifecycleOwner, a View or a Context.
 */
@file:JvmName("ExtensionsKt")

package com.renrilin.friend.common.extension

import android.app.Activity
import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.support.annotation.ColorRes
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.View
import com.renrilin.friend.common.application.appContext

fun LifecycleOwner.getColorValue(@ColorRes id: Int): Int {
    // An Activity resolves against itself, a Fragment against its context or appContext when
    // detached, and any other owner against appContext.
    return when (this) {
        is Activity -> ContextCompat.getColor(this, id)
        is Fragment -> ContextCompat.getColor(this.context ?: appContext, id)
        else -> ContextCompat.getColor(appContext, id)
    }
}

fun View.getColorValue(@ColorRes id: Int): Int {
    return ContextCompat.getColor(this.context, id)
}

fun Context.getColorValue(@ColorRes id: Int): Int {
    return ContextCompat.getColor(this, id)
}
