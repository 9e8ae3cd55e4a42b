/*
 * Keeps three paster-info LiveData lists in a companion object, so every instance of the class
 * shares them. release clears all three by setting each value to null, so observers receive null
 * rather than an empty list. Because it uses setValue, it must run on the main thread.
 */
package com.renrilin.friend.video.helper

import android.arch.lifecycle.MediatorLiveData
import android.content.Context

import com.renrilin.friend.video.ui.video.PasterInfo

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Deprecated("暂时不需要")
class VideoPasterHelper {
    companion object {
        val pasterInfoList = MediatorLiveData<List<PasterInfo>>()
        val emojiPasterInfoList = MediatorLiveData<List<PasterInfo>>()
        val expressionPasterInfoList = MediatorLiveData<List<PasterInfo>>()

        fun release() {
            pasterInfoList.value = null
            expressionPasterInfoList.value = null
            emojiPasterInfoList.value = null
        }
    }


    fun init(context: Context?) {
        context?.let {
            preparePasterInfo(it)
        }
    }

    private fun preparePasterInfo(context: Context) {
        GlobalScope.launch {
        }
    }


}
