/*
 * Turns a page-number request function into a Paging data source. Each load calls loadData with a
 * page number, unwraps the result into a PageData list, and hands that list to the Paging callback
 * together with the next key. Around every request it publishes progress to the shared loadStatus
 * LiveData: PageLoading first, then an empty or success status. Keys start at 1 and grow by one
 * per page, and a null next key stops further loads.
 */
package com.renrilin.friend.common.page

import android.arch.lifecycle.MutableLiveData
import android.arch.paging.PageKeyedDataSource
import android.util.Log
import api.ApiResultCallbackBuild
import api.IResult
import com.google.gson.Gson
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.result.PageData

class BasePageKeyedDataSource<T>(val loadData: ((Int) -> ApiResultCallbackBuild<*>?)?, private val loadStatus: MutableLiveData<LoadStatus>?) : PageKeyedDataSource<Int, T>() {
    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, T>) {
        Log.i(KEY_PAGE, "loadInitial params=${Gson().toJson(params)}")
        // The first request is always page 1, whatever initial key the builder was given, because
        // params is never read.
        val page = 1
        loadingStatus(page)
        // With a null loadData nothing is requested and the callback is never called, although
        // PageLoading has already been posted.
        val load = loadData?.invoke(page)
        // The result is accepted as a bare PageData, as a DataResult wrapping one, or through a
        // safe cast. Only the last two paths can fail, and they report code -1 to the failure
        // handler.
        load?.set_success { it ->
            if (it is PageData<*>) {
                val pageData = it as PageData<T>
                loadResultStatus(pageData)
                // A null previous key means Paging never asks for earlier pages. For example, a
                // first page whose hasNext() is true gives next key 2.
                callback.onResult(pageData.dataList, null, if (pageData.hasNext()) (page + 1) else null)
            } else if (it is DataResult<*>) {
                val pageData = it.data as? PageData<T>
                loadResultStatus(pageData)
                if (pageData != null) {
                    callback.onResult(pageData.dataList, null, if (pageData.hasNext()) (page + 1) else null)
                } else {
                    load.get_failure()?.invoke(-1, "没有返回数据")
                }
            } else {
                val pageData = it as? PageData<T>
                loadResultStatus(pageData)
                if (pageData != null) {
                    callback.onResult(pageData.dataList, null, if (pageData.hasNext()) (page + 1) else null)
                } else {
                    load.get_failure()?.invoke(-1, "没有返回数据")
                }
            }
        }
    }

    private fun loadResultStatus(pageData: PageData<T>?) {
        // A null or empty list counts as empty and posts PageEmpty. postValue lets this run from
        // any thread.
        if (pageData?.dataList == null || pageData.dataList!!.isEmpty()) {
            loadStatus?.postValue(PageEmpty)
        } else {
            loadStatus?.postValue(PageLoadSuccess(pageData?.dataList))
        }
    }

    private fun loadingStatus(page: Int) {
        loadStatus?.postValue(PageLoading(page))
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, T>) {
        Log.i(KEY_PAGE, "loadAfter=${Gson().toJson(params)}")
        val page = params.key
        loadingStatus(page)
        val load = loadData?.invoke(page)
        load?.set_success { it ->
            if (it is PageData<*>) {
                val pageData = it as PageData<T>
                loadStatus?.setValue(PageLoadSuccess(pageData.dataList))
                // e.g. page 3 with hasNext() gives next key 4.
                callback.onResult(pageData.dataList, if (pageData.hasNext()) (page + 1) else null)
            } else if (it is DataResult<*>) {
                val pageData = it.data as? PageData<T>
                if (pageData != null) {
                    loadStatus?.setValue(PageLoadSuccess(pageData.dataList))
                    callback.onResult(pageData.dataList, if (pageData.hasNext()) (page + 1) else null)
                } else {
                    loadStatus?.setValue(PageEmpty)
                    load.get_failure()?.invoke(-1, "没有返回数据")
                }
            } else {
                val pageData = it as? PageData<T>
                // Unlike the DataResult branch, a failed cast here still posts PageLoadSuccess,
                // with a null list.
                loadStatus?.setValue(PageLoadSuccess(pageData?.dataList))
                if (pageData != null) {
                    callback.onResult(pageData.dataList, if (pageData.hasNext()) (page + 1) else null)
                } else {
                    load.get_failure()?.invoke(-1, "没有返回数据")
                }
            }
        }
    }

    /**
     * This only logs, since pages are only appended after page 1.
     */
    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, T>) {
        Log.i(KEY_PAGE, "loadBefore params=${Gson().toJson(params)}")
    }
}
