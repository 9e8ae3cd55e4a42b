/*
 * Runs the registration step where the user picks an avatar and a sex before moving on to the
 * birthday screen. The UserInfo and ThirdPartyLoginInfo in the arguments are read once in
 * onViewCreated, then changed in place by clicks, the photo result and view model callbacks. A
 * photo taken through the camera crop flow returns in onActivityResult, is stored as the avatar
 * path and sent to the view model for a real person check, whose answer is written back into
 * UserInfo. Third party profile data from the view model fills both objects and opens the birthday
 * screen directly once avatar and sex are both present.
 */
package com.renrilin.friend.user.ui.register

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.launcher.ARouter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.renrilin.friend.common.arouter.friend.IFriendService
import com.renrilin.friend.common.emnu.GenderType
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.PictureTakeHelper
import com.renrilin.friend.common.helper.StatisticContent
import com.renrilin.friend.common.helper.StatisticsHelper
import com.renrilin.friend.user.R
import com.renrilin.friend.user.api.ApiConstant
import com.renrilin.friend.user.api.UserInfo
import com.renrilin.friend.user.ui.register.viewmodel.CheckThirdPartyInfoBindViewModel
import com.renrilin.friend.user.ui.register.viewmodel.ThirdPartyLoginInfo
import com.renrilin.widget.LoadingProgressDialog
import com.renrilin.widget.MyToast

import java.io.File

import kotlinx.android.synthetic.main.fragment_choose_avatar_and_sex.*

class ChooseAvatarAndSexFragment : Fragment() {
    // Set in initViewModel, the last step of onViewCreated, so the click and result handlers can
    // only use it after setup finishes.
    private lateinit var viewModel: CheckThirdPartyInfoBindViewModel

    private lateinit var loadingProgressDialog: LoadingProgressDialog

    // Filled from the arguments in initData and changed in place by selectSex, parseThirdPartyMap
    // and recognitionUserAvatarFile, then passed on to ChooseBirthdayActivity.
    private lateinit var loginUserInfo: UserInfo

    private lateinit var thirdPartyLoginInfo: ThirdPartyLoginInfo

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_choose_avatar_and_sex, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        StatisticsHelper.addEvent("register-gender")

        // initData must run before bindView and the click handlers, because they read
        // loginUserInfo, and a lateinit property read too early throws.
        initData()

        initView()

        setEventBinding(context)

        bindView()

        initViewModel()
    }

    private fun initViewModel() {
        // The factory ignores modelClass and always builds a new CheckThirdPartyInfoBindViewModel,
        // so the unchecked cast holds only for that class.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return CheckThirdPartyInfoBindViewModel() as T
            }

        }).get(CheckThirdPartyInfoBindViewModel::class.java)
        observerViewModel()
    }

    private fun observerViewModel() {
        // The pair holds the third party profile map and the platform name. The map is parsed into
        // both info objects before gotoNextPersonalEditActivity checks them.
        viewModel.bindThirdPartyInfo.observe(this, Observer {
            it?.let {
                parseThirdPartyMap(it.first, it.second)

                gotoNextPersonalEditActivity()
            }
        })

        viewModel.bindUserAvatarIsRealPerson.observe(this, Observer {
            it?.let {
                // Stores the check result as one of two ApiConstant codes. The service is then
                // given a callback that reopens the camera crop flow, and the service decides when
                // to call it.
                loginUserInfo.isRealPersonAvatar = if (it) ApiConstant.CODE_IS_REAL_PERSON_AVATAR else ApiConstant.CODE_NOT_REAL_PERSON_AVATAR
               ARouter.getInstance().navigation(IFriendService::class.java).handleCheckUserAvatarIsRealPersonResult(context, it) {
                    //如果没有从相册选择（没有相册），就从相机直接取图片
                    PictureTakeHelper.takeSinglePhotoWithCameraCrop(this@ChooseAvatarAndSexFragment, false)
                }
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

    private fun initData() {

        // A fragment made without createFragment has no arguments. The null then fails the cast to
        // the non-null type and throws here.
        loginUserInfo = arguments?.getSerializable(USER_INFO) as UserInfo

        thirdPartyLoginInfo = arguments?.getSerializable(THIRD_PARTY_LOGIN_INFO) as ThirdPartyLoginInfo
    }

    private fun initView() {
        mainButton.text = getString(R.string.next_step)

        loadingProgressDialog = LoadingProgressDialog(context)
    }

    private fun isChooseImage(): Boolean = !loginUserInfo.avatar.isNullOrEmpty()

    // A missing sex code or a code of 0 counts as not chosen.
    private fun isChooseSex(): Boolean = with(loginUserInfo.sex) {
        null != this && this != 0
    }

    private fun showLoading() {
        loadingProgressDialog.show()
    }

    private fun dismissLoading() {
        loadingProgressDialog.dismiss()
    }

    private fun setEventBinding(context: Context?) {
        context?.let {
            // Tapping the avatar goes straight to camera capture with cropping. The picked file
            // comes back through onActivityResult.
            imageAvatar.setOnClickListener {
                //如果没有从相册选择（没有相册），就从相机直接取图片
                PictureTakeHelper.takeSinglePhotoWithCameraCrop(this@ChooseAvatarAndSexFragment, false)
            }
            maleSexButton.setOnClickListener {
                selectSex(true)
            }
            femaleSexButton.setOnClickListener {
                selectSex(false)
            }


            // The avatar is checked first, then the sex. For example, with an avatar set and sex
            // 0, only the sex toast shows and nothing opens.
            mainButton.setOnClickListener {

                //头像
                if (loginUserInfo.avatar.isNullOrEmpty()) {
                    MyToast.showMsg("请选择头像")
                    return@setOnClickListener
                }

                //性别
                if (isChooseSex().not()) {
                    MyToast.showMsg("请选择性别")
                    return@setOnClickListener
                } else {
                    ChooseBirthdayActivity.startActivity(context, loginUserInfo, thirdPartyLoginInfo)

                    StatisticsHelper.umengTrack(context, StatisticContent.UmengEvent.REG_SEX)
                }
            }
        }
    }

    private fun gotoNextPersonalEditActivity() {
        // The screen is redrawn from loginUserInfo either way, so data from a third party login
        // shows up even when the user still has fields to fill in.
        if (isChooseSex().not() || loginUserInfo.avatar.isNullOrEmpty()) {
            bindView()

        } else {
            bindView()

            // Casting activity to Activity throws if the fragment is detached when the observer
            // fires.
            ChooseBirthdayActivity.startActivity(activity as Activity, loginUserInfo, thirdPartyLoginInfo)
        }
    }

    private fun bindView() {

        // The button is only enabled here, never disabled, so once any avatar is set it stays
        // enabled.
        loginUserInfo.avatar?.let {
            ImageLoadHelper.bindImageView(imageAvatar, PicResizeHelper.getW4Url(it))

            mainButton.isEnabled = true
        }

        // 2 为男，1 为女
        when (loginUserInfo.sex) {
            GenderType.MALE.sex -> {
                selectSex(true)
            }
            GenderType.FEMALE.sex -> {
                selectSex(false)
            }
            else -> {
                maleSexButton.isSelected=false
                femaleSexButton.isSelected=false
            }
        }
    }

    /**
     *  第三方登录信息Map解析
     */
    private fun parseThirdPartyMap(map: Map<String, String>, platForm: String) {
        // Name and icon URL go into both objects. The icon URL replaces any avatar the user picked
        // earlier.
        loginUserInfo.apply {
            nickName = map["name"]
            avatar = map["iconurl"]
            // For example, a gender of 男 maps to GenderType.MALE.sex. A missing or unknown value
            // maps to 0, which isChooseSex treats as no choice, so the user must pick one by hand.
            sex = when (map["gender"]) {
                "男" -> GenderType.MALE.sex
                "女" -> GenderType.FEMALE.sex
                else -> 0
            }
        }

        thirdPartyLoginInfo.apply {
            accessToken = map["access_token"]
            openId = map["openid"]
            unionId = map["unionid"]
            nickname = map["name"]
            avatar = map["iconurl"]
            platform = platForm
        }
    }


    private fun selectSex(isMale: Boolean) {
        // Exactly one button is selected at a time, and loginUserInfo.sex is kept in step with it.
        maleSexButton.isSelected = isMale
        femaleSexButton.isSelected = isMale.not()

        loginUserInfo.apply {
            sex = if (isMale) {
                GenderType.MALE.sex
            } else {
                GenderType.FEMALE.sex
            }
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        activity?.menuInflater?.inflate(R.menu.menu_pick_photo, menu)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the picture selector request is handled here. Other request codes and cancelled
        // results are ignored.
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                if (resultCode == Activity.RESULT_OK) {
                    // 图片选择结果回调
                    data?.let {
                        val selectList = PictureSelector.obtainMultipleResult(it)
                        // 例如 LocalMedia 里面返回三种path
                        // 1.media.getPath(); 为原图path
                        // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                        // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                        if (selectList.isNotEmpty()) {
                            // Only the first item is used, and only its cropped path, because the
                            // camera flow is started for a single cropped photo.
                            val cutPath = selectList[0].cutPath
                            recognitionUserAvatarFile(File(cutPath))
                        }
                    }
                }
            }
        }
    }

    /**
     *  头像文件识别接口
     */
    private fun recognitionUserAvatarFile(avatarFile: File?) {
        avatarFile?.let {
            // The local absolute path is stored as the avatar before the real person check
            // returns. The main button check passes from this point, whatever the check later
            // reports.
            mainButton.isEnabled = true

            //更新头像显示
            ImageLoadHelper.bindImageView(imageAvatar, avatarFile)

            //更新本地路径
            loginUserInfo.avatar = it.absolutePath

            //检查用户头像是否为真人
            viewModel.checkUserAvatarIsRealPerson(context, it.absolutePath)
        }
    }

    companion object {
        private const val USER_INFO = "USER_INFO"

        private const val THIRD_PARTY_LOGIN_INFO = "THIRD_PARTY_LOGIN_INFO"

        /**
         * The objects are stored under the same keys that initData reads them back from. Both
         * types must be Serializable to fit in the Bundle.
         */
        fun createFragment(loginUserInfo: UserInfo, thirdPartyLoginInfo: ThirdPartyLoginInfo): ChooseAvatarAndSexFragment {
            return ChooseAvatarAndSexFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(USER_INFO, loginUserInfo)
                    putSerializable(THIRD_PARTY_LOGIN_INFO, thirdPartyLoginInfo)
                }
            }
        }
    }
}
