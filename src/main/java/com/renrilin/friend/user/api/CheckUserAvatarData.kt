/*
 * Parses the avatar-check response; compare isRealPersonAvatar against the ApiConstant codes.
 */
package com.renrilin.friend.user.api

import com.google.gson.annotations.SerializedName

data class CheckUserAvatarData(
    @SerializedName("is_me_really_face")
    var isRealPersonAvatar: Int?
)
