/*
 * Keeps per-chat boolean flags in a private SharedPreferences file. They record whether an
 * anonymous card or a message tip has been created for a chat. Each key is a fixed prefix plus the
 * chat id, and the setters only ever write true.
 */
package com.netease.nim.uikit.sp

import android.content.Context
import android.content.SharedPreferences

import com.renrilin.friend.common.application.appContext

object Preference{
    private val spName = "messageuikitPreference"
    private var sp: SharedPreferences? = null
    private val ANONYMOUS_CARD = "anonymousCard_"

    private val MESSAGE_TIP = "messageTip_"

    private fun checkSP(): SharedPreferences? {
        if (null != sp) {
            return sp
        }
        return appContext.getSharedPreferences(spName, Context.MODE_PRIVATE)
    }

    /**
     * A null chatId is concatenated as the text "null", so all null ids share one key. A key that
     * has never been set reads as false.
     */
    fun isCreateAnonymousCard(chatId: Long?): Boolean {
        return checkSP()?.getBoolean(ANONYMOUS_CARD + chatId, false) ?: false
    }

    fun setCreateAnonymousCard(chatId: Long?){
        checkSP()?.edit()?.putBoolean(ANONYMOUS_CARD + chatId,true)?.apply()
    }

    fun isCreateMessageTip(chatId: Long?): Boolean {
        return checkSP()?.getBoolean(MESSAGE_TIP + chatId, false) ?: false
    }

    fun setCreateMessageTip(chatId: Long?){
        checkSP()?.edit()?.putBoolean(MESSAGE_TIP + chatId,true)?.apply()
    }
}
