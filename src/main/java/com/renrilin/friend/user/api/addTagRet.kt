/*
 * Carries the tag id and status returned by saveTag.
 */
package com.renrilin.friend.user.api

import com.google.gson.annotations.SerializedName

data class addTagRet(
    @SerializedName("tag_id")
    var tagID: Long?,
    @SerializedName("status")
    var status: Boolean?
)
