/*
 * Lets the user pick one video tag, or create a new one, for an edited video, then hands the
 * upload to VideoTagManager and leaves the edit flow. onCreate reads the video and cover paths
 * from the intent, sets up the submit button and the load-more list, asks the view model for the
 * first page and observes the pages it publishes. Each page's tags fill the adapter's item list,
 * while a single footer row shows either the create-tag entry or a tag name returned from
 * VideoTagEditActivity. The chosen row is kept in selectedVideoTag, which drives both the submit
 * button's state and each row's check mark.
 */
package com.renrilin.friend.friend.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.makeramen.roundedimageview.RoundedImageView
import com.renrilin.friend.common.arouter.main.IMainService
import com.renrilin.friend.common.arouter.user.IUserService
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.extension.getColorValue
import com.renrilin.friend.common.helper.ClickHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.widget.ActionBarView
import com.renrilin.friend.common.widget.PageRefreshLayout
import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.VideoTag
import com.renrilin.friend.friend.api.VideoTagPageData
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.friend.manager.VideoTagManager
import com.renrilin.friend.friend.viewmodel.ChooseVideoTagsViewModel
import com.renrilin.friend.video.VideoHelper
import com.renrilin.friend.video.ui.dialog.VideoLoadingProgressDialogHelper
import com.renrilin.widget.IconFontTextView
import com.renrilin.widget.RecyclerViewHolder
import com.renrilin.widget.drawable.IconFontDrawableFactory
import android.arch.lifecycle.Observer

//选择和编辑视频标签
class ChooseVideoTagsActivity : BaseActivity() {
  /**
   * Intent extra keys shared by createIntent and onCreate.
   */
  companion object {
    private const val videoPathKey = "videoPath"
    private const val videoPathImgKey = "videoImgPath"
    private const val keyGotoMyUserHome = "goto_my_user_home"
    /**
     * Returns null when there is no context; the go-home flag is only put when given, so otherwise
     * onCreate falls back to false.
     */
    fun createIntent(context: Context?,videoPath: String?,imagePath:String?,isGotoHome: Boolean? = null): Intent? {
      return if (context != null) {
        Intent(context, ChooseVideoTagsActivity::class.java).apply {
          putExtra(videoPathKey, videoPath)
          putExtra(videoPathImgKey, imagePath)
          isGotoHome?.let {
            putExtra(keyGotoMyUserHome, it)
          }
        }
      } else null
    }
  }
  private var videoPath: String? = null
  private var imagePath: String? = null
  private var isGotoHome: Boolean? = null
  /**
   * Filled from IUserService in onCreate and passed unchanged to every page load.
   */
  private var userId: Long? = 0L
  /**
   * The checked row; rows compare against it by equality in ItemHolder.onBind, and a non-null
   * value turns submit on.
   */
  private var selectedVideoTag: VideoTag? = null
  private var addVideoTag: VideoTag? = null
  private val viewModel : ChooseVideoTagsViewModel by lazy {
    ChooseVideoTagsViewModel()
  }
  private val adapter: ChooseVideoTagsAdapter by lazy { ChooseVideoTagsAdapter() }

  /**
   * The adapter is attached before the first page is requested and before observe starts
   * delivering pages into it.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_choose_video_tags)
    videoPath = intent.getStringExtra(videoPathKey)
    imagePath = intent.getStringExtra(videoPathImgKey)
    // getBooleanExtra turns a missing extra into false, so isGotoHome is never null after this
    // line.
    isGotoHome = intent.getBooleanExtra(keyGotoMyUserHome, false)
    userId = ARouter.getInstance().navigation(IUserService::class.java).getUserId()
    initView()
    initAdapter()
    initData()
    observe()
  }

  private fun initView() {
    findViewById<ActionBarView>(R.id.actionbar).setTitle(getString(R.string.choose_video_tag))
    findViewById<TextView>(R.id.textSubmit).setOnClickListener {
      // Taps for which ClickHelper.isFastClick() reports true are dropped, so quick double taps
      // cannot submit twice.
      if (ClickHelper.isFastClick()) return@setOnClickListener
      submit()
    }
    // Pull-to-refresh is off; only load-more fetches further pages, each with the same userId.
    findViewById<PageRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
    findViewById<PageRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
    findViewById<PageRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
      viewModel.loadNextPage(userId)
    }
  }

  private fun initData() {
    viewModel.loadFirstPage(userId)
  }

  private fun initAdapter() {
    findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
    findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(ChooseVideoTagsItemDecoration())
  }

  /**
   * Green and clickable only while a tag is selected, grey and not clickable otherwise;
   * clickListItem calls this after each selection.
   */
  private fun bindSubmitView() {
    if(selectedVideoTag != null) {
      findViewById<TextView>(R.id.textSubmit).apply {
        isClickable = true
        setTextColor(context.getColorValue(R.color.green_08CF4E))
      }
    } else {
      findViewById<TextView>(R.id.textSubmit).apply {
        isClickable = false
        setTextColor(context.getColorValue(R.color.gray_19_222222))
      }
    }
  }

  /**
   * Does nothing while no tag is selected. A listed tag with id 12 goes through
   * uploadVideoAndTagId; a tag made from a returned name has a null id, so (null ?: 0L) is 0 and
   * the name upload is used.
   */
  private fun submit(){
    selectedVideoTag?.let {
      val tagId = it.id
      if ((tagId ?: 0L) > 0L) {
        VideoTagManager.uploadVideoAndTagId(selectedVideoTag?.id, videoPath, imagePath)
      } else {
        VideoTagManager.uploadVideoAndTagName(selectedVideoTag?.name, videoPath, imagePath)
      }
      // The upload is started first, then the edit flow is left, the optional home switch runs,
      // and this screen finishes.
      VideoHelper.exitVideoEdit()
      if (isGotoHome == true) {
        gotoHomeVideo()
      }
      finish()
    }
  }

  private fun gotoHomeVideo() {
    ARouter.getInstance().navigation(IMainService::class.java).switchMainTab(3)
    // The Handler is bound to the calling thread's looper, so GotoHomeVideoRunnable runs on that
    // thread 500 ms after the tab switch.
    Handler().postDelayed(GotoHomeVideoRunnable, 500)
  }

  private fun observe() {
    // Page 1 clears both items and footers and puts back a fresh VideoTag() as the only footer;
    // later pages stop the load-more spinner, and an empty one turns load-more off, so after page
    // 3 arrives empty no page 4 is requested.
    viewModel.videoTag.observe(this, Observer<VideoTagPageData> { pageData ->
      findViewById<PageRefreshLayout>(R.id.refreshLayout).finishRefresh()
      pageData?.let {
        if (viewModel.page == 1) {
          adapter.removeItemList()
          adapter.removeFooterList()
          adapter.addFooterData(VideoTag())
        } else {
          findViewById<PageRefreshLayout>(R.id.refreshLayout).finishLoadmore()
          if (pageData.dataList.isEmpty()) {
            findViewById<PageRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
          }
        }
        // Appended in both branches, so page 1 rebuilds the list and later pages extend it.
        adapter.addItemDataList(pageData.dataList)
        adapter.notifyDataSetChanged()
      }
    })
  }

  /**
   * A full refresh is used so the previously checked row hides its check mark as well.
   */
  fun clickListItem(item: VideoTag) {
    selectedVideoTag = item
    this.bindSubmitView()
    adapter.notifyDataSetChanged()
  }

  override fun onDestroy() {
    super.onDestroy()
    VideoLoadingProgressDialogHelper.dismissDialog()
  }

  /**
   * A non-empty name returned from VideoTagEditActivity replaces the footer with a tag carrying
   * only that name and selects it; a null or empty result changes nothing.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    VideoTagEditActivity.getActivityResultTagName(requestCode, resultCode, data)?.let {
      if (it.isNotEmpty()) {
        val tag = VideoTag(name = it)
        adapter.removeFooterList()
        adapter.addFooterData(tag)
        clickListItem(tag)
      }
    }
  }

  /**
   * Footer positions are bound by FootHolder, all other rows by ItemHolder.
   */
  private inner class ChooseVideoTagsAdapter : ListRecyclerViewAdapter() {
    override fun onCreateFooterViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
      return FootHolder(viewGroup)
    }
    override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
      return ItemHolder(viewGroup)
    }
  }

  /**
   * Binds one tag row: name with a leading "#", cover, video count, check mark and click listener.
   */
  open inner class ItemHolder(viewGroup: ViewGroup?) : RecyclerViewHolder<VideoTag>(viewGroup, R.layout.item_choose_video_tag) {
    override fun onBind(data: VideoTag?) {
      data?.let { videoTag ->
        itemView.findViewById<TextView>(R.id.textTagName).text = "#".plus(videoTag.name)
        //封面图片
        if (videoTag.cover?.url.isNullOrEmpty()) {
          // With no cover URL, a centred camera icon is shown; otherwise the resized cover is
          // loaded and cropped to fill.
          itemView.findViewById<RoundedImageView>(R.id.imageVideo).scaleType = ImageView.ScaleType.CENTER
          itemView.findViewById<RoundedImageView>(R.id.imageVideo).setImageDrawable(IconFontDrawableFactory.createIconFontDrawable(this@ChooseVideoTagsActivity, R.string.icon_video_camera, R.dimen.sp_26, R.color.gray_80222222, R.dimen.dp_26))
        } else {
          itemView.findViewById<RoundedImageView>(R.id.imageVideo).scaleType = ImageView.ScaleType.CENTER_CROP
          ImageLoadHelper.bindImageView(itemView.findViewById(R.id.imageVideo), PicResizeHelper.getW4Url(videoTag.cover!!.url))
        }
        //子标题
        itemView.findViewById<TextView>(R.id.textSubTitle).text = (videoTag.videoTotal?:0).toString() + "条视频"
        //选中状态
        val isCheck = videoTag == selectedVideoTag
        // The check mark shows only on the row equal to selectedVideoTag.
        itemView.findViewById<ImageView>(R.id.imageCheck).visibility = if (isCheck) View.VISIBLE else View.GONE
        itemView.setOnClickListener(ItemHolderClickListener(this,videoTag))
      }

    }
  }

  /**
   * A footer whose name is null or empty shows the create-tag entry; a named footer shows that tag
   * with an edit icon.
   */
  inner class FootHolder(viewGroup: ViewGroup?) : ItemHolder(viewGroup) {
    override fun onBind(data: VideoTag?) {
      data?.let { videoTag ->
        if (videoTag.name.isNullOrEmpty()) {
          itemView.findViewById<IconFontTextView>(R.id.iconTextAdd).visibility = View.VISIBLE
          itemView.findViewById<RoundedImageView>(R.id.imageVideo).visibility = View.INVISIBLE
          itemView.findViewById<ImageView>(R.id.imageCheck).visibility = View.GONE
          itemView.findViewById<IconFontTextView>(R.id.iconTextEdit).visibility = View.GONE
          itemView.findViewById<TextView>(R.id.textTagName).setText(R.string.create_tag)
          itemView.setOnClickListener {
            // Opens the tag editor from this activity, whose result comes back through
            // onActivityResult.
            VideoTagEditActivity.startTagEditPage(this@ChooseVideoTagsActivity)
          }
        } else {
          itemView.findViewById<IconFontTextView>(R.id.iconTextEdit).visibility = View.VISIBLE
          itemView.findViewById<RoundedImageView>(R.id.imageVideo).visibility = View.INVISIBLE
          itemView.findViewById<IconFontTextView>(R.id.iconTextAdd).visibility = View.GONE
          itemView.findViewById<IconFontTextView>(R.id.iconTextEdit).setOnClickListener(FootHolderEditClickListener(this, videoTag))
          // super.onBind fills the name, check mark and click listener; the cover stays hidden
          // because it was made invisible above.
          super.onBind(data = videoTag)
        }
        // Set after super.onBind, so this hint replaces the video-count subtitle in both footer
        // states.
        itemView.findViewById<TextView>(R.id.textSubTitle).text = getString(R.string.create_self_tag_hint)
      }
    }
  }

}
