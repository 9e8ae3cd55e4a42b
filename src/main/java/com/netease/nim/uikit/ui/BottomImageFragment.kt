/*
 * Shows a photo picker child fragment in the chat's bottom panel, plus a folder list that can take
 * its place. The child PhotoBottomSheetFragment supplies the folder list and the checked folder.
 * Tapping a folder row, or receiving a folder-change event for this session, toggles between the
 * folder list and the photo grid. Each switch is reported through showFolderCallback. Picking a
 * media item opens either a video or an image viewer, depending on its MIME type.
 */
package com.netease.nim.uikit.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.entity.LocalMediaFolder
import com.makeramen.roundedimageview.RoundedImageView
import com.netease.nim.uikit.R
import com.netease.nim.uikit.business.session.module.Container
import com.netease.nim.uikit.event.MessageImageChangeFolderEvent
import com.renrilin.friend.common.base.BaseFragment
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter
import com.renrilin.friend.ui.PhotoBottomSheetFragment
import com.renrilin.widget.RecyclerViewHolder

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class BottomImageFragment : BaseFragment() {
    var container: Container? = null

    /**
     * Assigned in onViewCreated. The event handler and onDestroyView read it, so they rely on that
     * assignment having happened.
     */
    lateinit var photoFragment: PhotoBottomSheetFragment
    /**
     * Called with true and the folder when the folder list is shown, and with false and the folder
     * when the photo grid returns.
     */
    var showFolderCallback: ((Pair<Boolean,LocalMediaFolder>) -> Unit)? = null

    private val folderAdapter:FolderAdapter by lazy {  FolderAdapter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registering here and unregistering in onDestroyView ties the subscription to the view's
        // lifetime.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.layout_chat_bottom_image, container, false)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        photoFragment.folderList.clear()
        super.onDestroyView()
    }

    @Subscribe
    fun changeFolderEvent(event: MessageImageChangeFolderEvent){
        // Only events whose sessionId matches this container's account are handled; events for
        // other chats are ignored.
        if(container?.account == event.sessionId){
            changeFolder(photoFragment.checkedFolder)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = folderAdapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // A photo fragment restored by the child fragment manager is reused; otherwise a new one is created and added.
        photoFragment = (childFragmentManager.findFragmentById(R.id.layoutContainer) as? PhotoBottomSheetFragment) ?: PhotoBottomSheetFragment()
        // The tapped item view and the media path go to the viewer chosen by the item's MIME type.
        // The activity and account come from the container and may be null.
        photoFragment.setChooseImageCallback { itemView: View, data: LocalMedia ->
            val isVideo = PictureMimeType.isVideo(data.getPictureType())

            val activity = container?.activity
            if (isVideo){
                VideoShowActivity.start(activity,itemView,container?.account,data.path)
            }else{
                ImageShowActivity.start(activity,itemView,container?.account,data.path)
            }
        }

        // Adding only when the fragment is not yet attached keeps a restored child from being
        // added to layoutContainer a second time.
        if (!photoFragment.isAdded) showPhotoFragment()
    }

    private fun showPhotoFragment() {
        childFragmentManager.beginTransaction()
            .add(R.id.layoutContainer,photoFragment)
            .commitAllowingStateLoss()
    }

    /**
     * The toggle is keyed on the recycler's visibility. GONE means the photo grid is showing, so
     * the folder list is refilled and swapped in. Otherwise the grid is brought back. A null
     * folder does nothing.
     */
    internal fun changeFolder(folder: LocalMediaFolder?){
        folder?.let {
            if(requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility == View.GONE){
                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                // The adapter is reloaded every time the list opens, so it reflects the photo
                // fragment's current folders.
                folderAdapter.clear()
                folderAdapter.addItemDataList(photoFragment.folderList)
                folderAdapter.notifyDataSetChanged()
                requireView().findViewById<FrameLayout>(R.id.layoutContainer).visibility = View.GONE
                showFolderCallback?.invoke(Pair(true,folder))
            }else{
                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.layoutContainer).visibility = View.VISIBLE
                showFolderCallback?.invoke(Pair(false,folder))
            }
        }

    }

    inner class FolderAdapter(): ListRecyclerViewAdapter(){
        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return FolderHolder(viewGroup)
        }
    }

    inner class FolderHolder(viewGroup: ViewGroup?): RecyclerViewHolder<LocalMediaFolder>(viewGroup, R.layout.item_image_folder){
        override fun onBind(folder: LocalMediaFolder?) {
            folder?.let {
                if(!folder.firstImagePath.isNullOrEmpty()){
                    // Thumbnails are square and a quarter of the screen width; a 1080-pixel-wide
                    // screen gives 270x270.
                    val size = ScreenHelper.screenWidth / 4
                    ImageLoadHelper.bindImageView(itemView.findViewById<RoundedImageView>(R.id.imageView),folder.firstImagePath,size,size)
                }
                itemView.findViewById<TextView>(R.id.textName).text = folder.name
                itemView.findViewById<TextView>(R.id.textCount).text = folder.imageNum.toString()
                itemView.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // The folder is marked as checked in the photo fragment first. Because the
                        // list is visible at this point, changeFolder then hides it and shows the
                        // grid again.
                        photoFragment.checkedFolder(folder)
                        changeFolder(folder)
                    }
                })
            }
        }
    }
}
