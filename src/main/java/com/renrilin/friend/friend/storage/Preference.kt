/*
 * Keeps a few app flags and a tab index in one private SharedPreferences file and exposes each as
 * a typed property. Every property goes through setObject and getObject, which pick the typed
 * SharedPreferences call from the runtime class of the value or the default. init must run once
 * before any property is read or written, because both helpers dereference the shared instance
 * with !!.
 */
package com.renrilin.friend.friend.storage

import android.content.Context
import android.content.SharedPreferences

object Preference {

    private var instance: SharedPreferences? = null

    private val spName = "friendPreference"
    private val NEED_GUIDE = "needGuide"
    private val FRIST_ADDRESS_PREMISSION = "frist_address_preission"
    private val NEED_MARKET_DIALOG = "needMarketDialog"
    private val RECMMON_TAB_POSITION = "recmmonTabPosition"

    /**
     * Only the first call opens the file; later calls keep the existing instance whatever context
     * they pass.
     */
    fun init(context: Context?) {
        if (instance == null) {
            instance = context!!.getSharedPreferences(spName, Context.MODE_PRIVATE)
        }
    }

    private fun setObject(key: String, value: Any?): Boolean {
        if (value == null)
            return false
        val edit = instance!!.edit()
        // Dispatches on the Java class name, so a Kotlin Int arrives boxed as "Integer"; an
        // unlisted type adds nothing to the editor, yet commit still runs.
        when (value?.javaClass?.simpleName) {
            "String" -> edit.putString(key, value as String)
            "Integer" -> edit.putInt(key, value as Int)
            "Long" -> edit.putLong(key, value as Long)
            "Float" -> edit.putFloat(key, value as Float)
            "Boolean" -> edit.putBoolean(key, value as Boolean)
            else -> {
            }
        }
        // commit writes synchronously and returns whether the write succeeded.
        return edit.commit()
    }

    private fun getObject(key: String, defaultObject: Any): Any? {

        // The default's type picks the getter and is returned when the key is absent, so
        // isNeedGuide reads true until it is set to false.
        when (defaultObject.javaClass.simpleName) {
            "String" -> return instance!!.getString(key, defaultObject as String)
            "Integer" -> return instance!!.getInt(key, defaultObject as Int)
            "Long" -> return instance!!.getLong(key, defaultObject as Long)
            "Float" -> return instance!!.getFloat(key, defaultObject as Float)
            "Boolean" -> return instance!!.getBoolean(key, defaultObject as Boolean)
            else -> {
            }
        }
        return null
    }

    var isNeedGuide: Boolean
        set(needGuide) {
            setObject(NEED_GUIDE, needGuide)
        }
        get() = getObject(NEED_GUIDE, true) as Boolean

    var isFristAddressDialogPermission: Boolean
        get() = getObject(FRIST_ADDRESS_PREMISSION, true) as Boolean
        set(value) {
            setObject(FRIST_ADDRESS_PREMISSION, value)
        }

    var needMarketDialog: Boolean
        get() = getObject(NEED_MARKET_DIALOG, true) as Boolean
        set(needShow) {
            setObject(NEED_MARKET_DIALOG, needShow)
        }

    var recommTabPosition: Int
        get() = getObject(RECMMON_TAB_POSITION, 0) as Int
        set(position) {
            setObject(RECMMON_TAB_POSITION, position)
        }
}
