/*
 * Shows a four-column grid of local photos and videos and reports taps on its items. When the view
 * is created, loadFolders reads all media folders on a background thread, then posts back to the
 * view to fill folderList and show the first folder through checkedFolder. Callers can also use
 * checkedFolder to switch folders; it replaces the adapter's items with that folder's images. Taps
 * go to the callback set by setChooseImageCallback and do nothing until one is set.
 */
package com.renrilin.friend.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.entity.LocalMediaFolder
import com.luck.picture.lib.model.LocalMediaLoader
import com.renrilin.friend.common.R
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter
import com.renrilin.widget.RecyclerViewHolder

/**
 * A grid of the phone's photos and videos, one folder at a time. The folders are loaded from the
 * media store when the view is created; the first one (everything) is shown until checkedFolder
 * picks another. A tap on a photo goes to the choose-image callback.
 */
class PhotoBottomSheetFragment : Fragment() {

    /**
     * Filled only after the background load finishes, so it is empty before that.
     */
    val folderList: MutableList<LocalMediaFolder> = mutableListOf()

    /**
     * Only checkedFolder changes it. It stays null until folders arrive, and also when the device
     * has none.
     */
    var checkedFolder: LocalMediaFolder? = null
        private set

    private var chooseImageCallback: ((itemView: View, data: LocalMedia) -> Unit)? = null

    /**
     * Created with the fragment and kept across view recreation; a new view reloads the folders
     * and resets it to the first one.
     */
    private val photoAdapter = PhotoAdapter()

    fun setChooseImageCallback(callback: (itemView: View, data: LocalMedia) -> Unit) {
        chooseImageCallback = callback
    }

    /**
     * Clearing before adding keeps items from two folders from mixing; the full refresh redraws
     * every cell.
     */
    fun checkedFolder(folder: LocalMediaFolder) {
        checkedFolder = folder
        photoAdapter.clear()
        photoAdapter.addItemDataList(folder.images)
        photoAdapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_photo_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(context, SPAN_COUNT)
        recyclerView.adapter = photoAdapter
        loadFolders()
    }

    private fun loadFolders() {
        // Without a context, i.e. when the fragment is not attached, nothing is loaded.
        val context = context ?: return
        // The media store is read off the main thread; the result is shown only while the view
        // still exists.
        Thread {
            val folders = LocalMediaLoader(context, PictureMimeType.ofAll(), false).loadAllMedia()
            view?.post {
                folderList.clear()
                // Clearing first makes a second load replace the folders instead of appending to
                // them.
                folderList.addAll(folders)
                // With no folders, checkedFolder is not called and the grid stays empty.
                folderList.firstOrNull()?.let { checkedFolder(it) }
            }
        }.start()
    }

    private inner class PhotoAdapter : ListRecyclerViewAdapter() {
        override fun onCreateItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
            return PhotoHolder(parent)
        }
    }

    private inner class PhotoHolder(parent: ViewGroup?) :
        RecyclerViewHolder<LocalMedia>(parent, R.layout.item_photo_grid) {

        override fun onBind(media: LocalMedia?) {
            media ?: return
            // Cells are square. On a 1080px-wide screen each is 1080 / 4 = 270px high, and the
            // image is loaded at 270 by 270.
            val size = ScreenHelper.screenWidth / SPAN_COUNT
            itemView.layoutParams.height = size
            ImageLoadHelper.bindImageView(findViewById<ImageView>(R.id.imageView), media.path, size, size)
            // The callback field is read at tap time, so a callback set after binding is still
            // used.
            itemView.setOnClickListener { chooseImageCallback?.invoke(it, media) }
        }
    }

    companion object {
        private const val SPAN_COUNT = 4
    }
}
