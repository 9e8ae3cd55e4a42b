/*
 * Shows a dialog with a three-column paged grid of pasters for the tab type that a subclass
 * supplies, and loads them through PasterViewModel. Scrolling near the end asks the view model for
 * more pages, and each paged list it publishes goes to the adapter. Tapping a cell builds that
 * paster's local paths. If the file already exists, an AddPasterEvent is posted at once; otherwise
 * the cell's position goes into loadingPosition so its progress bar shows, and the download result
 * clears it and then either posts the event or shows a toast. loadingPosition is the state that
 * the holders and the download flow share.
 */
package com.renrilin.friend.video.ui

import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.paging.PagedList
import android.arch.paging.PagedListAdapter
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.util.DiffUtil
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import com.makeramen.roundedimageview.RoundedImageView
import com.renrilin.friend.common.helper.FileManager
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.video.R
import com.renrilin.friend.video.api.PasterType
import com.renrilin.friend.video.api.RequestPasterType
import com.renrilin.friend.video.database.PasterData
import com.renrilin.friend.video.event.AddPasterEvent
import com.renrilin.friend.video.ui.video.PasterInfo
import com.renrilin.friend.video.viewmodel.PasterViewModel
import com.renrilin.util.FileUtils
import com.renrilin.widget.MyToast
import com.renrilin.widget.RecyclerViewHolder

import java.io.File

import org.greenrobot.eventbus.EventBus

abstract class BasePasterFragment : DialogFragment(){

    companion object{
        /**
         * Items count as the same only when the PasterData objects are equal; contents compare
         * only title, so a change to any other field does not rebind the row.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<PasterData>() {
            override fun areItemsTheSame(oldDataInfo: PasterData, newDataInfo: PasterData): Boolean {
                return oldDataInfo == newDataInfo
            }

            override fun areContentsTheSame(oldDataInfo: PasterData, newDataInfo: PasterData): Boolean {
                return oldDataInfo.title == newDataInfo.title
            }
        }
    }

    private val adapter by lazy { Adapter() }
    /**
     * Built directly rather than through a ViewModel provider, so its state lasts only as long as
     * this fragment instance.
     */
    private val pasterViewModel: PasterViewModel by lazy {
        PasterViewModel()
    }
    /**
     * Adapter position of the cell whose download is running; -1 means no cell shows a progress
     * bar.
     */
    private var loadingPosition = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_paster_inner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Three columns, and Holder sets each cell's height to a third of the screen width, so the
        // cells come out roughly square.
        val gridLayoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = gridLayoutManager
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        view.findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Fires while scrolling down once the last visible item is within two of the end;
                // with 30 items that is position 28 or later. It can fire on every scroll event in
                // that range.
                if (gridLayoutManager.findLastVisibleItemPosition() >= gridLayoutManager.getItemCount() - 2 && dy > 0) {
                    pasterViewModel.loadData()
                }
            }
        })
        // Requests the first page for the subclass's tab type, then subscribes to the paged list
        // and the download results.
        loadData()
        observe()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    fun loadData(){
        pasterViewModel.loadFirstData(getPasterTabType())
    }

    fun notifyDataSetChanged(){
        adapter.notifyDataSetChanged()
    }

    private fun observe(){
        pasterViewModel.bindPasterPageList(getPasterTabType())
            .observe(this, object: Observer<PagedList<PasterData>> {
                override fun onChanged(pasterDataList: PagedList<PasterData>?) {
                    // submitList diffs the new list against the current one using diffCallback.
                    adapter.submitList(pasterDataList)
                }
            })

        pasterViewModel.downloadPasterInfo.observe(this, object : Observer<PasterInfo?> {
            override fun onChanged(pasterInfo: PasterInfo?) {
                // Any result, success or failure, clears the loading marker and rebinds every cell
                // so the spinner hides.
                loadingPosition = -1
                notifyDataSetChanged()
                if (pasterInfo != null) {
                    EventBus.getDefault().post(AddPasterEvent(pasterInfo))
                } else {
                    MyToast.showMsg("下载失败")
                }
            }
        })
    }

    fun addPasterView(data: PasterData, position: Int){
        val type = PasterType.ofType(data.pasterType)
        // Files are grouped in a per-type folder under the video paster folder, which is created
        // on demand.
        var path = FileManager.getVideoPasterFolderPath() + File.separator + type.name
        if(!FileUtils.exists(path)) {
            FileUtils.createFolder(path)
        }
        val newPath: String
        val targetPath: String
        // An animation paster gets its own subfolder named fileName, with icon.png as its marker
        // file; for fileName "a", the result is .../ANIMATION/a/icon.png. Any other type is one
        // file, fileName.png, directly in the type folder.
        if (type == PasterType.ANIMATION){
            newPath = path + File.separator + data.fileName
            targetPath = newPath + File.separator + "icon.png"
        }
        else{
            newPath = path
            targetPath = newPath + File.separator + data.fileName + ".png"
        }
        val pasterInfo = PasterInfo(newPath, targetPath, data.fileName, type)

        // An existing target file means the paster is already on disk, so the download is skipped.
        if (FileUtils.exists(targetPath)) {
            EventBus.getDefault().post(AddPasterEvent(pasterInfo))
            return
        }

        loadingPosition = position
        // A full refresh hides the spinner on any previously loading cell and shows it on this
        // one.
        notifyDataSetChanged()
        // The outcome comes back through the downloadPasterInfo observer in observe().
        pasterViewModel.downloadPaster(pasterInfo, data.data)
    }


    /**
     * Used for both the first load and the paged-list binding, so both see the same category.
     */
    abstract fun getPasterTabType(): RequestPasterType

    inner class Adapter : PagedListAdapter<PasterData, RecyclerViewHolder<PasterData>>(diffCallback){
        override fun onBindViewHolder(holder: RecyclerViewHolder<PasterData>, position: Int) {
            holder.onBind(getItem(position))
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerViewHolder<PasterData> {
            return Holder(viewGroup)
        }
    }

    inner class Holder(viewGroup: ViewGroup?) : RecyclerViewHolder<PasterData>(viewGroup, R.layout.item_paster_inner){
        override fun onBind(data: PasterData?) {
            // The height is set before the null check so that placeholder cells keep the grid's
            // size.
            itemView.layoutParams.height = ScreenHelper.screenWidth / 3
            // A null item is a placeholder for a row the paged list has not loaded yet.
            if (data == null) return
            data.cover?.let {
                ImageLoadHelper.bindImageView(itemView.findViewById<RoundedImageView>(R.id.imageView), PicResizeHelper.getW3Url(it))
            }

            if (loadingPosition == adapterPosition){
                itemView.findViewById<ProgressBar>(R.id.loadingView).visibility = View.VISIBLE
            }
            else{
                itemView.findViewById<ProgressBar>(R.id.loadingView).visibility = View.GONE
            }


            itemView.setOnClickListener{
                // adapterPosition is read at click time, so it reflects the cell's current
                // position in the list.
                addPasterView(data, adapterPosition)
            }
        }

    }

}
