/*
 * Edits an existing find-person post: it reads a post id from the launching intent and, when the
 * id is positive, loads the post through FindPersonViewModel. The observed data fills the title,
 * text, images, anonymous name and validity, and edits go back out through the same view model.
 * The push button's color and its click gate both come from contentIsValid, which needs a change
 * against the loaded post plus a non-empty title and text. Newly picked local images are zipped
 * into one cache file and sent with a comma-joined list of the adapter's network image ids. On
 * success the trimmed title, text and image urls are returned to the caller before finishing.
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
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.renrilin.friend.common.application.getAppContext
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.helper.ClickHelper
import com.renrilin.friend.common.helper.PictureTakeHelper
import com.renrilin.friend.common.helper.StringHelper
import com.renrilin.friend.common.helper.StringLengthInputFilter
import com.renrilin.friend.friend.api.ApiConstant
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.Content
import com.renrilin.friend.friend.ui.adapter.ImageGalleryChooseAdapter
import com.renrilin.friend.friend.ui.adapter.ImageItemData
import com.renrilin.util.ZipUtils
import com.renrilin.widget.LoadingProgressDialog
import com.renrilin.widget.MyToast
import com.renrilin.widget.drawable.IconFontDrawableFactory
import kotlinx.android.synthetic.main.layout_edit_find_person.*

import java.io.File
import java.io.IOException

@Route(path = "/friend/editFindPerson")
open class EditFindPersonActivity : BaseActivity() {

    /**
     * Set in initData from the "POST_ID" extra, which reads as 0 when absent; an id of 0 or less
     * skips loading in getData and skips the result in backResult.
     */
    private var findPersonId: Long? = null

    /**
     * Null until the view model delivers data; while null, contentHasChanged compares the non-null
     * input strings with null, so it reports a change even for empty fields.
     */
    private var findPersonContent: Content? = null

    protected val adapter: ImageGalleryChooseAdapter by lazy {
        ImageGalleryChooseAdapter()
    }

    protected val viewModel: FindPersonViewModel by lazy {
        FindPersonViewModel()
    }

    /**
     * The three keys name the entries of the result bundle built in backResult; both launchers use
     * REQUEST_CODE_EDIT_PLAZA, so callers match results on 100.
     */
    companion object {
        const val keyPlazaTitle = "title"
        const val keyPlazaContent = "content"
        const val keyPlazaImages = "images"
        const val REQUEST_CODE_EDIT_PLAZA = 100

        /**
         * A null activity launches nothing; the result comes back to this activity's
         * onActivityResult.
         */
        fun startActivityForResult(activity: Activity?, findPersonId: Long?) {
            activity?.run {
                val intent = Intent(activity, EditFindPersonActivity::class.java)
                intent.putExtra("POST_ID", findPersonId)
                activity.startActivityForResult(intent, REQUEST_CODE_EDIT_PLAZA)
            }
        }

        /**
         * Same as the activity launcher, but the result is delivered to the fragment's
         * onActivityResult.
         */
        fun startActivityForResult(fragment: Fragment?, findPersonId: Long?) {
            fragment?.run {
                val intent = Intent(fragment.context, EditFindPersonActivity::class.java)
                intent.putExtra("POST_ID", findPersonId)
                fragment.startActivityForResult(intent, REQUEST_CODE_EDIT_PLAZA)
            }
        }

        /**
         * Used by convertHourToDay to turn validity hours into whole days.
         */
        private const val COUNT_HOUR_IN_A_DAY = 24
        /**
         * Cap on images per post, counting both network and local images.
         */
        private const val MAX_PICK_IMAGE_COUNT = 9
        /**
         * Row limit for the recent-gallery query in getGalleryImageList.
         */
        private const val TOP_IMAGE_MAX = 15
    }

    /**
     * initData must run before getData so the id is set when loading starts; the push button gets
     * its click listener only in observeViewModel once data arrives, so until then it only changes
     * color.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_edit_find_person)
        initData()
        initEditTextView()
        bindPushButtonColor(contentIsValid())
        setAnonymousHintDrawableLeft()
        setValidityHintDrawableLeft()
        observeViewModel()
        observeLoadingDialogVisible()
        getData()
        initImageView()
    }

    /**
     * The preview strip starts with up to 15 most recently modified gallery paths.
     */
    private fun initImageView() {
        adapter.bindPreviewImageList(getGalleryImageList())
        recyclerViewImage.adapter = adapter
        recyclerViewImage.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        adapter.clickImageCallback = { position, images ->
            PictureTakeHelper.showPictureSelector(this, position, images)
        }
        // With 9 images already selected only a toast is shown; otherwise the picker's limit is 9
        // minus the network images, e.g. 3 network images leave 6, and the current local images
        // are passed in as its existing selection.
        adapter.clickAddImageCallback = {
            if (adapter.getSelectedImageCount() >= MAX_PICK_IMAGE_COUNT) {
                MyToast.showMsg(R.string.selected_limit)
            } else {
                val maxSelectNum = MAX_PICK_IMAGE_COUNT - adapter.getSelectedNetworkImageCount()
                PictureTakeHelper.takePhotoWithCamera(this, maxSelectNum, adapter.getLocalImageList().map {
                    val localMedia = LocalMedia()
                    localMedia.path = it.url
                    localMedia
                } as ArrayList<LocalMedia>)
            }
        }
    }

    /**
     * An empty pick changes nothing; after adding, the list scrolls to the position equal to the
     * new selected count.
     */
    private fun onResultSelectedImages(data: List<LocalMedia>) {
        if (data.isNotEmpty()) {
            adapter.addImageItemView(data.map {
                ImageItemData(it.path, null)
            })
            recyclerViewImage.scrollToPosition(adapter.getSelectedImageCount())
        }
    }

    /**
     * Only the picture selector's request with RESULT_OK and non-null data is handled; other
     * results are ignored here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            onResultSelectedImages(selectList)
        }
    }

    /**
     * A null context shows no dialog; the callback runs only from the positive button, so
     * cancelling keeps the user on the screen.
     */
    private fun showExitAlertDialog(context: Context?, callback: () -> Unit) {
        context?.let {
            AlertDialog.Builder(it)
                    .setTitle(getString(R.string.give_up_edit))
                    .setMessage(getString(R.string.give_up_introduce))
                    .setPositiveButton(getString(R.string.give_up)) { dialog, _ ->
                        dialog.dismiss()
                        callback.invoke()
                    }
                    .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .create()
                    .show()
        }

    }

    /**
     * Leaving is deferred into the dialog callback, so the activity closes only after the user
     * confirms giving up the edit.
     */
    override fun onBackPressed() {
        if (shouldShowExitAlertDialog()) {
            showExitAlertDialog(this) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Both fields share one watcher so any edit recolors the push button; the filters cap the
     * title at 30 and the text at 1500 as StringLengthInputFilter counts length.
     */
    private fun initEditTextView() {
        editTextTitle.addTextChangedListener(textWatcher)
        editTextContent.addTextChangedListener(textWatcher)
        editTextTitle.filters = arrayOf(
                StringLengthInputFilter(30)
        )

        editTextContent.filters = arrayOf(
                StringLengthInputFilter(1500)
        )
    }

    /**
     * Open so a subclass can read its own extras; the default of 0 marks a missing id.
     */
    open fun initData() {
        findPersonId = intent.getLongExtra("POST_ID", 0L)
    }

    protected fun bindActionBarTitle(tagName: String?) {
        tagName?.let {
            layoutActionBar.setTitle(it)
        }
    }

    /**
     * The anonymous group is hidden entirely for non-anonymous posts, so the name is only set when
     * it will be shown.
     */
    protected fun bindAnonymousName(isAnonymous: Boolean, anonymousName: String?) {
        if (isAnonymous) {
            groupAnonymous.visibility = View.VISIBLE
            textViewMaskName.text = anonymousName
        } else {
            groupAnonymous.visibility = View.GONE
        }
    }

    protected fun bindValidity(validityHours: Int?) {
        textViewValidity.text = convertHourToDay(validityHours)
    }

    private fun bindEditTextTitle(title: String?) {
        editTextTitle.setText(title)
    }

    private fun bindEditTextContent(content: String?) {
        editTextContent.setText(content)
    }

    /**
     * Integer division drops partial days: 36 hours gives 1, 23 gives 0; null gives an empty
     * string.
     */
    protected fun convertHourToDay(validityHours: Int?): String {
        return if (validityHours != null) {
            getString(R.string.day, validityHours / COUNT_HOUR_IN_A_DAY)
        } else {
            ""
        }
    }

    /**
     * The row limit is appended to the sort-order string, newest modification first; each row's
     * DATA column gives a file path. Any exception, including a null cursor hitting the non-null
     * assertion, is logged and the rows read so far are returned, and the cursor is closed in
     * every case.
     */
    private fun getGalleryImageList(): List<String> {
        val images = mutableListOf<String>()
        var c: Cursor? = null
        try {
            c = getAppContext().contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null,
                    null,
                    null,
                    "${MediaStore.Images.ImageColumns.DATE_MODIFIED} DESC LIMIT $TOP_IMAGE_MAX")
            if (c!!.moveToFirst()) {
                do {
                    val filePath: String = c.getString(c.getColumnIndex(MediaStore.Images.ImageColumns.DATA))
                    images.add(filePath)
                } while (c.moveToNext())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            c?.close()
        }

        return images
    }

    /**
     * When local images exist but zipping failed, createUploadFileZip has already shown the
     * failure toast, so nothing is sent; with no local images the zip is null and the update still
     * goes out.
     */
    open fun pushContentToServer() {
        val localImages = getSelectedLocalImageList()
        val uploadZip = createUploadFileZip(localImages)
        if (localImages.isNotEmpty() && uploadZip == null) {
            return
        }
        viewModel.updateFindPersonData(findPersonId ?: 0L,
                getInputTitle(),
                getInputContent(),
                uploadZip,
                StringHelper.listToString(adapter.getNetworkImageList().map {
                    it.id.toString()
                }, ","))
    }

    protected fun getSelectedLocalImageList(): List<File> {
        return adapter.getLocalImageList().map {
            File(it.url?.replace("file:/", ""))
        }
    }

    /**
     * Always writes to the same "default_zip" name in the cache directory, so each push overwrites
     * the previous archive; on IOException the loading dialog is dismissed and null is returned.
     */
    protected fun createUploadFileZip(uploadPaths: List<File>): File? {
        var zipFile: File? = null
        if (uploadPaths.isNotEmpty()) {
            zipFile = File(cacheDir?.absolutePath, "default_zip")
            try {
                ZipUtils.zip(uploadPaths, zipFile)
            } catch (e: IOException) {
                zipFile = null
                LoadingProgressDialog.dismissDialog()
                MyToast.showMsg(getString(R.string.update_fail))
            }
        }
        return zipFile
    }

    /**
     * Tint shared by both hint icons; open so a subclass can change it.
     */
    open fun detailTextColor(): Int {
        return R.color.gray_50_222222
    }

    private fun setAnonymousHintDrawableLeft() {
        textViewMaskNameHint.setCompoundDrawablesWithIntrinsicBounds(IconFontDrawableFactory.createIconFontDrawable(
                this,
                R.string.icon_mask,
                R.dimen.sp_20,
                detailTextColor(),
                R.dimen.dp_20
        ), null, null, null)
    }

    private fun setValidityHintDrawableLeft() {
        textViewValidityHint.setCompoundDrawablesWithIntrinsicBounds(IconFontDrawableFactory.createIconFontDrawable(
                this,
                R.string.icon_validity,
                R.dimen.sp_20,
                detailTextColor(),
                R.dimen.dp_20
        ), null, null, null)
    }

    /**
     * Validity is checked again on click because the color only signals it; clicks within 1000 ms
     * of the last are dropped.
     */
    protected fun bindPushButtonClickAction() {
        iconTextViewPush.setOnClickListener {
            if (!ClickHelper.isFastClick(1000) && contentIsValid()) {
                pushContentToServer()
            }
        }
    }

    protected fun bindPushButtonColor(enablePush: Boolean) {
        if (enablePush) {
            iconTextViewPush.setTextColor(ContextCompat.getColor(this, R.color.gray_222222))
        } else {
            iconTextViewPush.setTextColor(ContextCompat.getColor(this, R.color.gray_50_222222))
        }
    }

    /**
     * Only afterTextChanged acts, recoloring the push button after every edit to either field.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            bindPushButtonColor(contentIsValid())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    /**
     * Loaded images keep their server id and a null url becomes "", which marks them as network
     * images for the upload id list.
     */
    open fun observeViewModel() {
        viewModel.bindSingleFindPersonData.observe(this, Observer {
            it?.let { data ->
                findPersonContent = data.content
                adapter.addImageItemView(findPersonContent?.images?.map { image ->
                    ImageItemData(image.url ?: "", image.id)
                })
                bindActionBarTitle(findPersonContent?.tagName)
                bindEditTextTitle(findPersonContent?.title)
                bindEditTextContent(findPersonContent?.text)
                // The anonymous name comes from the outer data, not from its content.
                bindAnonymousName(data.isAnonymous == ApiConstant.CODE_ANONYMOUS, it.name)
                bindValidity(findPersonContent?.expireHour)
                //绑定发布按钮事件必须放在以上绑定视图之后，因为它们影响发布按钮选中颜色
                bindPushButtonClickAction()
            }
        })
        // On success the result must be set before finish so the caller receives it.
        viewModel.updateFindPersonSuccess.observe(this, Observer {
            MyToast.showMsg(getString(R.string.update_find_person_success))
            backResult()
            finish()
        })
    }

    /**
     * Elvis binds tighter than the comparison, so this returns early when the id is null or not
     * positive. The image list covers network and local images alike.
     */
    private fun backResult() {
        if (findPersonId ?: 0L <= 0L){
            return
        }
        val intent = Intent()
        val bundle = Bundle()
        bundle.putString(keyPlazaTitle, getInputTitle())
        bundle.putString(keyPlazaContent, getInputContent())
        val imageList = arrayListOf<String>()
        for (data in adapter.getImageList()){
            imageList.add(data.url ?: "")
        }
        bundle.putStringArrayList(keyPlazaImages, imageList)
        intent.putExtras(bundle)
        setResult(Activity.RESULT_OK, intent)
    }

    private fun observeLoadingDialogVisible() {
        viewModel.handleLoadingProgressDialogVisible.observe(this, Observer {
            it?.let {
                if (it) {
                    LoadingProgressDialog.show(this)
                } else {
                    LoadingProgressDialog.dismissDialog()
                }
            }
        })
    }

    /**
     * Parsed as (findPersonId ?: 0L) > 0, so null counts as invalid.
     */
    private fun findPersonIdIsValid(): Boolean {
        return findPersonId ?: 0L > 0
    }

    private fun getData() {
        if (findPersonIdIsValid()) {
            viewModel.loadFindPersonData(findPersonId)
        }
    }

    protected fun getInputTitle(): String {
        return editTextTitle.text.trim().toString()
    }

    protected fun getInputContent(): String {
        return editTextContent.text.trim().toString()
    }

    open fun contentIsValid(): Boolean {
        return contentHasChanged() && contentHasReadyToPush()
    }

    /**
     * Reports no change only when title and text equal the loaded ones and no local image is
     * selected; changes to network images alone are not counted here.
     */
    private fun contentHasChanged(): Boolean {
        return !(getInputTitle() == findPersonContent?.title &&
                getInputContent() == findPersonContent?.text &&
                adapter.getSelectedLocalImageCount() <= 0)
    }

    /**
     * Both trimmed fields must be non-empty.
     */
    protected fun contentHasReadyToPush(): Boolean {
        return getInputTitle().isNotEmpty() && getInputContent().isNotEmpty()
    }

    /**
     * Any one of title, text or a selected image suffices here, unlike contentHasReadyToPush.
     */
    protected fun contentNotEmpty(): Boolean {
        return getInputTitle().isNotEmpty() || getInputContent().isNotEmpty() || adapter.getSelectedImageCount() > 0
    }

    /**
     * Open hook; because contentHasChanged is true while nothing is loaded, a back press before
     * data arrives also asks for confirmation.
     */
    open fun shouldShowExitAlertDialog(): Boolean {
        return contentHasChanged()
    }

}
