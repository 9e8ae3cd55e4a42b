/*
 * Gson holder mapping the anonymous_nickname field to nullable anonymousName.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName

data class AnonymousNameData(
    @SerializedName("anonymous_nickname")
    var anonymousName:String?
)
