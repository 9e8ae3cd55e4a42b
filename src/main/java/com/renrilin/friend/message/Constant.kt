/*
 * Holds one shared string constant, KEY_CHAT, for the message module.
 */
package com.renrilin.friend.message

object Constant {
    const val KEY_CHAT = "chat"
}
