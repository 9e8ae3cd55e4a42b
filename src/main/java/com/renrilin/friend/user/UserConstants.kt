/*
 * Holds user-module constants: a message key and a default phone area code.
 */
package com.renrilin.friend.user

object UserConstants {

    const val KEY_MESSAGE = "KEY_MESSAGE"

    const val CODE_DEFAULT_PHONE_AREA = "86"

}
