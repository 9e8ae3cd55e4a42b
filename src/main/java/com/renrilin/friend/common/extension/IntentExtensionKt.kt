/*
 * Starts an intent from a context or activity, either of which may be null; a null context or
 * activity makes the call do nothing.
 */
@file:JvmName("IntentExtensionKt")

package com.renrilin.friend.common.extension

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * 启动Intent
 * @param context
 */
fun Intent?.start(context: Context?) {
    context?.startActivity(this)
}

fun Intent?.startActivityForResult(activity: Activity?, requestCode: Int) {
    activity?.startActivityForResult(this, requestCode)
}
