/*
 * Provides shared paging setup: a default config, a LiveData builder extension, and
 * buildDataSource, which wires a page-loading function into a LiveData of PagedList.
 * buildDataSource creates two status LiveData objects. It gives loadStatus to every data source
 * the factory makes and pageStatus to the boundary callback, then returns all three together so a
 * screen can observe the list and both states.
 */
package com.renrilin.friend.common.page

import android.annotation.SuppressLint
import android.arch.core.executor.ArchTaskExecutor
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.paging.DataSource
import android.arch.paging.LivePagedListBuilder
import android.arch.paging.PagedList
import api.ApiResultCallbackBuild
import java.util.concurrent.Executor

const val KEY_PAGE = "page:"

const val pageMaxSize = 20

/**
 * Pages hold 20 items and the first load asks for 20. Another page is fetched once access comes
 * within 5 items of the loaded end.
 */
fun defaultPageConfig(): PagedList.Config {
    return PagedList.Config
            .Builder()
            .setPageSize(pageMaxSize)
            .setInitialLoadSizeHint(pageMaxSize)
            .setPrefetchDistance(5)
            .setEnablePlaceholders(true)
            .build()
}

/**
 * ArchTaskExecutor is a restricted library API, hence the lint suppression. Its IO executor is the
 * default for fetches.
 */
@SuppressLint("RestrictedApi")
fun <Key, Value> DataSource.Factory<Key, Value>.toLiveDataPagedList(config: PagedList.Config,
                                                                    initialLoadKey: Key? = null,
                                                                    boundaryCallback: PagedList.BoundaryCallback<Value>? = null,
                                                                    fetchExecutor: Executor = ArchTaskExecutor.getIOThreadExecutor()): LiveData<PagedList<Value>> {
    return LivePagedListBuilder(this, config)
            .setInitialLoadKey(initialLoadKey)
            .setBoundaryCallback(boundaryCallback)
            .setFetchExecutor(fetchExecutor)
            .build()
}

fun <T> buildDataSource(loadData: ((Int) -> ApiResultCallbackBuild<*>?)?): PageResultLiveData<T> {
    val pageStatus = MutableLiveData<ListBoundaryStatus>()
    val loadStatus = MutableLiveData<LoadStatus>()
    val builder: LivePagedListBuilder<Int, T> = LivePagedListBuilder(PageDataSourceFactory<T>(loadData, loadStatus), defaultPageConfig())
            .apply { setBoundaryCallback(ListBoundaryCallback<T>(pageStatus)) }
    val pageLiveData = builder.build()
    return PageResultLiveData(pageLiveData, pageStatus, loadStatus)
}
