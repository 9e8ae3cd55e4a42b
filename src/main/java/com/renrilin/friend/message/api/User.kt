/*
 * Holds a user profile read from JSON through Gson field names, nesting the chat account, interest
 * tags and posts.
 */
package com.renrilin.friend.message.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable with a default; only comment defaults to null, and pushContent and
 * isSendMessage are var, so they can change later.
 */
data class User(
    @SerializedName("avatar")
    val avatar: String? = "",
    @SerializedName("nickname")
    val nickname: String? = "",
    @SerializedName("sex")
    val sex: Int? = 0,
    @SerializedName("age")
    val age: Int? = 0,
    @SerializedName("city")
    val city: String? = "",
    @SerializedName("user_id")
    val userId: Long? = 0, //用户id
    @SerializedName("pushcontent")
    var pushContent: String? = "",
    @SerializedName("yunxin_account")
    val yunxinAccount: YunxinAccount? = YunxinAccount(),
    @SerializedName("comment")
    val comment: Comment? = null,
    @SerializedName("is_send_msg")
    var isSendMessage: Int? = 1,
    //兴趣标签
    @SerializedName("tips")
    val tips: Tip? = Tip(),
    //动态
    @SerializedName("posts")
    val posts: Post? = Post()
) : Serializable
