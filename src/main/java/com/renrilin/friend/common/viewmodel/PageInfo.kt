/*
 * Carries the current page number and whether another page can be loaded.
 */
package com.renrilin.friend.common.viewmodel

data class PageInfo(var page: Int, var hasNextPage: Boolean)
