/*
 * A single lifecycle callback object passes every activity event on to the registered
 * ActivityListeners and adds app-wide work. Start, resume, pause and stop call StatisticsHelper,
 * resume registers a debug sensor, and create and destroy update AppManager. Listeners run in
 * registration order, and a listener registered twice runs twice. destroy() removes every
 * listener.
 */
package com.renrilin.friend.common.listener

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.renrilin.friend.common.helper.AppManager
import com.renrilin.friend.common.helper.StatisticsHelper
import com.renrilin.pyyx.user.helper.SensorHelper
import com.renrilin.util.KeyboardUtils
import com.renrilin.widget.LoadingProgressDialog
import com.renrilin.widget.PageAlert

object ActivityLifecycleListener : Application.ActivityLifecycleCallbacks {

    private val sensorHelper = SensorHelper()
    private val listeners = ArrayList<ActivityListener>()

    override fun onActivityPaused(activity: Activity?) {
        listeners.forEach { it.onActivityPaused(activity) }
        StatisticsHelper.onPause(activity)
    }

    override fun onActivityResumed(activity: Activity?) {
        listeners.forEach { it.onActivityResumed(activity) }
        sensorHelper.registerDebugSensor(activity)
        StatisticsHelper.onResume(activity)
    }

    override fun onActivityStarted(activity: Activity?) {
        listeners.forEach { it.onActivityStarted(activity) }
        StatisticsHelper.onStart(activity)
    }

    /**
     * PageAlert and LoadingProgressDialog are torn down when any activity is destroyed, not only
     * the one that showed them. AppManager.finishActivity runs before the listeners are notified.
     */
    override fun onActivityDestroyed(activity: Activity?) {
        PageAlert.destroy()
        LoadingProgressDialog.dismissDialog()
        AppManager.get()?.finishActivity(activity)
        KeyboardUtils.fixInputMethodManagerLeak(activity)
        listeners.forEach { it.onActivityDestroyed(activity) }
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
        listeners.forEach { it.onActivitySaveInstanceState(activity, outState) }
    }

    override fun onActivityStopped(activity: Activity?) {
        listeners.forEach { it.onActivityStopped(activity) }
        StatisticsHelper.onStop(activity)
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        // A null activity, or a null AppManager.get(), skips the add. The add happens before the
        // listeners run, so they see the activity already added.
        activity?.let { AppManager.get()?.addActivity(it) }
        listeners.forEach { it.onActivityCreated(activity, savedInstanceState) }
    }

    fun registerActivityListener(listener: ActivityListener) {
        listeners.add(listener)
    }

    fun unregisterActivityListener(listener: ActivityListener) {
        listeners.remove(listener)
    }

    fun destroy() {
        listeners.clear()
    }
}
