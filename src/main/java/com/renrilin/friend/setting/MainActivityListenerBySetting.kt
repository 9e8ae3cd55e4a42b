/*
 * Main-activity listener for the setting module; its onCreate override only calls the inherited
 * DefaultActivityListener behaviour and adds nothing else.
 */
package com.renrilin.friend.setting

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import com.renrilin.friend.common.helper.DefaultActivityListener

object MainActivityListenerBySetting : DefaultActivityListener() {

    override fun onCreate(mainActivity: FragmentActivity?, savedInstanceState: Bundle?) {
        super.onCreate(mainActivity, savedInstanceState)
    }

}
