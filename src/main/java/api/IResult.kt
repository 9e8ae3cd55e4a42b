package api

import java.io.Serializable

interface IResult:Serializable {
    fun setErrorMessage(errorMessage: String?)

    fun setCode(code: Int?)

    /**
     * Holds the raw HTTP status and body behind this result; may be null.
     */
    var httpResult: HttpResult?

    fun getErrorMessage(): String?

    val code: Int?

    fun isSuccess(): Boolean
}
