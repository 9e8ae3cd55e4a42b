/*
 * Shows the signed-in user's profile as a list of editable rows (avatar, nickname, sex, birthday,
 * background image) and sends each edit to ModifyInfoViewModel. onCreate builds the views, creates
 * the view model, registers observers, and then asks for the login info. A newestUserInfo emission
 * is stored by bindData and turned by updateData into UserInfoItem rows for SettingAdapter. Each
 * row's click lambda opens a dialog, a date picker or the photo taker, and the result goes to
 * modifyUserInfo. A later userInfo emission is copied into the stored object and the rows are
 * rebuilt. Photos come back through onActivityResult, where PHOTO_CHOOSE_MODEL, kept across
 * recreation, tells avatar from background.
 */
package com.renrilin.friend.user.ui.modify

import android.app.Activity
import android.app.DatePickerDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.renrilin.friend.common.arouter.friend.IFriendService
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.dialog.MultipleCheckBoxDialog
import com.renrilin.friend.common.emnu.GenderType
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.PictureTakeHelper
import com.renrilin.friend.common.widget.ActionBarView
import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter
import com.renrilin.friend.user.R
import com.renrilin.friend.user.api.UserInfo
import com.renrilin.friend.user.ui.DatePickerFragment
import com.renrilin.friend.user.ui.dialog.ModifyUserNameDialog
import com.renrilin.friend.user.ui.modify.viewmodel.ModifyInfoViewModel
import com.renrilin.widget.LoadingProgressDialog
import com.renrilin.widget.RecyclerViewHolder

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Reached through the ARouter path below; implementing ModifyUserNameCallback lets the nickname
 * dialog report the entered name back to this activity.
 */
@Route(path = "/user/modify/ModifyInfo")
class ModifyInfoActivity : BaseActivity(), ModifyUserNameDialog.ModifyUserNameCallback {
    private lateinit var mActionBarView: ActionBarView
    private lateinit var recyclerView: RecyclerView
    private lateinit var loadingProgressDialog: LoadingProgressDialog
    /**
     * Assigned only in bindData; the userInfo observer writes into this object, so a lateinit read
     * before bindData has run would throw.
     */
    private lateinit var userInfo: UserInfo
    private lateinit var viewModel: ModifyInfoViewModel
    /**
     * Kept so the userInfo observer can close the dialog once an update has come back.
     */
    private var modifyUserNameDialog: ModifyUserNameDialog? = null
    private var settingAdapter: SettingAdapter? = null
    /**
     * Rebuilt from scratch by every updateData call, so rows never pile up.
     */
    private val menuItemList = mutableListOf<UserInfoItem>()
    private val REQUEST_AVATAR = 1
    private val REQUEST_BACK_IMG = 2
    /**
     * Records which request the open picker belongs to. It starts as the avatar request.
     */
    private var PHOTO_CHOOSE_MODEL = REQUEST_AVATAR

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the pending picker target, since the picker result may be delivered to a
        // recreated activity.
        savedInstanceState?.let {
            PHOTO_CHOOSE_MODEL = it.getInt("photo_choose_model", REQUEST_AVATAR)
        }
        setContentView(R.layout.modify_activity)
        initView()
        initViewModel()
        loadData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("photo_choose_model", PHOTO_CHOOSE_MODEL)
    }

    private fun initView() {
        mActionBarView = findViewById(R.id.actionBarView)
        mActionBarView.setTitle(getString(R.string.modify_info))
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        settingAdapter = SettingAdapter()
        recyclerView.adapter = settingAdapter
        loadingProgressDialog = LoadingProgressDialog(this)
    }

    private fun initViewModel() {
        // The factory ignores modelClass and always builds ModifyInfoViewModel; ViewModelProviders
        // then returns the same instance for this activity.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return ModifyInfoViewModel() as T
            }
        }).get(ModifyInfoViewModel::class.java)
        // Observers are registered here, before loadData requests the login info.
        observerModel()
    }

    private fun loadData() {
        viewModel.getLoginInfo()
    }


    private fun showLoading() {
        loadingProgressDialog.show()
    }

    private fun dismissLoading() {
        loadingProgressDialog.dismiss()
    }


    private fun observerModel() {
        // Copies five fields into the stored UserInfo instead of replacing it, then rebuilds the
        // rows, refreshes the friend homepage and closes any open name dialog.
        viewModel.userInfo.observe(this, Observer {
            it?.let { it ->
                userInfo.avatar = it.avatar
                userInfo.nickName = it.nickName
                userInfo.birthday = it.birthday
                userInfo.sex = it.sex
                userInfo.cover = it.cover
                updateData(userInfo.avatar, userInfo.nickName, userInfo.sex, userInfo.birthday)
                ARouter.getInstance().navigation(IFriendService::class.java)?.refreshLoginUserHomepage()
                modifyUserNameDialog?.dismiss()
            }
        })
        viewModel.newestUserInfo.observe(this, Observer {
            it?.let {
                bindData(it)
            }
        })
        // Result of the avatar real-person check. The friend service gets a lambda that reopens
        // the avatar photo taker with REQUEST_AVATAR.
        viewModel.bindCheckUserAvatarIsRealPerson.observe(this, Observer {
            it?.let {
                ARouter.getInstance().navigation(IFriendService::class.java).handleCheckUserAvatarIsRealPersonResult(this, it) {
                    showChooseDialog(REQUEST_AVATAR)
                }
            }
        })
        // True shows the loading dialog and false hides it; a null value does nothing.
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

    override fun modifyUserNameCallback(userName: String) {
        // Every modifyUserInfo call here uses the same argument order: name, sex, birthday, avatar
        // path, background path. Only the changed value is passed and the rest are null.
        viewModel.modifyUserInfo(userName, null, null, null, null)
    }

    private fun bindData(userInfo: UserInfo) {
        this.userInfo = userInfo
        updateData(userInfo.avatar, userInfo.nickName, userInfo.sex, userInfo.birthday)
    }

    /**
     * The target is stored before launching because onActivityResult reads it to route the image.
     * Both known targets launch the same helper, and any other value only records the target.
     */
    fun showChooseDialog(from: Int) {
        PHOTO_CHOOSE_MODEL = from
        if (from == REQUEST_AVATAR) {
            PictureTakeHelper.takeSinglePhotoWithCameraCrop(this, false)
        } else if (from == REQUEST_BACK_IMG) {
            PictureTakeHelper.takeSinglePhotoWithCameraCrop(this, false)
        }

    }

    private fun updateData(userIcon: String?, userName: String?, sex: Int?, birthday: String?) {
        // Rows are added in a fixed order: icon, name, sex, birthday, background image.
        menuItemList.clear()
        var item = UserInfoItem(getString(R.string.modify_user_icon), "", userIcon, {
            showChooseDialog(REQUEST_AVATAR)
        })
        menuItemList.add(item)

        item = UserInfoItem(getString(R.string.modify_user_name), userName ?: "", null, {
            modifyUserNameDialog = ModifyUserNameDialog(this, userName ?: "", this)
            modifyUserNameDialog?.show()
        })
        menuItemList.add(item)

        initSex(sex)

        // With a null birthday, the picker opens on a fixed default that formats as "1990-01-01".
        // An empty string is passed through as it is.
        item = UserInfoItem(getString(R.string.modify_birthday), birthday ?: "", null, {
            val instance = Calendar.getInstance()
            //1990 1 1
            instance.set(1990, 0, 1)
            val date = Date(instance.timeInMillis)
            showDatePicker(birthday ?: formatDate(date))
        })
        menuItemList.add(item)
        item = UserInfoItem(getString(R.string.modify_back_img), "", null, {
            showChooseDialog(REQUEST_BACK_IMG)
        })
        menuItemList.add(item)
        // Old rows are removed from the adapter before the new list is added, and then the view is
        // notified.
        settingAdapter?.removeItemViews()
        settingAdapter?.addItemDataList(menuItemList)
        settingAdapter?.notifyDataSetChanged()

    }


    private fun initSex(sex: Int?) {
        // Any value other than GenderType.FEMALE.sex, null included, is shown as male.
        val sexStr = if (sex == GenderType.FEMALE.sex) getString(R.string.female) else getString(R.string.male)
        val name = getString(R.string.modify_sex)
        menuItemList.add(UserInfoItem(name, sexStr, null, {
            MultipleCheckBoxDialog(this,
                    name,
                    listOf(getString(R.string.male),
                            getString(R.string.female)
                    )
            ) {
                // sexStr is the label captured when the row was built, so the dialog choice is
                // compared with the value that was shown.
                updateSex(sexStr, it)
            }.show()
        }))

    }

    /**
     * No request is sent when the chosen label equals the current one, for example male to male. A
     * label matching neither string is ignored.
     */
    fun updateSex(sexStr: String, it: String) {
        if (sexStr != it) {
            if (it == getString(R.string.female)) {
                viewModel.modifyUserInfo(null, GenderType.FEMALE.sex, null, null, null)
            } else if (it == getString(R.string.male)) {
                viewModel.modifyUserInfo(null, GenderType.MALE.sex, null, null, null)
            }
        }
    }


    private fun showDatePicker(birthday: String) {
        // The picker's month is zero-based, as in Calendar.set. Year 1995, month 4, day 9 gives
        // "1995-05-09".
        DatePickerFragment.show(supportFragmentManager, birthday, DatePickerDialog.OnDateSetListener { picker, year, month, day ->
            val calendar = Calendar.getInstance()
            calendar.set(year, month, day)
            val date = Date(calendar.timeInMillis)
            calendar.time = Date()
            calendar.set(Calendar.HOUR, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            val selected = formatDate(date)
            // Compared with the string the picker opened on, so confirming the default date
            // unchanged sends nothing.
            if (selected != birthday) {
                viewModel.modifyUserInfo(null, null, selected, null, null)
            }
        })
    }

    /**
     * A new formatter is built on each call, using the default locale and time zone.
     */
    private fun formatDate(value: Date): String = SimpleDateFormat("yyyy-MM-dd").format(value)

    inner class SettingAdapter : ListRecyclerViewAdapter() {
        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return ItemHolder(viewGroup)
        }

        // Each row inflates setting_modify_info and binds one UserInfoItem.
        inner class ItemHolder(viewGroup: ViewGroup?) : RecyclerViewHolder<UserInfoItem>(viewGroup, R.layout.setting_modify_info) {

            private val content = itemView.findViewById<TextView>(R.id.content)
            private val subContent = itemView.findViewById<TextView>(R.id.sub_content)
            private val userIcon = itemView.findViewById<ImageView>(R.id.user_icon)
            override fun onBind(setting: UserInfoItem?) {
                setting?.let {
                    content.text = it.content
                    subContent.text = it.subContent
                    // The icon view is hidden first, then made visible here for rows that have an icon.
                    userIcon.visibility = View.GONE
                    it.userIcon?.let { icon ->
                        userIcon.visibility = View.VISIBLE
                        ImageLoadHelper.bindImageView(userIcon, PicResizeHelper.getW2Url(icon))
                    }
                    // The row's lambda receives its own item. The lambdas built in updateData and
                    // initSex ignore that argument.
                    itemView.setOnClickListener { _ ->
                        it.clickListener?.invoke(it)
                    }
                }
            }
        }
    }

    /**
     * Row model. userIcon is non-null only for the avatar row, which makes the image view visible.
     */
    data class UserInfoItem(
            var content: String = "",
            var subContent: String = "",
            var userIcon: String?,
            var clickListener: ((UserInfoItem) -> Unit)?
    )


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only request code PictureConfig.CHOOSE_REQUEST is handled. Other codes just reach super.
            PictureConfig.CHOOSE_REQUEST -> {
                if (resultCode == Activity.RESULT_OK) {
                    data?.let {
                        // Only the first selected entry is used, and an empty selection does
                        // nothing.
                        val selectList = PictureSelector.obtainMultipleResult(it)
                        if (selectList.isNotEmpty()) {
                            // The avatar uses the cropped cutPath. The background uses
                            // PictureTakeHelper.getPath on the same entry.
                            when (PHOTO_CHOOSE_MODEL) {
                                REQUEST_AVATAR -> {
                                    //单选
                                    val resize = selectList[0].cutPath  //裁剪过后的图片路径
                                    handleCropPhoto(resize)
                                }
                                REQUEST_BACK_IMG -> {
                                    var resize = PictureTakeHelper.getPath(selectList[0])
                                    handleBackImgCropPhoto(resize)
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Avatar path in the fourth slot, with an extra true flag that only the avatar call passes.
     */
    private fun handleCropPhoto(path: String) {
        viewModel.modifyUserInfo(null, null, null, path, null, true)
    }

    //修改背景图
    private fun handleBackImgCropPhoto(path: String) {

        // The background image path goes in the fifth slot, and the other four arguments are null.
        viewModel.modifyUserInfo(null, null, null, null, path)
    }
}
