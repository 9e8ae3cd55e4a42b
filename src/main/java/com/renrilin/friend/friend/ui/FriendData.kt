/*
 * Serializable holder for one friend's profile, with every constructor field nullable and
 * defaulting to null.
 */
package com.renrilin.friend.friend.ui

import java.io.Serializable

/**
 * 该数据类用于存储好友的数据
 */
data class FriendData (var userId:Long? = null,
                       var avatar:String? = null,
                       var nickName:String? = null,
                       var sex: Int? = null,
                       var friendCount:Int? = null,
                       var addFriendType:Int? = null): Serializable {
    /**
     * Declared in the body, so the data-class equals, hashCode, copy and toString ignore it.
     */
    var titleStr:String? = null
}
