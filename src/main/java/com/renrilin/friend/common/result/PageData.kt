/*
 * Adds paging fields to a list payload, so a caller can check hasNext before it asks for another
 * page.
 */
package com.renrilin.friend.common.result

import com.google.gson.annotations.SerializedName

open class PageData<T> : ListData<T>() {
    @SerializedName("page")
    var currentPage: Int = 0
    @SerializedName("has_more")
    var hasNext: Boolean = false

    fun hasNext(): Boolean = hasNext

    val isFirstPage: Boolean
        get() {
            // Page 0 and page 1 both count as the first page, so an unset page also reads as
            // first.
            return currentPage == 1 || currentPage == 0
        }
}
