/*
 * Adds chainable helpers to ApiResultCallbackBuild: one hands a typed success value to a function,
 * the other toasts each failure message.
 */
@file:JvmName("ApiResultCallbackBuildExtKt")

package com.renrilin.friend.common.extension

import api.ApiResultCallbackBuild
import api.IResult
import com.renrilin.friend.common.result.DataResult
import com.renrilin.widget.MyToast

private inline fun <reified R : IResult> ApiResultCallbackBuild<R>.successDataListener(crossinline function: (r: R) -> Unit): ApiResultCallbackBuild<R> {
    set_success {
        // Checked in order: a value already of type R passes through, a DataResult passes its data
        // cast to R, and anything else is cast.
        when (it) {
            is R -> function.invoke(it)
            is DataResult<*> -> {
                function.invoke(it.data as R)
            }
            else -> {
                function.invoke(it as R)
            }
        }
    }
    return this
}

fun ApiResultCallbackBuild<*>.failureToast(): ApiResultCallbackBuild<*> {
    set_failure { _, s ->
        MyToast.showMsg(s)
    }
    return this
}
