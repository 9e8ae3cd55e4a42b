/*
 * Tracks whether the app is visible by counting activities that are started but not yet stopped.
 * It notifies every ForegroundListener when the app moves to the foreground or background. Only
 * the start and stop callbacks contain logic.
 */
package com.renrilin.friend.common.manager

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle

object ForegroundManager : Application.ActivityLifecycleCallbacks {

    private val listeners = ArrayList<ForegroundListener>()

    private var count = 0

    var isForeground = false

    override fun onActivityStarted(activity: Activity?) {
        // Activities whose intent action is ACTION_MAIN are skipped on both start and stop, so
        // they never change the count.
        if (activity?.intent?.action == Intent.ACTION_MAIN) return
        count++
        if (!isForeground) {
            isForeground = true
            listeners.forEach { it.foreground(activity) }
        }
    }

    override fun onActivityStopped(activity: Activity?) {
        if (activity?.intent?.action == Intent.ACTION_MAIN) return
        count--
        if (count <= 0) {
            isForeground = false
            listeners.forEach { it.background(activity) }
        }
    }

    fun registerForegroundListener(listener: ForegroundListener) {
        listeners.add(listener)
    }

    fun unregisterForegroundListener(listener: ForegroundListener) {
        listeners.remove(listener)
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {

    }

    override fun onActivityResumed(activity: Activity?) {

    }

    override fun onActivityPaused(activity: Activity?) {

    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {

    }

    override fun onActivityDestroyed(activity: Activity?) {

    }
}
