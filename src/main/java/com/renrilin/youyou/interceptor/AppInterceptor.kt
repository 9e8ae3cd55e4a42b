/*
 * ARouter interceptor, at priority 1, that lets every navigation through unchanged.
 */
package com.renrilin.youyou.interceptor

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor

@Interceptor(priority = 1)
class AppInterceptor : IInterceptor {

    override fun init(context: Context?) {

    }

    /**
     * Passes the same postcard to onContinue, so routing goes on untouched; with a null callback
     * nothing is signalled.
     */
    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        callback?.onContinue(postcard)
    }
}
