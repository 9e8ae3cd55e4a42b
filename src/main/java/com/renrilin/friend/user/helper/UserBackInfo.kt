/*
 * Mutable value holder for the fields that ShareUserBackHelper publishes.
 */
package com.renrilin.friend.user.helper

data class UserBackInfo(var avatar: String?, var userId: Long?, var nickname: String?, var qrCode: String?, var makeFriendType: Int?)
