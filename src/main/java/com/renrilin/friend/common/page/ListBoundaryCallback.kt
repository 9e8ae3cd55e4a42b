/*
 * Forwards Paging's boundary events into the pageStatus LiveData as the matching
 * ListBoundaryStatus object, logging each event with the boundary item as JSON. It uses the value
 * setter, which LiveData only allows on the main thread.
 */
package com.renrilin.friend.common.page

import android.arch.lifecycle.MutableLiveData
import android.arch.paging.PagedList
import android.util.Log
import com.google.gson.Gson

class ListBoundaryCallback<T>(private val pageStatus: MutableLiveData<ListBoundaryStatus>) : PagedList.BoundaryCallback<T>() {
    override fun onZeroItemsLoaded() {
        Log.i(KEY_PAGE, "onZeroItemsLoaded")
        pageStatus.value = ZeroItemsLoaded
    }

    override fun onItemAtEndLoaded(itemAtEnd: T) {
        Log.i(KEY_PAGE, "onItemAtEndLoaded params=${Gson().toJson(itemAtEnd)}")
        pageStatus.value = ItemAtEndLoaded
    }

    override fun onItemAtFrontLoaded(itemAtFront: T) {
        Log.i(KEY_PAGE, "onItemAtFrontLoaded params=${Gson().toJson(itemAtFront)}")
        pageStatus.value = ItemAtFrontLoaded
    }
}
