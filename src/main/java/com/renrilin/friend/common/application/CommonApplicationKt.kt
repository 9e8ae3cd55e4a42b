/*
 * Top-level holders for the Application and BuildInfo that CommonApplication.init assigns; reading
 * either one before that assignment throws.
 */
@file:JvmName("CommonApplicationKt")

package com.renrilin.friend.common.application

import android.app.Application

import com.renrilin.friend.common.BuildInfo

lateinit var appContext: Application

@JvmName("appContextOrThrow")
fun getAppContext(): Application = appContext

lateinit var buildInfo: BuildInfo
