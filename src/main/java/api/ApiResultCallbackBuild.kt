/*
 * Holds one success and one failure callback for a request; every setter and adapter replaces the
 * stored lambda and returns the builder for chaining, and release clears both.
 */
package api

import com.renrilin.library.api.FailureListener
import com.renrilin.library.api.SuccessListener

/**
 * 通用请求的回调构造器
 */
class ApiResultCallbackBuild<R : IResult> {

    /**
     * Java callers see this getter and setter as failure(); the lambda gets a code and a message,
     * either possibly null.
     */
    @get:JvmName("failure") @set:JvmName("failure")
    var _failure: ((Int?, String?) -> Unit)? = null

    @set:JvmName("success")
    var _success: ((Any) -> Unit)? = null

    fun set_success(func: ((Any) -> Unit)?): ApiResultCallbackBuild<R> {
        _success = func; return this
    }

    fun set_failure(func: ((Int?, String?) -> Unit)?): ApiResultCallbackBuild<R> {
        _failure = func; return this
    }

    fun get_failure() = _failure

    /**
     * Adapts a message-only handler: a failure whose message is null or empty is dropped without
     * calling func.
     */
    fun failureCallback(func: (String) -> Unit): ApiResultCallbackBuild<R> {
        _failure = { _, msg ->
            if (msg.isNullOrEmpty()) {

            } else {
                func(msg!!)

            }
        }
        return this
    }

    /**
     * The listener is called only when the code is non-null and the message is non-empty.
     */
    fun failureCallback(listener: FailureListener?): ApiResultCallbackBuild<R> {
        _failure = { code, msg ->
            if (msg.isNullOrEmpty() || code == null) {

            } else {
                listener?.failure(code, msg!!)
            }
        }
        return this
    }

    fun <T> successCallback(listener: SuccessListener<T>?): ApiResultCallbackBuild<R> {
        _success = {result ->
            listener?.success(result as T)

        }
        return this
    }

    private inline fun <reified T> successCallback(noinline callbackMock: (T) -> Unit):ApiResultCallbackBuild<R> {
        _success = { result ->
            callbackMock(result as T)
        }
        return this
    }

    /**
     * 释放回调函数
     */
    fun release() {
        _failure = null
        _success = null
    }

}
