/*
 * Carries an HTTP status, body, URL and response headers; isSuccess holds for codes 200 through
 * 299, so 204 succeeds and 304 fails.
 */
package api

data class HttpResult(
    var httpCode: Int = 0,
    var httpContent: String = "",
    var url: String = "",
    var responseHeaderMap: Map<String, String>?=null
) {

    val isSuccess: Boolean get() {
        return httpCode >= HTTP_SUCCESS_MIN_CODE && httpCode <= HTTP_FAILURE_MIN_CODE -1
    }

    companion object {

        // 网络请求的状态码>=200， 请求失败的状态码为>=300
        private const val HTTP_SUCCESS_MIN_CODE = 200
        private const val HTTP_FAILURE_MIN_CODE = 300
    }


}
