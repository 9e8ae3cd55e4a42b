/*
 * Holds one row of a grouped friends list: parent-user fields (id, name, portrait, friend count)
 * and child-user fields; every field is nullable and mutable, so a row may leave either set
 * unfilled.
 */
package com.renrilin.friend.friend.api

/**
 * Being a data class, equals, hashCode and copy use all eleven fields.
 */
data class YouYouFriendsGroupBean(
    var itemType: Int? = null,

    var groupUserId: Long? = null,                     //父用户ID
    var groupUserName: String? = null,                        //父用户名称
    var groupUserPortrait: String? = null,                    //父用户头像
    var groupFriendsNum: Int? = null,                     //好友数量

    var childUserId: Long? = null,                     //子用户ID
    var childUserName: String? = null,                        //子用户名称
    var childUserPortrait: String? = null,                    //子用户头像
    var childSex: Int? = null,
    var childAge: Int? = null,                     //年龄
    var childIntroduceNum: Int? = null                     //介绍数量
)
