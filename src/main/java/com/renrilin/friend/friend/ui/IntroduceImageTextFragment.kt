/*
 * Lets the user write or edit a text-and-image introduce for a user and submit it. The launch
 * arguments decide how it starts. An existing introduce id, or the force flag, asks
 * PostIntroduceViewModel for the stored introduce, whose images fill the strip; otherwise recent
 * device photos are shown as suggestions. ImageAdapter holds one ImageData list that the holders,
 * the picker callbacks and the submit path all share, and its isChooseImgFromGallery flag changes
 * how new lists are merged. Submitting checks the text length, zips local images and sends them
 * with the kept server image ids and the text. When the view model reports the saved introduce, an
 * add or update event goes out on EventBus and the activity finishes.
 */
package com.renrilin.friend.friend.ui

import android.app.Activity
import android.app.AlertDialog
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.support.annotation.LayoutRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.launcher.ARouter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.renrilin.friend.common.application.appContext
import com.renrilin.friend.common.arouter.user.IUserService
import com.renrilin.friend.common.base.BaseFragment
import com.renrilin.friend.common.emnu.GenderType
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.PictureTakeHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.helper.SexHelper
import com.renrilin.friend.common.helper.StatisticsHelper
import com.renrilin.friend.common.helper.StringHelper
import com.renrilin.friend.common.widget.IconMenuViewHolder
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.Images
import com.renrilin.friend.friend.api.Introduce
import com.renrilin.friend.friend.event.IntroduceChangeEvent
import com.renrilin.friend.friend.viewmodel.PostIntroduceViewModel
import com.renrilin.util.FileUtils
import com.renrilin.util.ZipUtils
import com.renrilin.widget.LoadingProgressDialog
import com.renrilin.widget.MyToast
import com.renrilin.widget.RecyclerViewHolder

import java.io.File
import java.io.IOException
import java.util.ArrayList

import kotlinx.android.synthetic.main.introduce_text_image_layout.*
import kotlinx.android.synthetic.main.item_select_image.view.*
import kotlinx.android.synthetic.main.item_select_image_preview.view.*

import org.greenrobot.eventbus.EventBus

class IntroduceImageTextFragment: BaseFragment(){
    private var introduceId: Long? = null
    /**
     * Created on first use; the load request, both observers and the post all go through this one
     * instance.
     */
    private val introduceViewModel by lazy {
        PostIntroduceViewModel()
    }
    /**
     * Set only when the loaded introduce has images. isModifyInfo compares against it, and while
     * it is null every state counts as changed.
     */
    private var introduce : Introduce? = null
    private var userId: Long? = null
    private var userAvatar : String? = null
    private var userSex : Int? = GenderType.UNKNOWN.sex
    private var myUserId: Long? = null
    private var textHint: Int = R.string.write_introduce_to_him
    private var canClick = false
    /**
     * Server ids of the images that stay on the introduce; getZipFile rebuilds it on each submit,
     * and it is sent comma-joined.
     */
    private val attachIds = mutableListOf<String>()
    /**
     * Each ImageData path is a url for a server image, a local path for a device file, or empty
     * for an add placeholder; id is the server attachment id, and isNetImg marks server images.
     */
    val imageAdapter = ImageAdapter()
    /**
     * Item types: 0 is an add placeholder with an empty path, 1 is an image chosen or kept for
     * posting, and 2 is a device photo shown only as a suggestion.
     */
    var ITEM_ADD = 0
    /**
     * When true, addPaths keeps server images and appends the new list plus a placeholder; when
     * false it replaces the whole list. It is set after a picker result and cleared when the strip
     * falls back to device photos.
     */
    var isChooseImgFromGallery = false
    val ITEM_PRE = 2
    val ITEM_EDIT = 1
    /**
     * Picker cap; pickPhoto subtracts the server images already attached.
     */
    private val MAX_PICK_IMAGE_COUNT = 9
    /**
     * Row limit for the recent-photos query.
     */
    private val TOP_IMAGE_MAX = 15
    private var fromSource : Int? = null
    private var isAddNewIntroduce = false
    private var forceRequestIntroduceInfo: Boolean? = false
    /**
     * Minimum trimmed text length needed to submit.
     */
    private val POST_TEXT_LIMIT = 5
    private var menuHolder: IconMenuViewHolder? = null

    companion object {
        /**
         * Only non-null values are stored, but the avatar key is always written. Missing keys come
         * back as defaults in onViewCreated, so an omitted introduce id reads as 0 and means a new
         * introduce.
         */
        fun createFragment(userId: Long?, introduceId: Long?,
                           userAvatar: String?, userSex: Int?, fromSource: Int?, forceRequestIntroduceInfo: Boolean? = null): IntroduceImageTextFragment {
            val fragment = IntroduceImageTextFragment()
            val bundle = Bundle()
            userId?.let {
                bundle.putLong("USER_ID", it)//用户id
            }
            introduceId?.let {
                bundle.putLong("INTRODUCE_ID", it)//自介id
            }
            bundle.putString("USER_AVATAR", userAvatar)
            userSex?.let {
                bundle.putInt("FROM_USER_SEX", it)//性别
            }
            fromSource?.let { bundle.putInt("FROM_SOURCE", it) }
            forceRequestIntroduceInfo?.let {
                bundle.putBoolean("FORCE_REQUEST_INTRODUCE_INFO",it)
            }
            fragment.arguments = bundle
            return fragment
        }
        /**
         * 压缩过的文件名
         */
        private const val ZIP_NAME = "default_zip.zip" //压缩过的文件名
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.introduce_text_image_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userId = arguments?.getLong("USER_ID")
        userAvatar = arguments?.getString("USER_AVATAR")
        userSex = arguments?.getInt("FROM_USER_SEX", GenderType.UNKNOWN.sex)
        // getLong returns 0 for a missing key, so isAddNewIntroduce below is true when no id was
        // passed.
        introduceId = arguments?.getLong("INTRODUCE_ID")
        fromSource = arguments?.getInt("FROM_SOURCE", -1)
        forceRequestIntroduceInfo = arguments?.getBoolean("FORCE_REQUEST_INTRODUCE_INFO")
        isAddNewIntroduce = (introduceId ?: 0L) <= 0L
        // The signed-in user's id, fetched from the ARouter user service and compared with userId
        // to choose the self-introduce wording.
        myUserId = ARouter.getInstance().navigation(IUserService::class.java).getUserId()

        StatisticsHelper.addEvent("edit-introduce", fromSource.toString())

        // Observers are registered after loadData starts the request; LiveData still delivers a
        // value set earlier once the fragment is active.
        initView()
        loadData()
        observeViewModel()
    }

    private fun initView(){
        initActionBar()
        initMenu()
        // Every text change recolors the submit icon through canPostInfo.
        inputEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                changeDoneIconState()
            }

        })
        recyclerImage.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerImage.adapter = imageAdapter
        // Starts the strip with one add placeholder, so it is not empty before data arrives.
        imageAdapter.addEmptyData()
        setHideText(userId, userSex)
        // A missing avatar binds an empty path and shows the gray placeholder color.
        ImageLoadHelper.bindImageView(imagePortrait, userAvatar?:"", R.color.gray_holder)
    }

    private fun loadData() {
        // Three cases: a positive id loads that introduce; no id but the force flag sends the
        // request anyway; anything else shows recent device photos.
        if ((introduceId ?: 0L) > 0L) {
            introduceViewModel.getSignIntroduceInfo(userId, introduceId, fromSource)
        } else if (forceRequestIntroduceInfo == true) {
            // The id is never positive in this branch, so null is passed.
            introduceViewModel.getSignIntroduceInfo(userId, if ((introduceId ?: 0L) > 0L) introduceId else null, fromSource)
        } else {
            chooseImgFromGallery()
        }
    }

    private fun observeViewModel() {
        // Result of postIntroduce. The loading dialog opened by postMessage is closed, and a
        // non-null introduce ends the screen through notifyDataChange.
        introduceViewModel.introduce.observe(this, Observer { introduce ->
            LoadingProgressDialog.dismissDialog()
            if (introduce != null) {
                notifyDataChange(introduce)
            }
        })

        // 读取已有自介，没有图片时展示相册图片
        introduceViewModel.signIntroduce.observe(this, Observer { introduce ->
            val introduceImages = introduce?.introduceContent?.images
            // With no stored images, device photos are suggested and this.introduce stays unset.
            if (introduceImages.isNullOrEmpty()) {
                chooseImgFromGallery()
            } else {
                this.introduce = introduce
                val images = mutableListOf<ImageData>()
                // Server images become ITEM_EDIT with isNetImg true and their id as a string, so
                // getZipFile sends their ids and pickPhoto counts them against the cap; images
                // without a url are skipped.
                introduce?.introduceContent?.images?.forEach{ image ->
                    image.url?.let{ url ->
                        images.add(ImageData(url, ITEM_EDIT, image.id.toString(), true))
                    }
                }
                // A trailing placeholder lets the user add more images.
                images.add(getAddImageData())
                imageAdapter.addPaths(images)
            }

            // The text is applied in both branches; setText fires the watcher, which recomputes
            // the icon state.
            introduce?.introduceContent?.text?.let {
                setIntroduceText(it)
            }
        })
    }

    private fun setIntroduceText(introduceText: String) {
        inputEdit.setText(introduceText)
        // Puts the cursor at the end of the loaded text.
        inputEdit.setSelection(introduceText.length)
    }


    /**
     * Builds [add, photo…, add] when recent photos exist and just [add] otherwise; for example, 3
     * photos give 5 items. addPaths is called without scrolling, so the strip stays at the leading
     * add item.
     */
    fun chooseImgFromGallery() {
        val images = getGalleryImageList()
        if (images.isNotEmpty()) {
            images.add(0, getAddImageData())
        }
        images.add(getAddImageData())
        imageAdapter.addPaths(images, false)
    }

    private fun getGalleryImageList(): ArrayList<ImageData> {
        val list = ArrayList<ImageData>()
        var cursor: Cursor? = null
        try {
            // Newest first by modification date. The LIMIT is appended to the sort clause, so at
            // most TOP_IMAGE_MAX rows come back.
            cursor = appContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC LIMIT " + TOP_IMAGE_MAX)
            if (cursor!!.moveToFirst()) {
                do {
                    val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                    // Paths whose file no longer exists are skipped, so the list can be shorter
                    // than the row count.
                    if (FileUtils.exists(path)) {
                        list.add(ImageData(path, ITEM_PRE, null))
                    }
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            // Any failure, including a null cursor hitting the !! above, returns whatever photos
            // were gathered so far, possibly none.
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return list
    }

    private fun notifyDataChange(introduce: Introduce?) {
        if (introduce != null) {
            // isAddNewIntroduce was fixed in onViewCreated from the launch id. Listeners get an
            // add event for a new introduce and an update event otherwise, and then the host
            // activity is finished.
            if (isAddNewIntroduce) {
                EventBus.getDefault().post(IntroduceChangeEvent.addEvent(introduce))
            } else {
                EventBus.getDefault().post(IntroduceChangeEvent.updateEvent(introduce))
            }
            activity?.finish()
        }
    }

    /**
     * Both branches leave the icon clickable; only the color shows whether canPostInfo holds.
     */
    fun changeDoneIconState() {
        if (canPostInfo()) {
            updateDoneIcon(R.color.title_1, true)
        } else {
            updateDoneIcon(R.color.white_1800, true)
        }
    }

    private fun updateDoneIcon(color: Int, canClick: Boolean) {
        this.canClick = canClick
        context?.let {
            menuHolder?.setMenuViewColor(ContextCompat.getColor(it, color))
        }
    }

    /**
     * 发布自介
     */
    private fun postMessage(userId: Long?) {
        // A null userId makes the tap do nothing.
        if (userId != null) {
            if (!textIsEnough()) {//检测字数
                // The toast names the subject: self wording for the signed-in user, otherwise the
                // pronoun for userSex, using male when it is null.
                val taName = if (userId == myUserId) getString(R.string.self_text) else SexHelper.getTaBySex(userSex?:GenderType.MALE.sex).toString()
                MyToast.showMsg(getString(R.string.input_more_text, taName))
                return
            }
            // The dialog is dismissed by the introduce observer, or by getZipFile when zipping
            // fails.
            LoadingProgressDialog.show(activity)
            publicImageText(ZIP_NAME, userId)
        }
    }

    private fun publicImageText(zipFileName: String, userId: Long) {
        // getZipFile has already closed the dialog and shown a toast before rethrowing, so the
        // post is simply dropped here.
        val zipFile = try {
            getZipFile(zipFileName)
        } catch (e: IOException) {
            return
        }
        val content = inputEdit.text.toString()
        // zipFile is null when no local images are left, for example when only server images are
        // kept; getZipFile refilled attachIds just before this call.
        introduceViewModel.postIntroduce(userId, content.trim(), zipFile, StringHelper.listToString(attachIds, ","))
    }

    /**
     * 检测输入的文本
     */
    private fun textIsEnough(): Boolean {
        return getInputText().length >= POST_TEXT_LIMIT
    }

    /**
     * 获取打包的文件
     */
    private fun getZipFile(zipFileName: String): File? {
        var zipFile: File? = null
        val files = mutableListOf<File>()
        // Cleared each time so that a repeated submit does not send ids twice.
        attachIds.clear()
        imageAdapter.imageDatas.forEach { image ->
            val path = image.path
            // http paths are server images, so only their ids are sent and the files are not
            // uploaded again.
            if (StringHelper.isHttpPath(path)) {
                image.id?.let{ id ->
                    attachIds.add(id)
                }
            } else if (path.isNotEmpty()) {
                // Empty paths (placeholders) and ITEM_PRE suggestions are never uploaded; only
                // images the user chose go into the zip.
                if (image.type != ITEM_PRE) {
                    // Strips a file:/ prefix so that File gets a plain filesystem path.
                    val pathNew = path.replace("file:/", "")
                    files.add(File(pathNew))
                }
            }
        }
        if (files.isNotEmpty()) {
            // Always the same file name inside the activity cache directory.
            zipFile = File(activity?.cacheDir?.absolutePath, zipFileName)
            try {
                ZipUtils.zip(files, zipFile)
            } catch (e: IOException) {
                LoadingProgressDialog.dismissDialog()
                MyToast.showMsg(getString(R.string.update_fail))
                zipFile.delete()
                // Rethrown so that publicImageText stops before posting.
                throw e
            }
        }
        return zipFile
    }

    /**
     * 获取用户输入
     *
     * @return String
     */
    private fun getInputText(): String {
        return inputEdit.text?.trim().toString()
    }

    private fun initActionBar() {
        actionBarView.setTitle("")
        actionBarView.setClickBackListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Leaving with a postable change asks for confirmation first; otherwise back goes
                // straight through.
                if (canPostInfo()) {
                    showTipDialog(activity) { activity?.onBackPressed() }
                } else {
                    activity?.onBackPressed()
                }
            }

        })
    }

    private fun initMenu() {
        // Starts in white_1800, the same color changeDoneIconState uses when posting is not
        // possible.
        val menuItem = IconMenuViewHolder.MenuItem(R.string.icon_message, R.color.white_1800) {
            postMessage(userId)
            // The event is logged on every tap, even when postMessage rejects the post.
            StatisticsHelper.addEvent("edit-introduce-submit", fromSource.toString())
        }.apply {
            textSize = 26f
        }

        menuHolder = actionBarView.addIconMenu(menuItem)
    }

    fun canPostInfo(): Boolean {
        // Both must hold: the content differs from the loaded introduce, and the text has at least
        // POST_TEXT_LIMIT characters. With no loaded introduce, only the length check matters.
        return isModifyInfo() && textIsEnough()
    }

    /**
     * 是否改变了照片和描绘
     *
     * @return boolean
     */
    private fun isModifyInfo(): Boolean {
        val inputText = getInputText()
        val introduceText = introduce?.introduceContent?.text

        // introduceText is null when nothing was loaded, so any text counts as changed.
        val isModifyState = inputText != introduceText
        val localImages = introduce?.introduceContent?.images
        return isImageChange(isModifyState, localImages)
    }

    /**
     * 初始数据和当前数据是否不一样
     *
     * @param isModifyState  是否改变描绘
     * @param images 源自数据
     * @return true 已经改变图片
     */
    private fun isImageChange(isModifyState: Boolean, images: List<Images>?): Boolean {
        // Example: server images A and B with the adapter list [A, B, add] give a count of 2. The
        // paths match index by index, so the result falls back to the text check.
        val currentImageCount = imageAdapter.getImageCount()
        if(images==null || currentImageCount != images.size)
            return true
        // Indexes line up because server images come first both in the loaded list and after
        // addPaths merges.
        for (i in 0 until imageAdapter.getImageCount()) {
            if (imageAdapter.imageDatas[i].path != images[i].url)
                return true
        }
        return isModifyState
    }

    /**
     * 展示放弃编辑的提示对话框
     */
    fun showTipDialog(context: Context?, callback: () -> Unit) {
        // Without a context no dialog is shown and the callback never runs.
        context?: return
        AlertDialog.Builder(context)
                .setTitle(getString(R.string.give_up_edit))
                .setMessage(getString(R.string.give_up_introduce))
                .setPositiveButton(getString(R.string.give_up)) { dialog, _ ->
                    dialog.dismiss()
                    // The callback runs only from the positive button, after the dialog is
                    // dismissed.
                    callback()
                }
                .setNegativeButton(getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }.create().show()
    }

    /**
     * 照片选择
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only picker results that finished with OK are handled; a null intent is ignored.
        if (PictureConfig.CHOOSE_REQUEST == requestCode && resultCode == Activity.RESULT_OK) {
            data?.let{
                val selectList = PictureSelector.obtainMultipleResult(data)
                onResultEditImages(selectList)
            }
        }
    }

    /**
     * 编辑照片返回数据
     *
     * @param data List<LocalMedia>
     */
    private fun onResultEditImages(data: List<LocalMedia>) {
        if (data.isNotEmpty()) {
            // Set before addPaths so that server images are kept and the new picks are appended
            // after them with one trailing placeholder. pickPhoto seeded the picker with the
            // earlier local picks, so replacing them here does not duplicate them.
            isChooseImgFromGallery = true
            val imageData = mutableListOf<ImageData>()
            // Picked files have no server id and isNetImg false, so getZipFile zips them.
            data.forEach { file ->
                imageData.add(ImageData(file.path, ITEM_EDIT, null))
            }
            imageAdapter.addPaths(imageData)
            changeDoneIconState()
        }
    }

    fun pickPhoto() {
        // The cap is checked here only after a picker result has been taken; before that, only the
        // limit passed to the picker below applies.
        if (imageAdapter.getImageCount() >= MAX_PICK_IMAGE_COUNT && isChooseImgFromGallery) {
            MyToast.showMsg(R.string.selected_limit)
            return
        }
        var netCount = 0
        val selectList = mutableListOf<LocalMedia>()
        imageAdapter.imageDatas.forEach { image ->
            if (image.type == ITEM_EDIT) {
                // Counts server images, including items whose flag is null; local picks are passed
                // back to the picker as its current selection.
                if (image.isNetImg != false) {
                    netCount++
                } else {
                    val media = LocalMedia()
                    media.path = image.path
                    selectList.add(media)
                }
            }
        }

        // Example: 3 server images and 2 local picks open the picker with a limit of 6 and those 2
        // preselected.
        PictureTakeHelper.takePhotoWithCamera(this@IntroduceImageTextFragment, MAX_PICK_IMAGE_COUNT - netCount, selectList)
    }

    /**
     * 占位图+当前个数服务器的图片+最大个数
     */
    inner class ImageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val imageDatas = mutableListOf<ImageData>()

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when(holder){
                is ItemHeadHolder -> {
                    holder.onBind(null)
                }
                is ItemImagePreviewHolder -> {
                    holder.onBind(imageDatas[position].path)
                }
            }
        }

        fun getImageCount(): Int {
            // All items minus one trailing placeholder, minus one more when a leading placeholder
            // is also present. Example: [add, p, p, p, add] gives 5 - 1 - 1 = 3; ITEM_PRE
            // suggestions are counted too.
            var count = imageDatas.size - 1
            if (imageDatas.isNotEmpty() && imageDatas[0].type == ITEM_ADD && imageDatas[imageDatas.lastIndex].type == ITEM_ADD) {
                count -= 1
            }
            return count
        }

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
            // ITEM_ADD, and any other type, gets the add-button holder.
            return if (type == ITEM_PRE || type == ITEM_EDIT) {
                ItemImagePreviewHolder(parent, R.layout.item_select_image_preview)
            } else {
                ItemHeadHolder(parent, R.layout.item_select_image)
            }
        }

        override fun getItemCount(): Int {
            return imageDatas.size
        }

        override fun getItemViewType(position: Int): Int {
            return imageDatas[position].type
        }

        /**
         * With the gallery flag set, only isNetImg items are kept, and local picks, suggestions
         * and placeholders are dropped; then paths and one placeholder are appended. With the flag
         * clear, paths replace the list exactly as given, so callers supply their own
         * placeholders.
         */
        fun addPaths(paths: List<ImageData>?, needScrollLast: Boolean? = true) {
            if (isChooseImgFromGallery) {
                if (paths != null) {
                    val datas = mutableListOf<ImageData>()
                    imageDatas.forEach {
                        if (it.isNetImg == true) {
                            datas.add(it)
                        }
                    }
                    datas.addAll(paths)
                    datas.add(getAddImageData())
                    imageDatas.clear()
                    imageDatas.addAll(datas)
                }
            } else {
                imageDatas.clear()
                if (paths != null) {
                    imageDatas.addAll(paths)
                }
            }
            notifyDataSetChanged()
            if (needScrollLast == true) {
                // Scrolls to the last item, which is normally the trailing placeholder.
                recyclerImage.scrollToPosition(imageDatas.lastIndex)
            }
        }

        fun addEmptyData() {
            // Appends a placeholder only while the list has fewer than MAX_PICK_IMAGE_COUNT items;
            // at 9 or more, nothing is added.
            if (imageDatas.size < MAX_PICK_IMAGE_COUNT) {
                imageDatas.add(getAddImageData())
            }
            notifyDataSetChanged()
        }
    }

    fun getAddImageData(): ImageData {
        // getZipFile skips the empty path, and the type makes the adapter use the add-button
        // holder.
        return ImageData("", ITEM_ADD, null)
    }

    /**
     * 添加图片
     */
    inner class ItemHeadHolder( viewGroup: ViewGroup, @LayoutRes layoutRes: Int) : RecyclerViewHolder<String>(viewGroup, layoutRes) {

        override fun onBind(url: String?) {
            // A placeholder at position 0 is the leading one in gallery mode and shows the plain
            // add icon with no right spacing; later placeholders show the image-add icon with
            // spacing on both sides.
            if (adapterPosition == 0) {
                itemView.spaceLeft.visibility = View.VISIBLE
                itemView.spaceRight.visibility = View.GONE
                itemView.addIcon.setText(R.string.icon_add)
            } else {
                itemView.spaceLeft.visibility = View.VISIBLE
                itemView.spaceRight.visibility = View.VISIBLE
                itemView.addIcon.setText(R.string.icon_image_add)
            }
        }

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Any placeholder tap opens the picker through pickPhoto, which applies the
                    // cap.
                    pickPhoto()
                }
            })
        }
    }

    /**
     * 不同来源,显示效果不用区分
     */
    inner class ItemImagePreviewHolder(viewGroup: ViewGroup, layoutRes: Int) : RecyclerViewHolder<String>(viewGroup, layoutRes) {

        override fun onBind(url: String?) {
            // A 200 dp square target for both remote and local loads.
            val imageSize = ScreenHelper.dp2px(200)
            if (url != null) {
                // Remote urls are first rewritten by PicResizeHelper.getW4Url; other paths load as
                // local files.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    ImageLoadHelper.bindImageView(itemView.imagePreview, PicResizeHelper.getW4Url(url), imageSize, imageSize)
                } else {
                    ImageLoadHelper.bindLocalImage(itemView.imagePreview, url, imageSize, imageSize)
                }
            }
            //是否是预览的照片
            itemView.imageDelete.visibility = if (imageAdapter.imageDatas[adapterPosition].type == ITEM_PRE) View.GONE else View.VISIBLE
            itemView.imageDelete.setOnClickListener{
                // Removes the item at the holder's current position, then patches the list by hand
                // and refreshes the whole adapter at the end.
                imageAdapter.imageDatas.removeAt(adapterPosition)
                changeDoneIconState()
                // Re-adds a trailing placeholder if the last item is no longer one.
                if (!imageAdapter.imageDatas.isEmpty() && imageAdapter.imageDatas[imageAdapter.imageDatas.size - 1].type != ITEM_ADD) {
                    imageAdapter.addEmptyData()
                }
                // Example: in edit mode [e, add], deleting e leaves [add], so the flag is cleared
                // and the strip reverts to device-photo suggestions.
                if (imageAdapter.imageDatas.size == 1 &&
                        imageAdapter.imageDatas[imageAdapter.imageDatas.lastIndex].type == ITEM_ADD) {
                    isChooseImgFromGallery = false
                    imageAdapter.imageDatas.clear()
                    chooseImgFromGallery()
                }
                imageAdapter.notifyDataSetChanged()
            }
        }

        init {
            itemView.imagePreview.setOnClickListener{
                // Taps are ignored once the fragment has no context.
                context?:return@setOnClickListener
                val imageData = imageAdapter.imageDatas[adapterPosition]
                // Tapping a suggestion selects it alone: the list becomes [that photo as
                // ITEM_EDIT, add], and the other suggestions go away. Clearing first means that,
                // even with the gallery flag set, addPaths finds no server images to keep.
                if (imageData.type == ITEM_PRE) {
                    val path = imageAdapter.imageDatas[adapterPosition].path
                    imageAdapter.imageDatas.clear()
                    val datas = mutableListOf<ImageData>()
                    datas.add(ImageData(path, ITEM_EDIT, null))
                    datas.add(getAddImageData())
                    imageAdapter.addPaths(datas)
                } else {
                    // Other images open the selector preview at this position. The positions match
                    // because the chosen images come before the single trailing placeholder.
                    val selectList = mutableListOf<String>()
                    selectList.addAll(imageAdapter.imageDatas.map { it.path })
                    // 去掉末尾的添加占位项
                    selectList.removeAt(selectList.lastIndex)
                    PictureTakeHelper.showPictureSelector(context as Activity, adapterPosition, selectList)
                }
            }
        }
    }


    private fun setHideText(userId: Long? = 0, userSex: Int? = GenderType.UNKNOWN.sex) {
        // The signed-in user's own profile takes priority over sex; an unknown or missing sex gets
        // the neutral hint.
        if (userId == myUserId) {
            setInputTextHint(R.string.write_self_introduce_tip)
        } else if (userSex == GenderType.FEMALE.sex) {
            setInputTextHint(R.string.write_introduce_tip_for_her)
        } else if (userSex == GenderType.MALE.sex) {
            setInputTextHint(R.string.write_introduce_tip_for_him)
        } else {
            setInputTextHint(R.string.write_introduce_tip_for_ta)
        }
    }

    private fun setInputTextHint(stringId: Int) {
        // Keeps the chosen hint resource in textHint as well as showing it on the input.
        textHint = stringId
        inputEdit.setHint(textHint)
    }

    /**
     * type: ITEM_ADD / ITEM_EDIT / ITEM_PRE
     */
    data class ImageData(var path: String, var type: Int, var id: String?,var isNetImg:Boolean? = false,
                        var videoId: String? = null,var videoImage: String? = null,var videoImageId:String? = null)
}
