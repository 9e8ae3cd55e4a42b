/*
 * Holds the network layer's global settings: host URL, an id, a JSON converter, a hook that builds
 * common request headers, and a filter for asynchronous results. An ApiConfig can only be created
 * through Builder, whose build copies each collected value into a fresh ApiConfig. The converter
 * defaults to GsonConverter when none is given. A timeout passed to the builder is not stored on
 * the config; build writes it to the shared HttpConfig.connectTimeout, so it applies globally as
 * soon as build runs.
 */
package api

import api.type.Converter
import api.type.GsonConverter
import http.HttpConfig

class ApiConfig private constructor() {

    var commonHeaderParams: ((MutableMap<String, String>) -> MutableMap<String, String>)? = null
    var hostUrl: String? = null
    var converter: Converter? = null
    var filterResultOnAsync: ((IResult) -> Boolean)? = null
    var id: Long? = null

    /**
     * Returns null when no header function is set; otherwise returns whatever map the function
     * returns.
     */
    internal fun commonRequestHeaderFunc(requestParams: MutableMap<String, String>): MutableMap<String, String>? {

        return commonHeaderParams?.invoke(requestParams)
    }

    class Builder {
        private var hostUrl: String? = null
        private var commonHeaderFunc: ((MutableMap<String, String>) -> MutableMap<String, String>)? = null
        private var id: Long? = null
        private var timeOut: Long? = null
        private var converter: Converter = GsonConverter()
        private var filterResultOnAsync: ((IResult) -> Boolean)? = null

        fun hostUrl(url: String): Builder {
            hostUrl = url; return this
        }

        /**
         * 公共的头部参数
         */
        fun commonHeader(headerFunc: ((MutableMap<String, String>) -> MutableMap<String, String>)?): Builder {
            commonHeaderFunc = headerFunc; return this
        }

        fun id(id: Long): Builder {
            this.id = id;return this
        }

        /**
         * 手动配置连接超时
         * ms
         */
        fun timeOut(timeOut: Long): Builder {
            this.timeOut = timeOut;return this
        }


        /**
         * 异步过滤器 返回 true 将中断正常逻辑
         */
        fun filterResultOnAsync(func: ((IResult) -> Boolean)): Builder {
            filterResultOnAsync = func;return this
        }


        fun JsonConverter(converter: Converter): Builder {

            this.converter = converter;return this
        }


        fun build(): ApiConfig {
            val apiConfig = ApiConfig()
            apiConfig.hostUrl = hostUrl
            apiConfig.id = id
            apiConfig.filterResultOnAsync = filterResultOnAsync
            apiConfig.converter = converter
            apiConfig.commonHeaderParams = commonHeaderFunc

            // If timeOut was never called, HttpConfig keeps its previous connect timeout.
            timeOut?.let { HttpConfig.connectTimeout = it }

            return apiConfig
        }

    }

}
