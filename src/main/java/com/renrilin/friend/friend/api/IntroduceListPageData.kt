/*
 * Models one page of Introduce entries by extending PageData<Introduce>, and adds page-level
 * fields from the same response: relation, message, myWriteData and the profile user.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName
import com.renrilin.friend.common.result.PageData

/**
 * hasWriteSelfIntroduce reads the key my_write, and myWriteData reads the separate key
 * my_write_introduce.
 */
data class IntroduceListPageData (

        @SerializedName("relation")
        var relation: Int?,

        @SerializedName("message")
        var message: String?,

        @SerializedName("my_write_introduce")
        var myWriteData: MyWriteData?,

        @SerializedName("my_write")
        //owner 是否写过 介绍
        var hasWriteSelfIntroduce: Boolean?,

        @SerializedName("user")
        var user: User?
) : PageData<Introduce>()
