/*
 * Holds shared string keys in one place, so code that stores a value and code that reads it back
 * use the same text.
 */
package com.renrilin.friend.common.constant

/**
 * Every value here is a distinct lowercase string, so no two keys collide.
 */
object Constant {
    const val TAG = "tag"
    const val KEY = "key"
    const val ID = "id"
    const val NAME = "name"
    const val TITLE = "title"
    const val DATA = "data"
    const val URL = "url"
    const val POSITION = "position"
    const val ENABLE = "enable"
    const val DISABLE = "disable"
    const val USER = "user"
    const val ID_USER = "id_user"
    const val ID_MESSAGE = "id_message"
    const val ID_VIDEO = "id_video"
    const val ID_DATA = "id_data"
    const val MESSAGE = "message"
    const val AVATAR = "avatar"
    const val INFO = "info"
    const val HOME = "home"
    const val LOGIN = "login"
    const val FRIEND = "friend"
    const val TYPE = "type"
    const val SMS = "sms"
    const val VALUE = "value"
}
