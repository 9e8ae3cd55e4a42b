/*
 * Drives page-by-page loading for a list. loadFirstData resets to page 1, and loadNextData
 * advances only while the last response reported more pages. Both go through buildLoadCallback,
 * which asks the subclass's loadData for a request and attaches success and failure handlers.
 * Every finished attempt, whether it succeeded, failed or was refused, posts a PageInfo to
 * loadFinishLiveData. Page contents reach dataSourceLiveData through bindPageData.
 */
package com.renrilin.friend.common.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import api.ApiResultCallbackBuild
import api.IResult
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.result.PageData
import com.renrilin.library.api.FailureListener
import com.renrilin.widget.MyToast

abstract class PageViewModel<T : PageData<*>> : ViewModel() {

    var page: Int = 0
    /**
     * True for page 0 before any load, and for page 1.
     */
    val isFirstPage: Boolean
        get() {
            return page <= 1
        }

    private var hasNextPage = false
    val dataSourceLiveData = MutableLiveData<T>()
    val loadFinishLiveData = MutableLiveData<PageInfo>()

    protected abstract fun loadData(page: Int): ApiResultCallbackBuild<*>

    open fun loadFirstData() {
        page = 1
        hasNextPage = false
        buildLoadCallback()
    }

    /**
     * With no next page it sends no request but still posts PageInfo, so observers get a finish
     * event.
     */
    open fun loadNextData() {
        if (hasNextPage) {
            page++
            buildLoadCallback()
        } else {
            loadFinishLiveData.value = PageInfo(page, hasNextPage)
        }
    }

    private fun buildLoadCallback() {
        loadData(page).let {
            it.set_success { result ->
                when (result) {
                    is PageData<*> -> {
                        loadSuccess(result)
                    }
                    is DataResult<*> -> {
                        // A DataResult whose data isn't a PageData yields null. loadSuccess then
                        // binds nothing but still posts PageInfo.
                        val data = (result.data as? PageData<*>)
                        loadSuccess(data)
                    }
                    else -> {
                        var data: PageData<*>? = null
                        if (result is PageData<*>) {
                            data = result
                        }
                        loadSuccess(data)
                    }
                }
            }
            it.failureCallback(FailureListener { code, msg ->
                if (page > 1) page--
                loadFinishLiveData.value = PageInfo(page, hasNextPage)
                loadFailure(code, msg)
            })
        }
    }

    open fun loadFailure(code: Int, message: String) {
        MyToast.showMsg(message)
    }

    open fun loadSuccess(data: PageData<*>?) {
        if (data != null) {
            // A positive page number from the response wins. Otherwise the local page is written
            // into data, so currentPage 0 with page 2 becomes 2.
            if (data.currentPage > 0) {
                page = data.currentPage
            } else {
                data.currentPage = page
            }
            hasNextPage = data.hasNext()
            bindPageData(data as T)
        }
        loadFinishLiveData.value = PageInfo(page, hasNextPage)
    }

    protected open fun bindPageData(data: T?) {
        data?.let { dataSourceLiveData.value = it }
    }
}
