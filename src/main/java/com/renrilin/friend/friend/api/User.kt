/*
 * Describes a user profile that Gson maps from snake_case JSON keys; the class is open so other
 * types can extend it, and every property starts as null, so a missing key leaves its field null.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class User : Serializable {
    @SerializedName("user_id")
    var userId: Long? = null

    @SerializedName("avatar")
    var avatar: String? = null

    @SerializedName("cover")
    var coverImageUrl: String? = null

    @SerializedName("is_me_really_face")
    var isRealPersonAvatar: Int? = null

    @SerializedName("city")
    var city: String? = null

    @SerializedName("sex")
    var sex: Int? = null

    @SerializedName("nickname")
    var nickName: String? = null

    @SerializedName("age")
    var age: Int? = null

    @SerializedName("yunxin_account")
    var yunxinAccount: YunxinAccount? = null

    /**
     * hasInvisible, hasShield and isHelper hold Int values, not Boolean, so callers must compare
     * them against numbers.
     */
    @SerializedName("has_invisiblied")
    var hasInvisible: Int? = null

    @SerializedName("has_shielded")
    var hasShield: Int? = null

    @SerializedName("is_helper")
    var isHelper: Int? = null

    @SerializedName("state")
    var state: Int? = null
}
