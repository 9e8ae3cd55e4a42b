/*
 * Wraps a RecyclerView observer so that change events from an inner adapter arrive shifted past a
 * header region. Every position gets headerCount added before it is forwarded, while item counts
 * and payloads pass through unchanged.
 */
package com.renrilin.friend.common.adapter

import android.support.v7.widget.RecyclerView

class AdapterDataObserverProxy(
  private val adapterDataObserver: RecyclerView.AdapterDataObserver,
  private val headerCount: Int = 0,
  private val footerCount: Int = 0
) : RecyclerView.AdapterDataObserver() {

  /**
   * A whole-data change carries no positions, so it is forwarded as is.
   */
  override fun onChanged() {
    adapterDataObserver.onChanged()
  }

  override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
    // With headerCount 1 and footerCount 1, a change at 0 of 3 items is forwarded as start 1,
    // count 3.
    adapterDataObserver.onItemRangeChanged(
      positionStart + headerCount,
      itemCount
    )
  }

  override fun onItemRangeChanged(
    positionStart: Int,
    itemCount: Int,
    payload: Any?
  ) {
    adapterDataObserver.onItemRangeChanged(
      positionStart + headerCount,
      itemCount,
      payload
    )
  }

  override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
    adapterDataObserver.onItemRangeInserted(
      positionStart + headerCount,
      itemCount
    )
  }

  /**
   * With headerCount 2, removing 1 item at position 0 is forwarded as a removal at 2.
   */
  override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
    adapterDataObserver.onItemRangeRemoved(
      positionStart + headerCount,
      itemCount
    )
  }

  /**
   * Both ends of a move shift by the same headerCount, so with 2 headers, moving item 0 to 3 is
   * forwarded as 2 to 5.
   */
  override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
    adapterDataObserver.onItemRangeMoved(fromPosition + headerCount, toPosition + headerCount, itemCount)
  }
}
