/*
 * Runs ApiRequest objects and turns their HTTP responses into IResult objects of the requested
 * Type. execute does the work on the calling thread. It checks that a host URL is configured,
 * notifies listeners, calls the request's doRequest, reads the body as UTF-8 text and hands it to
 * the configured converter. When the request, the body read or the conversion fails, it falls back
 * to an error instance of the result type. executeOnAsync wraps execute in an AsyncTask, stores
 * the task by the request's hashCode so it can be cancelled, and passes the outcome to the
 * returned callback.
 */
package api

import android.os.AsyncTask
import android.util.Log
import http.HttpResponse
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 执行网络接口
 */

object ApiExecutor {
    /**
     * Holds tasks started by executeOnAsync. Entries leave the map in onPostExecute or in
     * cancelAllExecute.
     */
    private val asyncTaskMap: MutableMap<Int, AsyncTask<*, *, *>> = mutableMapOf()


    /**
     * Throws before any listener or network work when Network.init has not supplied a host URL;
     * both entry points call this first.
     */
    private fun validApiRequest() {
        val hostUrl = Network.apiConfig?.hostUrl
        if (hostUrl.isNullOrEmpty()) {
            throw IllegalArgumentException("please use Network.init(), hostUrl is empty")
        }

    }

    /**
     * Either returns a result or throws. Every failure path yields an error instance built from
     * type, and createErrorResult throws only when that type cannot be instantiated.
     */
    fun <T : IResult> execute(apiRequest: ApiRequest<T>, type: Type): T {
        validApiRequest()

        NetworkListener.doRequestListener?.invoke(apiRequest)

        val httpResponse = doRequest(apiRequest)
        if (httpResponse != null) {

            // A null body becomes an empty string, so the converter always gets text. A body
            // that cannot be read is reported as HTTP_ERROR.
            val httpContent = stringFromInputStream(httpResponse.body)
            if (httpResponse.body != null && httpContent == null) {
                return createErrorResult(type, ResultCode.HTTP_ERROR, ResultMessage.NETWORK_ERROR_MESSAGE)
            }
            val result = HttpResult(httpResponse.code
                    , httpContent ?: ""
                    , httpResponse.url
                    , httpResponse.responseHeaderMap)
            NetworkListener.doRequestResultListener?.invoke(apiRequest, result)

            val convertObject = convertObject<T>(result, type)
            convertObject.httpResult = result
            return convertObject
        }

        // Reached when doRequest threw and the exception was caught, so there is no response.
        return createErrorResult(type, ResultCode.HTTP_ERROR, ResultMessage.NETWORK_ERROR_MESSAGE)

    }


    /**
     * Reads the whole stream in 4096-byte chunks and decodes it as UTF-8. Returns null for null
     * input, on any read exception or on OutOfMemoryError. A non-null stream is always closed.
     */
    private fun stringFromInputStream(inputStream: InputStream?): String? {
        if (inputStream == null) return null
        try {
            val bytes = ByteArray(1024 * 4)
            val writer = ByteArrayOutputStream()
            var hasRead = inputStream.read(bytes, 0, 1024 * 4)
            // read returns -1 at end of stream; a return of 0 also ends the loop.
            while (hasRead > 0) {
                writer.write(bytes, 0, hasRead)
                hasRead = inputStream.read(bytes, 0, 1024 * 4)
            }
            return writer.toString("UTF-8")
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } finally {
            try {
                inputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }


    /**
     * 异步执行
     */
    fun <T : IResult> executeOnAsync(apiRequest: ApiRequest<T>, type: Type): ApiResultCallbackBuild<T> {

        validApiRequest()

        val callback = ApiResultCallbackBuild<T>()

        @Suppress("DEPRECATION") val asyncTask = object : AsyncTask<Void, Void, IResult>() {
            // Runs on a pool thread, so the network call and the conversion stay off the main
            // thread.
            override fun doInBackground(vararg params: Void?): IResult {
                return execute(apiRequest, type)
            }

            // Removes its own map entry only if the entry still points to this task, so a newer
            // task stored under the same hash stays cancellable.
            override fun onPostExecute(result: IResult) {
                val taskKey = apiRequest.hashCode()
                if (asyncTaskMap[taskKey] === this) asyncTaskMap.remove(taskKey)
                // When the configured filter returns true, neither callback runs. A missing config
                // or filter counts as not intercepted.
                if (apiRequest.isEnableFilter) {
                    val filterIntercept = Network.apiConfig?.filterResultOnAsync?.invoke(result)
                    if (filterIntercept == true) {
                        return
                    }
                }

                if (result.isSuccess) {
                    callback._success?.invoke(result)
                } else {
                    callback._failure?.invoke(result.code, result.errorMessage)
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

        // The key is the request object's hashCode(); a request with the same hash replaces the
        // earlier entry, so cancelExecute reaches only the latest task.
        val taskKey = apiRequest.hashCode()
        Log.d("apiExecutor", "add asyn map hash=$taskKey")
        asyncTaskMap.put(taskKey, asyncTask)

        return callback
    }


    /**
     * 取消所有执行中的任务
     */
    fun cancelAllExecute() {
        // Cancels every stored task that is not already cancelled, allowing its running thread to
        // be interrupted, then empties the map.
        asyncTaskMap.entries.forEach { if (!it.value.isCancelled) it.value.cancel(true) }
        asyncTaskMap.clear()
    }

    /**
     * 取消对应接口
     */
    fun cancelExecute(apiRequest: ApiRequest<*>?) {
        apiRequest?.let {
            val taskKey = apiRequest.hashCode()
            Log.d("apiExecutor", "cancel execute asyn  hash=$taskKey")
            asyncTaskMap[taskKey]?.let {
                if (!it.isCancelled) it.cancel(true)
            }
        }
    }

    /**
     *  convert object
     * @param httpResult
     */
    private fun <T : IResult> convertObject(httpResult: HttpResult, type: Type): T {
        if (Network.apiConfig == null || Network.apiConfig?.converter == null) {
            IllegalArgumentException("Network ${ApiConfig::class.java.simpleName} converter is null")
        }


        var result: T? = null
        try {
            // With no converter configured, the result carries NOT_JSON_CONVERT rather than the
            // conversion-failure code.
            if (Network.apiConfig?.converter == null) {
                return createErrorResult(type, ResultCode.NOT_JSON_CONVERT, ResultMessage.NOT_RESULT_CONVERT)
            }

            // Converter exceptions are printed and reported to errorListener. The null result then
            // falls through to RESULT_CONVERT_OBJECT_FAIL below.
            result = Network.apiConfig?.converter?.convertObject(httpResult.httpContent, type)
        } catch (e: Exception) {
            e.printStackTrace()
            NetworkListener.errorListener?.invoke("convertObject", e.message)
        }
        return result ?: createErrorResult(type, ResultCode.RESULT_CONVERT_OBJECT_FAIL, ResultMessage.RESULT_CONVERT_OBJECT_FAIL)
    }


    /**
     * 当通过 类对象创建 实例
     * 如果 类的构造为私有的，或者没有不带参数或者参数都是默认参数的构造函数 将会创建异常
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : IResult> createErrorResult(type: Type, errorCode: Int, errorString: String): T {
        // Builds the fallback result by reflection and then sets code and errorMessage. A plain
        // Class is instantiated directly. For a ParameterizedType such as Wrapper<User>, the raw
        // class Wrapper is instantiated. Any other Type, or a failed instantiation, ends in the
        // IllegalArgumentException below.
        try {
            (type as? Class<*>)?.apply {
                return (this.newInstance() as T).apply {
                    code = errorCode
                    errorMessage = errorString
                }
            }

            //如果 当接口的第一个参数是个泛型 那么 type 就是一个 ParameterizedType
            (type as? ParameterizedType)?.apply {
                //获得原始类型
                (rawType as? Class<*>)?.apply {
                    //创建出对象
                    return (newInstance() as T).apply {
                        code = errorCode
                        errorMessage = errorString
                    }
                }
            }

        } catch (e: Exception) {
            NetworkListener.errorListener?.invoke("errorCode=$errorCode  errorString=$errorString", e.message)
            e.printStackTrace()
        }

        throw IllegalArgumentException("createErrorResult is null")

    }

    /**
     *
     * 拦截请求异常
     */
    private fun <T : IResult> doRequest(apiRequest: ApiRequest<T>): HttpResponse? {
        // Any exception from the request, including IOException, is reported to
        // requestExceptionListener and not rethrown. The null return makes execute build an
        // HTTP_ERROR result.
        var httpResponse: HttpResponse? = null
        try {
            httpResponse = apiRequest.doRequest()
        } catch (e: Exception) {
            NetworkListener.requestExceptionListener?.invoke(e.message, apiRequest)
            e.printStackTrace()
        }

        return httpResponse
    }


}
