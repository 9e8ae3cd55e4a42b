/*
 * Carries the SMS invite content read from the JSON key content.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName

data class SmsInviteData(
    @SerializedName("content") var content: String,
)
