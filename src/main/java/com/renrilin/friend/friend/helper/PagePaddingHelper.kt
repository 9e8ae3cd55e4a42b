/*
 * Sets a RecyclerView's bottom padding to 0 when more data remains, or to the given padding when
 * it does not. clipToPadding is off, so items scroll through the padded area.
 */
package com.renrilin.friend.friend.helper

import android.support.v7.widget.RecyclerView

object PagePaddingHelper {

    fun setRecyclerViewPadding(recyclerView: RecyclerView, padding: Int, hasMore: Boolean) {
        if (hasMore){
            //如果有更多数据
            recyclerView.clipToPadding = false
            recyclerView.setPadding(0,0,0,0)
        }else{
            //如果无更多数据
            recyclerView.clipToPadding = false
            recyclerView.setPadding(0,0,0,padding)
        }
    }
}
