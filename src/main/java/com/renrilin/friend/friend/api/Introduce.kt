/*
 * Holds one introduction entry as parsed from JSON by Gson: the writer and owner ids, the comment
 * body, praise data, permission flags, and profile details of both users. Each property's JSON key
 * comes from @SerializedName, and the keys mix snake_case and camelCase, so renaming a Kotlin
 * property leaves the wire format unchanged.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization of an instance also serializes the nested Comment and User values. Only
 * praiseCount, hasPraised, hasHidden and matchMode are non-null with defaults; every other field
 * is nullable.
 */
data class Introduce (

        @SerializedName("user_id")
        var userId: Long?,
        @SerializedName("owner_user_id")
        var ownerUserId: Long?,
        @SerializedName("nickname")
        var nickName: String?,

        @SerializedName("avatar")
        var avatar: String?,

        @SerializedName("comment")
        var introduceContent: Comment?,

        @SerializedName("praise_count")
        var praiseCount: Int = 0,

        @SerializedName("has_praised")
        var hasPraised: Int = 0 ,

        @SerializedName("hasHide")
        var hasHidden: Boolean = false,
        //是否可以删除此 comment
        @SerializedName("canDelete")
        var canDelete: Boolean?,

        //是否可以编辑此 comment
        @SerializedName("canEdit")
        var canEdit: Boolean?,

        @SerializedName("canPraise")
        var canPraise: Boolean?,

        @SerializedName("canHide")
        var canHide: Boolean?,

        @SerializedName("coins_spend")
        var coins: Float?,

        @SerializedName("matchMode")
        var matchMode: Boolean = false,

        @SerializedName("sex")
        var sex: Int?,

        @SerializedName("age")
        var age: Int?,

        @SerializedName("city")
        var city: String?,

        @SerializedName("updated_at")
        var updateAt: Long?,

        @SerializedName("write_user")
        var writeUser: User?,

        @SerializedName("owner_user")
        var ownerUser: User?,

        @SerializedName("is_write_introduce_to_him")
        var isWriteIntroduceForWriter: Boolean?


): Serializable
