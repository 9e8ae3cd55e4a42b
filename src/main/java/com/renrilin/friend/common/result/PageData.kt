package com.renrilin.friend.common.result

import com.google.gson.annotations.SerializedName

open class PageData<T> : ListData<T>() {
    @SerializedName("page")
    var currentPage: Int = 0
    /**
     * JvmName makes the Java getter hasNext() instead of getHasNext().
     */
    @SerializedName("has_more")
    @get:JvmName("hasNext")
    var hasNext: Boolean = false

    /**
     * Both 0 (the default when "page" is absent) and 1 count as the first page.
     */
    val isFirstPage: Boolean
        get() {
            return currentPage == 1 || currentPage == 0
        }
}
