/*
 * Holds one boolean that Gson reads from the JSON key status.
 */
package com.renrilin.friend.video.api

import com.google.gson.annotations.SerializedName

data class PraiseVideoResult(
    @SerializedName("status")
    val status: Boolean
)
