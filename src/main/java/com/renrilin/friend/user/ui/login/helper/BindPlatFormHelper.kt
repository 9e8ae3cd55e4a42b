/*
 * Declares a singleton object that has no members and no behavior.
 */
package com.renrilin.friend.user.ui.login.helper

object BindPlatFormHelper {
}
