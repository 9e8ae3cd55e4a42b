package api

/**
 * 监听访问网络
 */
object NetworkListener {

    /**
     * 监听访问网络统一异常事件的封装
     */
    var errorListener:((source:String,errorMessage:String?)->Unit)? = null
    /**
     * 请求出现异常后的监听
     */
    var requestExceptionListener:((message:String?,request:ApiRequest<*>)->Unit)? = null
    /**
     * 实际请求前的操作
     */
    var doRequestListener:((request:ApiRequest<*>)->Unit)? = null
    /**
     * 请求结束的
     */
    var doRequestResultListener:((request: ApiRequest<*>, httpResult: HttpResult)->Unit)? = null

}
