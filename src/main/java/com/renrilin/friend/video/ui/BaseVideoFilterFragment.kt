/*
 * A bottom sheet showing a horizontal list of filter items. Subclasses provide the data and the
 * item view holders, and this class wires one shared adapter into the RecyclerView. A tap on the
 * top area dismisses the sheet, and notifyDataSetChanged lets a subclass redraw the items after a
 * choice and scroll to it.
 */
package com.renrilin.friend.video.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter
import com.renrilin.friend.video.R
import com.renrilin.friend.video.VideoSlideBottomMenuFragment

/**
 * 滤镜底部菜单：横向列表，列表项和点击由子类决定
 */
abstract class BaseVideoFilterFragment<T> : VideoSlideBottomMenuFragment() {

    /**
     * 列表数据只在第一次显示时取一次，之后再打开沿用同一个 adapter
     */
    private val adapter by lazy {
        Adapter().apply { addItemDataList(getFilterDataList()) }
    }

    private var recyclerView: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // The qualified reference is needed because inside apply a plain adapter would mean
            // the RecyclerView's own property.
            adapter = this@BaseVideoFilterFragment.adapter
        }
        view.findViewById<View>(R.id.viewTop).setOnClickListener {
            // Dismisses even after the state has been saved, without throwing.
            dismissAllowingStateLoss()
        }
    }

    /**
     * 刷新列表，并让选中的一项可见
     */
    fun notifyDataSetChanged(position: Int) {
        adapter.notifyDataSetChanged()
        // Before the view exists, only the adapter is notified and the scroll is skipped.
        recyclerView?.smoothScrollToPosition(position)
    }

    abstract fun getFilterDataList(): List<T>

    abstract fun createItemHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder

    /**
     * Inner so that it can call the enclosing fragment's createItemHolder for every item.
     */
    inner class Adapter : ListRecyclerViewAdapter() {
        override fun onCreateItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder = createItemHolder(parent)
    }
}
