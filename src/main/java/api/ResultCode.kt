/*
 * Non-HTTP result codes: zero for success, negatives for local failure kinds.
 */
package api

object ResultCode {
    val RESULT_SUCCESS = 0
    // 网络请求异常
    val HTTP_ERROR = -1
    // 返回结果转换为对象失败
    val RESULT_CONVERT_OBJECT_FAIL = -2
    // 无法进行json转换，没有设置json转换gson
    val NOT_JSON_CONVERT = -3
    val RESULT_UNKNOWN = -999
}
