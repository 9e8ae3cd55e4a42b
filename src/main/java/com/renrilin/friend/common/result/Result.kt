/*
 * Maps the shared response envelope of code, message and warning with Gson. It reports success
 * only when code equals the library's success constant.
 */
package com.renrilin.friend.common.result

import api.HttpResult
import api.IResult
import api.ResultCode

import com.google.gson.annotations.SerializedName

open class Result : IResult {
    @SerializedName("code")
    override var code: Int? = ResultCode.RESULT_UNKNOWN

    @SerializedName("message")
    override var errorMessage: String? = ""

    @SerializedName("warning")
    var warning: String? = ""

    override var httpResult: HttpResult? = null

    override val isSuccess: Boolean get() {
        return ResultCode.RESULT_SUCCESS == code
    }
}
