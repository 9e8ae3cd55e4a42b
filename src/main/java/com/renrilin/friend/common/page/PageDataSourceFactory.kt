/*
 * Gives Paging a fresh BasePageKeyedDataSource whenever one is needed. Every instance shares the
 * same loadData function and loadStatus LiveData, so status updates keep reaching the same
 * observers after an invalidation.
 */
package com.renrilin.friend.common.page

import android.arch.lifecycle.MutableLiveData
import android.arch.paging.DataSource
import api.ApiResultCallbackBuild

class PageDataSourceFactory<T>(private val loadData: ((Int) -> ApiResultCallbackBuild<*>?)?, private val loadStatus: MutableLiveData<LoadStatus>?) : DataSource.Factory<Int, T>() {
    /**
     * PageKeyedDataSource：传入了第一个参数Int类型即，loadInitial loadBefore loadAfter的load方法中的key是Int类型，即在URL中根据pageIndex加载
     */
    override fun create(): DataSource<Int, T> {
        return BasePageKeyedDataSource<T>(loadData, loadStatus)
    }
}
