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

    private var httpResult: HttpResult? = null

    override fun getHttpResult(): HttpResult? {
        return httpResult
    }

    override fun setHttpResult(httpResult: HttpResult?) {
        this.httpResult = httpResult
    }

    /**
     * Only the code decides success; message and warning are not checked.
     */
    override fun isSuccess(): Boolean {
        return ResultCode.RESULT_SUCCESS == code
    }
}
