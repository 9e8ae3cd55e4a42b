/*
 * Load status for a loaded page; the list isn't stored.
 */
package com.renrilin.friend.common.page

class PageLoadSuccess(dataList: List<*>?) : LoadStatus()
