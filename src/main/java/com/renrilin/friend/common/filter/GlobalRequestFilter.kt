/*
 * Lets registered listeners claim failed request results. filterResult sorts a result into success
 * or failure, and each failure is offered to the listeners in registration order until one claims
 * it. The listener list is shared by the whole process, so each register call needs a matching
 * unregister call or clear.
 */
package com.renrilin.friend.common.filter

import api.IResult

import com.renrilin.friend.common.result.Result

import java.util.ArrayList

object GlobalRequestFilter {

    private val requestListener: ArrayList<RequestFilterListener> = ArrayList()

    /**
     * Returns true when the result was consumed; anything that is not a Result returns false
     * without reaching the listeners.
     */
    fun filterResult(result: IResult): Boolean {
        if (result !is Result) {
            return false
        }

        return if (result.isSuccess) {
            filterRequestSuccessResult(result)
        } else {
            filterRequestFailureCode(result.code, result.errorMessage)
        }
    }

    private fun filterRequestSuccessResult(result: Result): Boolean {
        return false
    }

    private fun filterRequestFailureCode(code: Int?, message: String?): Boolean {
        return dispatchCodeEvent(code, message)
    }

    // 分发RequestCode事件
    private fun dispatchCodeEvent(code: Int?, message: String?): Boolean {
        // The first listener that returns true ends the loop, so later listeners never see that
        // code.
        requestListener.forEach {
            if (it.filterRequestCode(code, message)) {
                return true
            }
        }
        return false
    }

    fun registerRequestFilterListener(listener: RequestFilterListener) {
        requestListener.add(listener)
    }

    fun unregisterRequestFilterListener(listener: RequestFilterListener) {
        requestListener.remove(listener)
    }

    fun clear() {
        requestListener.clear()
    }
}
