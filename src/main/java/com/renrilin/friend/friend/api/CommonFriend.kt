/*
 * Gson writes the "list" key into the private _list field; the public list property has no backing
 * field and only forwards to _list.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CommonFriend : Serializable {
    @SerializedName(value = "list")
    private var _list: List<User>? = null
    var list: List<User>?
        get() = _list
        set(value) {
            _list = value
        }

    @SerializedName(value = "total")
    var total: Int? = null
}
