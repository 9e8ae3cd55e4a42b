/*
 * Extends the result envelope with a Gson-mapped, nullable typed data payload.
 */
package com.renrilin.friend.common.result

import com.google.gson.annotations.SerializedName

/**
 * Data接口返回声明
 */
open class DataResult<out T> : Result() {
    @SerializedName("data")
    var data: @UnsafeVariance T? = null
}
