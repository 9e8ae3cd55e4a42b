/*
 * Process-wide holder for the ApiConfig that init stores.
 */
package api

object Network {

    /**
     * 设置回调地址与请求头
     */
    var apiConfig:ApiConfig? = null

    @JvmStatic
    fun init(config: ApiConfig) {
        apiConfig = config
    }
}
