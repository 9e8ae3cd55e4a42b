/*
 * Shows the signed-in user's own homepage on top of the shared user-homepage base. It supplies the
 * owner id, builds the video and introduce tab fragments, and adds a settings and QR-code menu
 * plus avatar and cover editing. When adding videos is allowed, it watches this owner's upload
 * record and switches the upload panel between in-progress, success, cancel and failure views; a
 * retry may first pass through a tag-validity check. Picking a new avatar or cover stores the
 * requested kind in updateImageType before the photo picker opens, and onActivityResult reads it
 * back to send the cropped path to the view model.
 */
package com.renrilin.friend.friend.ui.home

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.PictureSelector
import com.renrilin.friend.common.arouter.friend.HomeTabType
import com.renrilin.friend.common.arouter.setting.SettingRouter
import com.renrilin.friend.common.arouter.user.IUserService
import com.renrilin.friend.common.helper.AlertDialogHelper
import com.renrilin.friend.common.helper.PictureTakeHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.widget.PageRefreshLayout
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.event.MyHomeTabChangeEvent
import com.renrilin.friend.friend.event.UserAvatarRealPersonStatusChangeEvent
import com.renrilin.friend.friend.helper.CommonDialogHelper
import com.renrilin.friend.friend.helper.UploadVideoProgressHelper
import com.renrilin.friend.friend.manager.VideoTagManager
import com.renrilin.friend.friend.ui.MyQRCodeActivity
import com.renrilin.friend.friend.viewmodel.UpdateImageType
import com.renrilin.friend.friend.viewmodel.UploadVideoViewModel
import com.renrilin.friend.friend.viewmodel.UserHomepageViewModel
import com.renrilin.friend.friend.viewmodel.UserRelationType
import com.renrilin.friend.video.database.VideoUpload
import com.renrilin.friend.video.database.VideoUploadStatus
import com.renrilin.widget.IconFontTextView
import com.renrilin.widget.LoadingProgressDialog
import com.renrilin.widget.MyToast

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

// 我的主页
open class HomepageFragment : BaseUserHomepageFragment() {
    /**
     * Created lazily on first use, which happens in observeUploadVideoViewModel, so a subclass
     * whose allowAddVideo returns false never builds it.
     */
    private val uploadViewModel: UploadVideoViewModel by lazy {
        UploadVideoViewModel()
    }

    /**
     * Set by showChooseImage before the picker opens and read in onActivityResult; it keeps its
     * last value between picks.
     */
    private var updateImageType: UpdateImageType? = null

    /**
     * Mapped from the upload record's raw status value; it selects the branch taken in
     * handleUploadVideoProgressViewStatus.
     */
    private var uploadStatus: VideoUploadStatus? = null

    // 缓存一个上传中的视频任务
    private var videoUpload: VideoUpload? = null

    /**
     * Assigned in onViewCreated; calling showLoading or dismissLoading before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var loadingProgressDialog: LoadingProgressDialog

    override fun hasBackButton(): Boolean {
        return false
    }

    /**
     * When a subclass returns false, intiActionMenuView inflates no menu and changeMenuIconColor
     * skips the menu icons, so both checks must agree because both look up the same menu views.
     */
    open fun hasMenuView(): Boolean {
        return true
    }

    /**
     * The owner is the signed-in user; if the user service cannot be resolved or returns no id,
     * the result falls back to 0.
     */
    override fun getOwnerIdFromSuper(): Long? =
            ARouter.getInstance().navigation(IUserService::class.java)?.getUserId() ?: 0


    /**
     * Only the VIDEO and INTRODUCE tab ids produce a fragment; any other id returns null.
     */
    override fun createFragment(tabData: TabData, userRelationType: UserRelationType): Fragment? {
        when (tabData.id) {
            HomeTabType.VIDEO.id -> {
                val fragment = UserHighlightFragment
                        .createHighlightListFragment(getOwnerIdFromSuper(), userRelationType, gender, allowAddVideo())
                // Each delete reported by the highlight list lowers the video tab's count by one.
                fragment.bindVideoDeleteListener {
                    refreshVideoTabCount()
                }
                return fragment
            }
            HomeTabType.INTRODUCE.id -> {
                return MyIntroduceListFragment
                        .createMyIntroduceListFragment(allowAddAndHideIntroduce())
            }
        }
        return null
    }

    private fun refreshVideoTabCount() {
        // Assumes the video tab sits at index 1 of tabList. Its count is the number of tags, so each
        // removed tag row lowers it by one, and the adapter is refreshed so the tab label shows it.
        with(tabList[POSITION_VIDEO_PAGE]) {
            count -= 1
        }
        tabAdapter.notifyDataSetChanged()
    }

    override fun initView(context: Context?) {
        super.initView(context)
        // This runs after the base initialization and dereferences view!!, so it needs the
        // fragment's view to already exist.
        initMarginBottom()
    }

    open fun initMarginBottom() {
        // A 55dp bottom margin is set only when the refresh layout's params are FrameLayout
        // params; any other parent layout type is left unchanged.
        if (view!!.findViewById<PageRefreshLayout>(R.id.pageRefreshLayout).layoutParams is FrameLayout.LayoutParams) {
            (view!!.findViewById<PageRefreshLayout>(R.id.pageRefreshLayout).layoutParams as FrameLayout.LayoutParams)
                    .bottomMargin = ScreenHelper.dip2px(55F)
        }
    }

    override fun bindView(context: Context?, list: List<TabData>) {
        super.bindView(context, list)

        bindModifyUserImageInfo()

        // The cached upload record is still null here if the upload observer has not yet delivered
        // one.
        UploadVideoProgressHelper.checkUploadFailedVideoIsAlreadyInServer(viewModel.getLastVideoAliYunId(),
                videoUpload)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadingProgressDialog = LoadingProgressDialog(context)
    }


    /**
     * EventBus calls this for each posted MyHomeTabChangeEvent while this instance is registered,
     * and the pager moves to the event's position.
     */
    @Subscribe
    public fun changeTab(event: MyHomeTabChangeEvent) {
        changeViewPagerTab(event.position)
    }

    private fun showLoading() {
        loadingProgressDialog.show()
    }

    private fun dismissLoading() {
        loadingProgressDialog.dismiss()
    }

    override fun observeViewModel(viewModel: UserHomepageViewModel) {
        super.observeViewModel(viewModel)
        // The avatar real-person and loading-visibility observers also live in
        // observeUploadVideoViewModel, so a subclass that disallows video gets none of them.
        if (allowAddVideo()) {
            observeUploadVideoViewModel()
        }
    }

    private fun observeUploadVideoViewModel() {
        // A non-null record is registered with VideoTagManager, cached and rendered; a null record
        // hides the upload panel.
        uploadViewModel.getVideoUploadLiveData(ownerId).observe(this, Observer { video ->
            if (video != null) {
                VideoTagManager.setVideoUploadFromDataBase(video)

                videoUpload = video

                // first throws NoSuchElementException if the stored value matches no
                // VideoUploadStatus constant.
                uploadStatus = VideoUploadStatus.values().first { it.value == video.uploadStatus }

                handleUploadVideoProgressViewStatus(video)
            } else {
                view!!.findViewById<View>(R.id.layoutUploadVideoProgress).visibility = View.GONE
            }
        })

        // This receives the result of checkVideoTagValidity from the failure view. True re-uploads
        // the cached record, false shows a toast and cancels, and null is ignored.
        uploadViewModel.videoTagValidity.observe(this, Observer { result ->
            result?.let {
                if (result) {
                    UploadVideoProgressHelper.reUploadVideo(videoUpload)
                } else {
                    MyToast.showMsg(getString(R.string.re_upload_tag_invalid_remind))
                    VideoTagManager.cancelUpload()
                }
            }
        })

        // False means the avatar failed the real-person check, so a dialog offers to pick a new
        // avatar. Either result is broadcast on EventBus.
        viewModel.bindCheckUserAvatarIsRealPerson.observe(this, Observer {
            it?.let {
                if (!it) {
                    CommonDialogHelper.onUserAvatarIsNoRealPerson(context) {
                        showChooseImage(UpdateImageType.USER_AVATAR)
                    }
                }
                EventBus.getDefault().post(UserAvatarRealPersonStatusChangeEvent(it))
            }
        })

        viewModel.handleLoadingVisibility.observe(this, Observer {
            it?.let {
                if (it) {
                    showLoading()
                } else {
                    dismissLoading()
                }
            }
        })
    }

    /**
     * A null uploadStatus, or any status other than the four listed, leaves the panel untouched.
     * For SUBMIT and CANCEL, the stored upload record is deleted only in the helper's completion
     * callback.
     */
    private fun handleUploadVideoProgressViewStatus(videoUpload: VideoUpload) {
        uploadStatus?.let {
            when (it) {
                VideoUploadStatus.START -> {// 上传中
                    val uploadVideoView = view!!.findViewById<View>(R.id.layoutUploadVideoProgress)

                    UploadVideoProgressHelper.showUploadVideoInProgressView(uploadVideoView, videoUpload)
                }
                VideoUploadStatus.SUBMIT -> {// 上传成功
                    UploadVideoProgressHelper.showUploadVideoSuccessView(view!!.findViewById<View>(R.id.layoutUploadVideoProgress)) {
                        UploadVideoProgressHelper.deleteVideoUploadData(videoUpload)
                    }
                }
                VideoUploadStatus.CANCEL -> {// 上传取消
                    UploadVideoProgressHelper.doCancelUploadVideoAnimation(view!!.findViewById<View>(R.id.layoutUploadVideoProgress)) {
                        UploadVideoProgressHelper.deleteVideoUploadData(videoUpload)
                    }
                }
                VideoUploadStatus.FAILURE -> {// 上传失败
                    val uploadVideoView = view!!.findViewById<View>(R.id.layoutUploadVideoProgress)

                    // The first callback opens a cancel confirmation, and confirming it cancels
                    // through VideoTagManager. The second receives (isDeleted, isReUpload): when
                    // isReUpload is false, the tag check runs and its answer arrives
                    // asynchronously through videoTagValidity; otherwise the record is re-uploaded
                    // at once.
                    UploadVideoProgressHelper.showUploadVideoFailureView(
                            uploadVideoView,
                            videoUpload,
                            {
                                CommonDialogHelper.onCancelUploadVideo(context, it) {
                                    VideoTagManager.cancelUpload()
                                }
                            }
                    ) { isDeleted, isReUpload ->
                        if (!isReUpload) {
                            uploadViewModel.checkVideoTagValidity(isDeleted)
                        } else {
                            UploadVideoProgressHelper.reUploadVideo(videoUpload)
                        }
                    }
                }
                else -> {}
            }
        }
    }

    private fun bindModifyUserImageInfo() {
        view!!.findViewById<CircleImageView>(R.id.avatarImage).setOnClickListener {
            // A missing avatar becomes an empty string, which openAvatarPreviewFragment ignores,
            // so the tap does nothing.
            val avatar = viewModel.userHomePageData?.user?.avatar ?: ""
            openAvatarPreviewFragment(avatar)
        }

        view!!.findViewById<View>(R.id.viewUserCoverMaskTransparent).setOnClickListener {
            // The dialog has a single item, so any choice leads to picking a new cover.
            AlertDialogHelper.showTextItemDialog(it.context,
                    arrayOf(getString(R.string.change_back_img))
            ) { _: Int, _: String ->
                showChooseImage(UpdateImageType.USER_COVER)
            }.show()
        }

    }

    private fun openAvatarPreviewFragment(mediaUrl: String) {
        if (mediaUrl.isEmpty()) return
        // An avatar chosen inside the preview goes straight to updateUserImage as USER_AVATAR,
        // without passing through onActivityResult.
        val previewFragment = AvatarPreviewFragment.createFragment(mediaUrl, true)
        previewFragment.onChooseAvatarCallBack = {
            viewModel.updateUserImage(it, UpdateImageType.USER_AVATAR)
        }
        previewFragment.show(childFragmentManager, "")
    }

    override fun intiActionMenuView(menuViewStub: ViewStub?) {
        if (hasMenuView()) {
            menuViewStub?.setLayoutResource(R.layout.item_menu_home)
            menuViewStub?.inflate()
            view!!.findViewById<IconFontTextView>(R.id.textSetting).setOnClickListener {
                SettingRouter.goSettingActivity()
            }
            view!!.findViewById<IconFontTextView>(R.id.textQrCode).setOnClickListener {
                context?.startActivity(Intent(context, MyQRCodeActivity::class.java))
            }

            // Runs only after the menu is inflated, so the nickname is laid out with the menu
            // icons present.
            reLayoutNicknameOnActionBar()
        }
    }

    override fun changeMenuIconColor(iconColor: Int) {
        super.changeMenuIconColor(iconColor)
        if (hasMenuView()) {
            view!!.findViewById<IconFontTextView>(R.id.textQrCode).setTextColor(iconColor)
            view!!.findViewById<IconFontTextView>(R.id.textSetting).setTextColor(iconColor)
        }
    }

    fun showChooseImage(updateImageType: UpdateImageType?) {
        // A null type is ignored. Otherwise the type is remembered before the cropping camera or
        // picker is launched, because the result comes back later in onActivityResult.
        updateImageType?.let {
            this.updateImageType = updateImageType

            PictureTakeHelper.takeSinglePhotoWithCameraCrop(this, false)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful CHOOSE_REQUEST is handled. The first result's cropped path is sent
        // with the remembered type, and the loading dialog shown here is dismissed through the
        // handleLoadingVisibility observer.
        if (PictureConfig.CHOOSE_REQUEST == requestCode && resultCode == Activity.RESULT_OK) {
            data?.let {
                val result = PictureSelector.obtainMultipleResult(data)
                if (!result.isNullOrEmpty()) {
                    showLoading()
                    val path = result[0].cutPath
                    viewModel.updateUserImage(path, updateImageType)
                }
            }
        }
    }

    /**
     * Both switches return true here; subclasses can override them to hide video uploads or the
     * editing of introductions.
     */
    open fun allowAddVideo() = true

    open fun allowAddAndHideIntroduce() = true
}
