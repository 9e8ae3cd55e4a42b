/*
 * Bundle returned by buildDataSource: the paged list, its boundary events and its per-request load
 * states, each observed separately.
 */
package com.renrilin.friend.common.page

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.paging.PagedList

class PageResultLiveData<T>(var pageLiveData: LiveData<PagedList<T>>,
                            var pageStatus: MutableLiveData<ListBoundaryStatus>,
                            var loadStatus: MutableLiveData<LoadStatus>)
