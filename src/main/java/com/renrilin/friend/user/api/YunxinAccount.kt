/*
 * Holds an account id and token pair read from JSON.
 */
package com.renrilin.friend.user.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class YunxinAccount : Serializable {
    @SerializedName("accid")
    var accId: String? = null

    @SerializedName("token")
    var token: String? = null
}
