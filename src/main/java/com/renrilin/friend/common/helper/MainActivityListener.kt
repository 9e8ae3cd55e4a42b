/*
 * Fans activity lifecycle calls and tab clicks out to listeners kept in two process-wide lists.
 * The host activity forwards each callback here, and every registered listener is called in
 * registration order.
 */
package com.renrilin.friend.common.helper

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity

object MainActivityListener {
    /**
     * Duplicates are allowed, so a listener added twice is called twice, and remove drops only its
     * first occurrence.
     */
    private val activityListener = ArrayList<IActivityListener>()
    private val activityTabListener = ArrayList<IMainTabListener>()

    public fun onCreate(mainActivity: FragmentActivity?, bundle: Bundle?) {
        // Listeners must not register or unregister during a dispatch. The for loop iterates the
        // ArrayList, whose iterator throws ConcurrentModificationException after a structural
        // change.
        for (item in activityListener) {
            item.onCreate(mainActivity, bundle)
        }
    }

    public fun onDestroy(mainActivity: FragmentActivity?) {
        for (item in activityListener) {
            item.onDestroy(mainActivity)
        }
    }

    public fun onActivityResult(mainActivity: FragmentActivity?, requestCode: Int, resultCode: Int, data: Intent?) {
        for (item in activityListener) {
            item.onActivityResult(mainActivity, requestCode, resultCode, data)
        }
    }

    public fun onNewIntent(mainActivity: FragmentActivity?, intent: Intent?) {
        for (item in activityListener) {
            item.onNewIntent(mainActivity, intent)
        }
    }

    public fun onResume(mainActivity: FragmentActivity?) {
        for (item in activityListener) {
            item.onResume(mainActivity)
        }
    }

    public fun onPause(mainActivity: FragmentActivity?) {
        for (item in activityListener) {
            item.onPause(mainActivity)
        }
    }

    public fun registerMainActivityListener(listener: IActivityListener) {
        activityListener.add(listener)
    }

    public fun unregisterMainActivityListener(listener: IActivityListener) {
        activityListener.remove(listener)
    }

    public fun registerTabListener(listener: IMainTabListener) {
        activityTabListener.add(listener)
    }

    public fun unregisterTabListener(listener: IMainTabListener) {
        activityTabListener.remove(listener)
    }

    /**
     * Only the tab listener list is used; activity listeners are not told of tab clicks.
     */
    public fun clickTab(fromPosition: Int, toPosition: Int) {
        for (item in activityTabListener) {
            item.clickTab(fromPosition, toPosition)
        }
    }
}
