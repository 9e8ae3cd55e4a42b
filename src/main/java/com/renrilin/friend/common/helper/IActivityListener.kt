/*
 * Lifecycle callbacks of a host FragmentActivity, which MainActivityListener delivers to each
 * registered implementation. Every argument is nullable and is passed on as MainActivityListener
 * received it.
 */
package com.renrilin.friend.common.helper

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity

interface IActivityListener {

    fun onCreate(mainActivity: FragmentActivity?, bundle: Bundle?)
    fun onDestroy(mainActivity: FragmentActivity?)
    fun onActivityResult(mainActivity: FragmentActivity?, requestCode: Int, resultCode: Int, data: Intent?)
    fun onNewIntent(mainActivity: FragmentActivity?, intent: Intent?)
    fun onResume(mainActivity: FragmentActivity?)
    fun onPause(mainActivity: FragmentActivity?)

}
