/*
 * Common result shape: error message, raw HTTP result, code and success flag.
 */
package api

import java.io.Serializable

interface IResult:Serializable {
    var errorMessage: String?

    var httpResult: HttpResult?

    var code: Int?

    val isSuccess: Boolean
}
