/*
 * Bottom sheet base class that posts a HideVideoBottomFragmentEvent on the default EventBus after
 * every dismissal, so each subclass notifies listeners without extra code.
 */
package com.renrilin.friend.video

import android.content.DialogInterface
import android.support.design.widget.BottomSheetDialogFragment

import com.renrilin.friend.video.event.HideVideoBottomFragmentEvent

import org.greenrobot.eventbus.EventBus

open class VideoSlideBottomMenuFragment : BottomSheetDialogFragment(){

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        EventBus.getDefault().post(HideVideoBottomFragmentEvent())
    }
}
