/*
 * Shows a horizontal, paged list of background music tracks for a video and lets the user switch
 * the original audio and the music on or off, posting every change as an AddBgMusicEvent on
 * EventBus. Pages from MusicViewModel go into ListAdapter. Tapping a row either applies a file
 * that already exists or starts a download, and the URL is tracked in downloadUrlList while it
 * runs. When a download finishes, the downloadMusicInfo observer drops the URL and calls
 * applyMusic, which posts the event only if that file is still the selected playPath. Rows redraw
 * from playPath, playPosition and downloadUrlList on each notifyDataSetChanged.
 */
package com.renrilin.friend.video.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.arch.lifecycle.Observer
import android.arch.paging.PagedListAdapter
import android.os.Bundle
import android.support.v7.util.DiffUtil
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.renrilin.friend.common.helper.ClickHelper
import com.renrilin.friend.common.helper.FileManager
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.video.R
import com.renrilin.friend.video.VideoSlideBottomMenuFragment
import com.renrilin.friend.video.database.MusicInfo
import com.renrilin.friend.video.event.AddBgMusicEvent
import com.renrilin.friend.video.viewmodel.MusicViewModel
import com.renrilin.util.FileUtils
import com.renrilin.widget.IconFontTextView
import com.renrilin.widget.MyToast
import com.renrilin.widget.RecyclerViewHolder
import java.io.File
import kotlinx.android.synthetic.main.fragment_video_music.*
import kotlinx.android.synthetic.main.item_video_music.view.*
import org.greenrobot.eventbus.EventBus

class VideoMusicFragment : VideoSlideBottomMenuFragment() {

    private lateinit var musicViewModel: MusicViewModel

    /**
     * playPath and playPosition together mark the selected track; "" and -1 mean nothing is
     * selected yet.
     */
    private var playPath: String = ""
    private var playPosition: Int = -1

    private lateinit var adapter: ListAdapter
    /**
     * URLs whose download has started but not yet reported back; a second tap on the same URL will
     * not start another download.
     */
    private var downloadUrlList: MutableSet<String> = linkedSetOf()
    /**
     * Both flags are sent with every AddBgMusicEvent; the original audio starts on and the music
     * starts off.
     */
    var isMusicAudio: Boolean = false
    var isOriginAudio: Boolean = true


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_music, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        musicViewModel = MusicViewModel()

        // initView must run before the observers below are registered, because they use the
        // lateinit adapter.
        initData()
        initView()

        musicViewModel.pageResultLiveData.pageLiveData.observe(this, Observer {
            adapter.submitList(it)
        })

        // The pair is (downloaded file path or null, url); the URL is always cleared, and a null
        // path means the download failed.
        musicViewModel.downloadMusicInfo.observe(this, Observer {
            it?.second?.let { url ->
                downloadUrlList.remove(url)
            }
            it?.first?.let { filePath ->
                applyMusic(filePath)
            } ?: run {
                MyToast.showMsg("下载音乐失败")
            }
        })
    }


    private fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = ListAdapter()
        recyclerView.adapter = adapter
        viewTop.setOnClickListener {
            dismissAllowingStateLoss()
        }

        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {})
        layoutOriginAudio.setOnClickListener {
            clickOriginAudio()
        }
        layoutOriginMusic.setOnClickListener {
            clickMusicButton()
        }
        // Draws the two toggles in their starting state: original checked, music unchecked.
        changeCheckedAudio()
    }

    private fun clickMusicButton() {
        isMusicAudio = !isMusicAudio
        changeCheckedAudio()
        // A null path tells the receiver that only the toggles changed, not the track.
        EventBus.getDefault().post(AddBgMusicEvent(null, isMusicAudio, isOriginAudio))
    }

    private fun clickOriginAudio() {
        isOriginAudio = !isOriginAudio
        changeCheckedAudio()
        EventBus.getDefault().post(AddBgMusicEvent(null, isMusicAudio, isOriginAudio))
    }

    /**
     * A checked toggle shows the confirm icon on a filled circle; an unchecked one has empty text
     * and the other circle drawable.
     */
    private fun changeCheckedAudio() {
        if (isOriginAudio) {
            iconTextOrigin.setText(R.string.icon_confirm)
            iconTextOrigin.setBackgroundResource(R.drawable.shape_white_circle)
        } else {
            iconTextOrigin.text = ""
            iconTextOrigin.setBackgroundResource(R.drawable.shape_white_h_circle)
        }

        if (isMusicAudio) {
            iconTextMusic.setText(R.string.icon_confirm)
            iconTextMusic.setBackgroundResource(R.drawable.shape_white_circle)
        } else {
            iconTextMusic.text = ""
            iconTextMusic.setBackgroundResource(R.drawable.shape_white_h_circle)
        }
    }

    private inner class ListAdapter : PagedListAdapter<MusicInfo, ListItemHolder>(diffCallback) {
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ListItemHolder {
            return ListItemHolder(viewGroup)
        }

        override fun onBindViewHolder(holder: ListItemHolder, position: Int) {
            holder.onBind(getItem(position))
        }
    }

    /**
     * The selection moves to the tapped row before its download ends, so only the last-tapped
     * track is applied. Example: tap A (download starts), then tap B whose file exists. B is
     * applied at once, and when A finishes applyMusic sees playPath equal to B's path and skips
     * it.
     */
    fun onItemClick(position: Int, item: MusicInfo) {
        if (ClickHelper.isFastClick()) {
            return
        }
        val url = item.url
        if (url.isNullOrEmpty()) {
            MyToast.showMsg("音乐地址无效")
            return
        }
        // Tapping the item that is already selected and downloaded does nothing.
        if (playPosition == position && playPath == item.musicPath && FileUtils.exists(playPath)) {
            return
        }
        playPath = item.musicPath
        playPosition = position
        if (FileUtils.exists(playPath)) {
            applyMusic(playPath)
        } else {
            // 已下载地址,不在重复下载
            if (!downloadUrlList.contains(url)) {
                downloadUrlList.add(url)
                musicViewModel.downloadMusic(item)
                // Redraws so the tapped row shows its loading view and the old selection loses its
                // highlight.
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun applyMusic(musicPath: String) {
        // The redraw comes first so a finished row leaves its loading state even when it is no
        // longer the selected one.
        adapter.notifyDataSetChanged()
        // 仅当是当前选中的音乐时才应用
        if (playPath == musicPath) {
            // Applying a track always turns the music toggle on, whatever it was before.
            isMusicAudio = true
            // 配置到视频中
            EventBus.getDefault().post(AddBgMusicEvent(musicPath, isMusicAudio, isOriginAudio))
            changeCheckedAudio()
        }
    }


    inner class ListItemHolder(viewGroup: ViewGroup?) : RecyclerViewHolder<MusicInfo>(viewGroup, R.layout.item_video_music) {

        /**
         * One rotation animator per holder, sweeping 0 to 359 degrees. It is paused when the row
         * leaves the window and resumed when the row returns.
         */
        private val animator = ObjectAnimator.ofFloat(0f, 359f)

        init {
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    animator.resume()
                }

                override fun onViewDetachedFromWindow(v: View) {
                    animator.pause()
                }
            })
        }

        override fun onBind(item: MusicInfo?) {
            // A null item, such as a paging placeholder, leaves the row as it was last drawn.
            item ?: return

            ImageLoadHelper.bindImageView(itemView.imageMusic, PicResizeHelper.getW3Url(item.cover),
                    itemView.imageMusic.width, itemView.imageMusic.height)
            itemView.textMusicName.text = item.name

            itemView.setOnClickListener {
                // adapterPosition is read when the click happens, so it is the row's current
                // position.
                onItemClick(adapterPosition, item)
            }

            // A downloading row hides the tint text and stops its rotation; any other row draws
            // its selected or unselected state.
            if (downloadUrlList.contains(item.url)) {
                itemView.iconMusicTint.text = ""
                showLoadView()
            } else {
                checkedItem(item)
                hideLoadView()
            }
        }

        /**
         * 下载视图
         */
        private fun showLoadView() {
            clearPlayAnimator()
            itemView.loadingView.visibility = View.VISIBLE
        }

        /**
         * 隐藏下载视图
         */
        private fun hideLoadView() {
            itemView.loadingView.visibility = View.GONE
        }

        private fun startPlayAnimator(view: ImageView, iconView: View) {
            // If the animation is already running, it keeps going, so rebinding the selected row
            // does not restart the spin.
            if (animator.isRunning) {
                return
            }
            // Old listeners are cleared so repeated binds do not stack several rotation updates.
            animator.removeAllUpdateListeners()
            // 封面和图标随动画一起旋转
            animator?.addUpdateListener(ValueAnimator.AnimatorUpdateListener {
                val rotation = it.animatedValue as Float
                view.rotation = rotation
                iconView.rotation = rotation
            })
            // One turn takes 6000 ms; with linear timing and infinite repeats the cover spins at a
            // steady speed.
            animator?.duration = 6000
            animator?.repeatCount = ValueAnimator.INFINITE
            animator?.interpolator = LinearInterpolator()
            animator?.startDelay = 0
            animator?.start()
        }

        private fun clearPlayAnimator() {
            animator.removeAllUpdateListeners()
            animator?.cancel()
        }

        private fun checkedItem(item: MusicInfo) {
            // A row counts as selected only when both the path and the position match the stored
            // selection.
            if (playPath == item.musicPath && adapterPosition == playPosition) {
                itemView.iconMusicTint.setText(R.string.icon_musics)
                itemView.iconMusicTint.setBackgroundResource(R.drawable.shape_video_music_checked_bg)
                itemView.iconMusicTint.visibility = View.VISIBLE

                startPlayAnimator(itemView.imageMusic, itemView.iconMusicTint)
            } else {
                clearPlayAnimator()
                // Cancelling the animator leaves the last angle in place, so the cover and icon
                // are turned back to 0.
                itemView.imageMusic.clearAnimation()
                itemView.imageMusic.rotation = 0f
                itemView.iconMusicTint.rotation = 0f

                // Checks for "<audio folder>/<name>.mp3", found by track name rather than by
                // musicPath. If the file is there, no icon is shown; otherwise the download icon
                // appears.
                if (checkMusicFileExist(item.name)) {
                    itemView.iconMusicTint.visibility = View.GONE
                } else {
                    itemView.iconMusicTint.visibility = View.VISIBLE
                    itemView.iconMusicTint.setText(R.string.icon_download)
                }
                itemView.iconMusicTint.setBackgroundResource(R.drawable.shape_video_music_bg)
            }
        }
    }

    private fun checkMusicFileExist(name: String?): Boolean {
        // A null name counts as not downloaded.
        return name?.let {
            val path = FileManager.getAudioFolderPath() + File.separator + name + ".mp3"
            FileUtils.exists(path)
        } ?: false
    }

    private fun initData() {

    }

    companion object {
        /**
         * Rows match when the MusicInfo objects are equal, and contents match when names are
         * equal. A change to any other field, such as the cover, does not rebind the row.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<MusicInfo>() {
            override fun areItemsTheSame(oldMusicInfo: MusicInfo, newMusicInfo: MusicInfo): Boolean {
                return oldMusicInfo == newMusicInfo
            }

            override fun areContentsTheSame(oldMusicInfo: MusicInfo, newMusicInfo: MusicInfo): Boolean
                    = oldMusicInfo.name == newMusicInfo.name
        }


    }
}
