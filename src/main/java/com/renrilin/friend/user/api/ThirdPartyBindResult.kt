/*
 * Gson-mapped third-party bind outcome with an Int status and tips text.
 */
package com.renrilin.friend.user.api

import com.google.gson.annotations.SerializedName

data class ThirdPartyBindResult(@SerializedName("bind_status") val bindStatus: Int?,
                                @SerializedName("tips") val tips: String?)
