/*
 * Fans the entry activity's lifecycle calls out to registered IActivityListener objects. Each
 * method loops over the shared list and forwards its arguments, in registration order, to every
 * listener.
 */
package com.renrilin.friend.common.helper

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity

object EntryActivityListener {

    /**
     * This is a plain ArrayList, so registering the same listener twice makes it receive each
     * callback twice, and each unregister call removes one occurrence.
     */
    private val activityListener = ArrayList<IActivityListener>()

    fun onCreate(mainActivity: FragmentActivity?, bundle: Bundle?) {
        // Listeners must not register or unregister from inside a callback, because changing the
        // list during this loop throws ConcurrentModificationException.
        for (listener in activityListener) {
            listener.onCreate(mainActivity, bundle)
        }
    }

    fun onDestroy(mainActivity: FragmentActivity?) {
        for (listener in activityListener) {
            listener.onDestroy(mainActivity)
        }
    }

    fun onActivityResult(mainActivity: FragmentActivity?, requestCode: Int, resultCode: Int, data: Intent?) {
        for (listener in activityListener) {
            listener.onActivityResult(mainActivity, requestCode, resultCode, data)
        }
    }

    fun onNewIntent(mainActivity: FragmentActivity?, intent: Intent?) {
        for (listener in activityListener) {
            listener.onNewIntent(mainActivity, intent)
        }
    }

    fun onResume(mainActivity: FragmentActivity?) {
        for (listener in activityListener) {
            listener.onResume(mainActivity)
        }
    }

    fun onPause(mainActivity: FragmentActivity?) {
        for (listener in activityListener) {
            listener.onPause(mainActivity)
        }
    }

    fun registerEntryActivityListener(listener: IActivityListener) {
        activityListener.add(listener)
    }

    fun unregisterEntryActivityListener(listener: IActivityListener) {
        activityListener.remove(listener)
    }
}
