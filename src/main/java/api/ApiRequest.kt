/*
 * Base class for one API call. Subclasses implement doRequest, while this class collects headers
 * and query parameters and builds the full URL from the global host URL plus urlAction. Query
 * parameters are added to urlString in insertion order. Headers come from addHeader merged with
 * the entries the common header function returns. The Java entry points need the class passed to
 * the secondary constructor, which becomes the conversion target type.
 */
package api

import android.net.Uri
import http.HttpResponse
import java.io.IOException
import java.util.LinkedHashMap

abstract class ApiRequest<out T : IResult>(val urlAction: String) {

    private val headerMaps: LinkedHashMap<String, String> = linkedMapOf()
    val paramMap: LinkedHashMap<String, String> = linkedMapOf()


    /**
     * Throws NullPointerException when Network.apiConfig or its hostUrl is null. The action is
     * appended with no separator, so host "h/" and action "user" give "h/user".
     */
    val requestUrl: String
        get() = StringBuilder().append(Network.apiConfig!!.hostUrl!!).append(urlAction).toString()


    /**
     * 是否开启全局异步 拦截过滤器
     */
    var isEnableFilter: Boolean = true

    protected var rawType: Class<@UnsafeVariance T>? = null

    constructor(urlAction: String, clazz: Class<T>?) : this(urlAction) {
        this.rawType = clazz
    }

    val headerMap: LinkedHashMap<String, String>
        get() {
            // The common header function receives the query parameters, not the headers. Its
            // entries overwrite same-named headers from addHeader, and this merge runs on every
            // read.
            Network.apiConfig?.commonRequestHeaderFunc(paramMap)?.let { headerMaps.putAll(it) }
            return headerMaps
        }

    val urlString: String
        get() {
            val uriBuilder = Uri.parse(requestUrl).buildUpon()

            for ((key, value) in paramMap) {
                uriBuilder.appendQueryParameter(key, value)
            }
            return uriBuilder.toString() ?: requestUrl
        }


    /**
     * The same URL and parameters under the same config id give the same key; a null id adds
     * nothing.
     */
    val requestHashKey: Int
        get() = StringBuilder().append(urlString).append(Network.apiConfig?.id ?: "").toString().hashCode()


    @Throws(IOException::class)
    abstract fun doRequest(): HttpResponse


    fun addHeader(name: String, value: String): ApiRequest<T> {
        headerMaps[name] = value
        return this
    }

    /**
     * Null values are dropped. Other values are stored with toString, and a repeated name replaces
     * the earlier value.
     */
    open fun addParam(name: String, value: Any?): ApiRequest<T> {
        value ?: return this
        paramMap.put(name, value.toString())
        return this
    }


    @Throws(Throwable::class)
    fun executeOnJava(): T {
        if (rawType == null) {
            throw IllegalArgumentException("please use ApiRequest constructor(urlAction: String, clazz: Class<T>?)")
        }

        return ApiExecutor.execute(this, rawType!!)

    }

    @Throws(Throwable::class)
    fun executeAsyncOnJava(): ApiResultCallbackBuild<@UnsafeVariance T> {
        if (rawType == null) {
            throw IllegalArgumentException("please use ApiRequest  constructor(urlAction: String, clazz: Class<T>?)")
        }

        return ApiExecutor.executeOnAsync(this, rawType!!)
    }


}
