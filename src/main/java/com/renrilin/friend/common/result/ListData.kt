/*
 * Holds a Gson-mapped list payload that starts as an empty list.
 */
package com.renrilin.friend.common.result

import com.google.gson.annotations.SerializedName

open class ListData<T> {
    @SerializedName("list")
    var dataList: List<T> = mutableListOf()
}
