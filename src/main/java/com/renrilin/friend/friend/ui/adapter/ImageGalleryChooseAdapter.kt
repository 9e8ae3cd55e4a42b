/*
 * Shows images in a grid with two modes. Preview mode lists preview urls between an add header and
 * an add footer. Tapping a preview image drops the header and the items and shows the selection
 * instead, and closing the last selected image returns to preview. In the selection, a positive id
 * marks a network image, and a null or non-positive id marks a local one.
 */
package com.renrilin.friend.friend.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter
import com.renrilin.friend.friend.R

class ImageGalleryChooseAdapter : ListRecyclerViewAdapter() {
    /**
     * A linked set, so the order of addition is kept and an item equal to one already present is
     * not added again.
     */
    var imageDataList = mutableSetOf<ImageItemData>()

    fun getImageList(): Set<ImageItemData> {
        return imageDataList
    }

    /**
     * Reads 0 in preview mode. Before any bind the mode is still null, so the set size is
     * returned.
     */
    fun getSelectedImageCount(): Int {
        return if (isPreviewMode == true) 0 else imageDataList.size
    }

    fun getSelectedLocalImageCount(): Int {
        return if (isPreviewMode != true) imageDataList.filter { (it.id ?: 0L) <= 0 }.size else 0
    }

    fun getSelectedNetworkImageCount(): Int {
        return if (isPreviewMode != true) imageDataList.filter { (it.id ?: 0L) > 0 }.size else 0
    }

    fun getNetworkImageList(): List<ImageItemData> {
        return imageDataList.filter { (it.id ?: 0L) > 0 }
    }

    fun getLocalImageList(): List<ImageItemData> {
        return imageDataList.filter { (it.id ?: 0L) <= 0 }
    }

    private var previewImageList = mutableSetOf<String>()
    var clickImageCallback: ((Int, List<String>) -> Unit)? = null
    private var isPreviewMode: Boolean? = null
    var clickAddImageCallback: (() -> Unit)? = null

    /**
     * Starts over in preview mode. A null list shows only the two add buttons.
     */
    fun bindPreviewImageList(imageList: List<String>?) {
        clear()
        previewImageList.clear()
        isPreviewMode = true
        addHeaderData(R.string.icon_add)
        if (imageList != null) {
            previewImageList.addAll(imageList)
            addItemDataList(imageList.map { ImageItemData(it) })
        }
        initFooterData()
        notifyDataSetChanged()
    }

    private fun showPreviewImageList() {
        isPreviewMode = true
        // Checked so that a header still in place is not added a second time.
        if (!isExistHeader()) {
            addHeaderData(R.string.icon_add)
        }
        addItemDataList(previewImageList.map { ImageItemData(it) })
        notifyDataSetChanged()
    }

    private fun initFooterData() {
        if (isExistFooter()) return
        addFooterData(R.string.icon_image_add)
    }

    /**
     * The callback gets the position and every selected url, with an empty string standing in for
     * a null url.
     */
    private fun clickImageView(data: ImageItemData, position: Int) {
        if (isPreviewMode == true) {
            addImageItemView(data.url)
        } else {
            clickImageCallback?.invoke(position, imageDataList.map { it.url ?: "" })
        }
    }

    private fun addImageItemView(url: String?) {
        url ?: return
        addImageItemView(mutableListOf(ImageItemData(url)))
    }

    fun addImageItemView(imageList: List<ImageItemData>?) {
        imageList ?: return
        // The footer is kept, so it is the only add button left in selection mode.
        removeHeaderList()
        removeItemList()
        addItemImageList(imageList)
        notifyDataSetChanged()
    }

    private fun addItemImageList(imageList: List<ImageItemData>) {
        isPreviewMode = false
        // keep only images that already have a server id, then append the new ones
        imageDataList = imageDataList.filter { (it.id ?: 0L) > 0 }.toMutableSet()
        imageDataList.addAll(imageList)// 添加本地图片
        addItemDataList(imageDataList.toList())
    }

    private fun clickImageClose(data: ImageItemData, position: Int) {
        imageDataList.remove(data)
        remove(position)
        if (imageDataList.isEmpty()) {
            showPreviewImageList()
        } else {
            notifyDataSetChanged()
        }
    }

    override fun onCreateHeaderViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
        return AddButtonHolder(viewGroup, clickAddImageCallback)
    }

    override fun onCreateFooterViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
        return AddButtonHolder(viewGroup, clickAddImageCallback)
    }

    override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
        // The holder reads the mode through a lambda, so it sees the current mode rather than the
        // mode when it was created.
        return ImageItemHolder(viewGroup) { isPreviewMode == true }.apply {
            clickCloseListener = { data, position -> clickImageClose(data, position) }
            clickItemListener = { data, position -> clickImageView(data, position) }
        }
    }
}
