/*
 * Fills a ListRecyclerViewAdapter with one header, one footer and two batches of items, then
 * checks the flattened order and each position's view type. It also checks that removeItemList
 * drops only the items, leaving the header and footer in place.
 */
package com.renrilin.widget

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter
import org.junit.Assert.assertEquals
import org.junit.Test

/** The list adapters keep headers, items and footers apart by the view type stored with each item. */
class RecyclerAdapterTest {

    /**
     * Minimal subclass: no holder is ever created, because the test only reads data and view
     * types.
     */
    private class ListAdapter : ListRecyclerViewAdapter() {
        override fun onCreateItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? = null
    }

    @Test
    fun itemsStayBetweenHeaderAndFooterAndGoByType() {
        val adapter = ListAdapter()
        adapter.addHeaderData("header")
        adapter.addFooterData("footer")
        adapter.addItemDataList(listOf("a", "b"))
        // The second batch is appended after the first rather than replacing it, so "c" follows
        // "b".
        adapter.addItemDataList(listOf("c"))

        assertEquals(listOf("header", "a", "b", "c", "footer"), (0 until adapter.itemCount).map { adapter.getItem(it) })
        // The adapter reports 0 for the header, 1 for each item and 2 for the footer.
        assertEquals(listOf(0, 1, 1, 1, 2), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })

        adapter.removeItemList()
        assertEquals(listOf("header", "footer"), (0 until adapter.itemCount).map { adapter.getItem(it) })
        assertEquals(emptyList<Any>(), adapter.itemDataList)
    }
}
