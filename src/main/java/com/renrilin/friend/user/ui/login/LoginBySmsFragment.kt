/*
 * Runs the login screen, where a user signs in with a phone number and SMS code or through WeChat
 * or QQ, and which can show the person who invited them. onViewCreated reads the arguments, fills
 * the views, binds the listeners and creates the view model last. The phone path goes from
 * checkUserValid through the isUserValid observer to the slide dialog, and the resulting token
 * opens CheckVerifyCodeActivity. Third-party profiles are copied into thirdPartyLoginInfo before
 * the view model logs in. The loginState and bindPhoneNum observers then pass thirdPartyLoginInfo,
 * loginUserInfo and the inviter's id to the next screen.
 */
package com.renrilin.friend.user.ui.login

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.arouter.friend.IFriendService
import com.renrilin.friend.common.arouter.user.UserRouter
import com.renrilin.friend.common.extension.setSpanText
import com.renrilin.friend.common.helper.ClickHelper
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.ShareHelper
import com.renrilin.friend.common.helper.StatisticContent
import com.renrilin.friend.common.helper.StatisticsHelper
import com.renrilin.friend.common.helper.WebSiteUrlHelper
import com.renrilin.friend.share.GetQQUserInfoCallback
import com.renrilin.friend.share.LoginQQCallback
import com.renrilin.friend.share.QQLoginData
import com.renrilin.friend.share.QQOpenSdkManager
import com.renrilin.friend.share.ShareManager
import com.renrilin.friend.share.ShareMedia
import com.renrilin.friend.user.R
import com.renrilin.friend.user.api.UserInfo
import com.renrilin.friend.user.helper.SlideVerfyCodeHelper
import com.renrilin.friend.user.ui.login.helper.LoginHelper
import com.renrilin.friend.user.ui.login.helper.NoviceGuideHelper
import com.renrilin.friend.user.ui.login.helper.RegisterDialogHelper
import com.renrilin.friend.user.ui.login.helper.ValidPhoneNumHelper
import com.renrilin.friend.user.ui.login.viewmodel.LoginBySmsViewModel
import com.renrilin.friend.user.ui.register.viewmodel.ThirdPartyLoginInfo
import com.renrilin.widget.LoadingProgressDialog
import com.renrilin.widget.MyToast

import de.hdodenhof.circleimageview.CircleImageView

import java.io.Serializable

/**
 * 登录页面，有分享码，邀请码
 */
class LoginBySmsFragment : Fragment() {

    /**
     * Read from the arguments in initData; while true, onResume asks the friend service for a
     * command code on every resume.
     */
    private var needCheckCommand = false

    /**
     * Assigned by initViewModel at the end of onViewCreated; the listeners bound before it only
     * reach it when they are triggered.
     */
    private lateinit var viewModel: LoginBySmsViewModel
    /**
     * Starts as an empty UserInfo from initData and is handed unchanged to LoginHelper and
     * CheckPhoneNumActivity.
     */
    private lateinit var loginUserInfo: UserInfo
    /**
     * Filled by parseThirdPartyMap or parseQQLoginInfo just before a third-party login request, so
     * the observers pass on the profile of the platform used last.
     */
    private lateinit var thirdPartyLoginInfo: ThirdPartyLoginInfo
    /**
     * The inviter; comes from the "data" argument when that is a UserInfo, or is rebuilt from a
     * command code; its userId is sent with every check and verify request.
     */
    var fromUserInfo: UserInfo? = null
    /**
     * Looked up through ARouter in onViewCreated; if it is null, checkCommendCode does nothing.
     */
    private var iFriendService: IFriendService? = null

    /**
     * Builds a new fragment and ignores the receiver's state; the two bundle keys must match the
     * ones read in initData.
     */
    fun createFragment(data: Serializable?, needCheck: Boolean): LoginBySmsFragment {
        val fragment = LoginBySmsFragment()
        val bundle = Bundle()
        bundle.putSerializable("data", data)
        bundle.putBoolean("need_check_command", needCheck)
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_sms, container, false)
    }

    /**
     * initData must run before initView because bindFromUserInfo reads fromUserInfo, and the view
     * model is created only after the listeners are bound.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatisticsHelper.addEvent("register")
        iFriendService = ARouter.getInstance().navigation(IFriendService::class.java)
        initData()
        initView()
        initUserAgreenmentView()
        setEventBinding()
        initViewModel()
    }

    private fun initData() {
        loginUserInfo = UserInfo()
        thirdPartyLoginInfo = ThirdPartyLoginInfo()
        // If there are no arguments, the command check stays off.
        needCheckCommand = arguments?.getBoolean("need_check_command") ?: false
        // A serializable that is not a UserInfo is ignored and leaves fromUserInfo null.
        arguments?.getSerializable("data")?.let {
            if (it is UserInfo) fromUserInfo = it
        }
        YouYouLog.i(TAG, needCheckCommand.toString())
    }

    private fun initView() {
        view!!.findViewById<TextView>(R.id.textWeChat).text = getString(R.string.wechat_login)
        view!!.findViewById<TextView>(R.id.textQQ).text = getString(R.string.qq_login)
        // Prefills the number that showSlideDialog saved earlier and puts the cursor after its
        // last digit.
        if (UserPreferences.loginPhoneNum.isNotEmpty()) {
            view!!.findViewById<EditText>(R.id.inputPhoneNum).setText(UserPreferences.loginPhoneNum)
            view!!.findViewById<EditText>(R.id.inputPhoneNum).setSelection(view!!.findViewById<EditText>(R.id.inputPhoneNum).getText().length)
        }
        bindFromUserInfo()
    }

    private fun initViewModel() {
        // ViewModelProviders keeps one stored instance for this fragment, so the factory's
        // no-argument constructor runs only when no instance is stored yet.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T = LoginBySmsViewModel() as T
        }).get(LoginBySmsViewModel::class.java)
        observerViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Repeats on each resume; checkCommendCode stops by itself once an inviter with a positive
        // id is known.
        if (needCheckCommand)
            checkCommendCode()
    }

    /**
     * 直接显示邀请人
     */
    private fun checkCommendCode() {
        // The elvis operator binds tighter than the comparison, so a null id counts as 0 and the
        // lookup goes ahead; with id 42 it returns at once.
        if (fromUserInfo?.userId ?: 0L > 0L) return
        // The callback replaces any earlier inviter with the one from the code, redraws the header
        // and passes the id and code type to the novice guide.
        iFriendService?.checkCommandCode(activity, { avatar, nickName, userId, codeType ->
            fromUserInfo = UserInfo().also {
                it.userId = userId
                it.nickName = nickName
                it.avatar = avatar
            }
            bindFromUserInfo()
            NoviceGuideHelper.initFromUserInfoByCode(activity, userId, codeType)
        }, null)
    }

    private fun observerViewModel() {
        // Hands each non-null login result to LoginHelper together with both info holders;
        // context!! throws if the fragment is detached when the result arrives.
        viewModel.loginState.observe(this, Observer {
            it?.let { data -> LoginHelper.jumpByLoginData(context!!, data, loginUserInfo, thirdPartyLoginInfo) }
        })
        // Any non-null value opens CheckPhoneNumActivity with the third-party profile and the
        // inviter id.
        viewModel.bindPhoneNum.observe(this, Observer {
            it?.let { CheckPhoneNumActivity.startActivity(context!!, loginUserInfo, fromUserInfo?.userId, thirdPartyLoginInfo) }
        })
        viewModel.showLoading.observe(this, Observer {
            it?.let {
                if (it) {
                    showLoadingDialog()
                } else {
                    hideLoadingDialog()
                }
            }
        })
        // The pair's first value chooses the branch: true starts slide verification, and false
        // shows the second value in the register error dialog.
        viewModel.isUserValid.observe(this, Observer {
            it?.let {
                if (it.first) {
                    StatisticsHelper.addEvent("register-getverify")
                    showSlideDialog()
                } else {
                    RegisterDialogHelper.showRegisterErrorDialog(activity, it.second)
                }
            }
        })
    }

    fun showLoadingDialog() {
        LoadingProgressDialog.show(context)
    }

    fun hideLoadingDialog() {
        LoadingProgressDialog.dismissDialog()
    }

    private fun setEventBinding() {
        view!!.findViewById<Button>(R.id.mainButton).setOnClickListener {
            // Validation gets the raw text, while the request sends the trimmed text.
            if (!ValidPhoneNumHelper.validInputNumber(view!!.findViewById<EditText>(R.id.inputPhoneNum).text.toString())) return@setOnClickListener
            viewModel.checkUserValid(view!!.findViewById<EditText>(R.id.inputPhoneNum).text.toString().trim(), fromUserInfo?.userId)
        }

        view!!.findViewById<TextView>(R.id.textWeChat).setOnClickListener {
            StatisticsHelper.addEvent("register-wechat")
            // The statistic is recorded before the fast-click guard, so rapid repeated taps are
            // still counted.
            if (ClickHelper.isFastClick()) return@setOnClickListener
            if (!ShareHelper.isWeixinAvilible(activity!!)) {
                MyToast.showMsg(getString(R.string.no_install))
                return@setOnClickListener
            } else {
                // The map is copied into thirdPartyLoginInfo before the login call, so the profile
                // is ready when loginState or bindPhoneNum fires.
                ShareManager.bindPlatformForBindData(activity!!, ShareMedia.WEIXIN) {
                    parseThirdPartyMap(it, "weixin")
                    loginByThirdParty("weixin", it)
                }
            }
        }
        view!!.findViewById<TextView>(R.id.textQQ).setOnClickListener {
            StatisticsHelper.addEvent("register-qq")
            if (ClickHelper.isFastClick()) return@setOnClickListener
            if (!ShareHelper.isQQClientAvailable(activity!!)) {
                MyToast.showMsg(getString(R.string.no_install))
                return@setOnClickListener
            } else {
                activity?.let {
                    // onStart shows the loading dialog, and onComplete moves on to fetch the
                    // profile with getUserInfoFromQQ, ignoring the data it receives; errors and a
                    // cancel hide the dialog.
                    QQOpenSdkManager.loginQQ(it, object : LoginQQCallback {
                        override fun onComplete(qqLoginData: QQLoginData?) {
                            getUserInfoFromQQ()
                        }

                        override fun onStart() {
                            showLoadingDialog()
                        }

                        override fun onError(errorCode: Int?, errorMessage: String?, detailMessage: String?) {
                            qqLoginError(errorCode, errorMessage, detailMessage)
                        }

                        override fun onCancel() {
                            hideLoadingDialog()
                        }
                    })
                }
            }
        }
        view!!.findViewById<EditText>(R.id.inputPhoneNum).imeOptions = EditorInfo.IME_ACTION_DONE
        view!!.findViewById<EditText>(R.id.inputPhoneNum).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Reacts to Send, Done or an Enter key-down. Unlike the main button, it skips
                // checkUserValid and does not save the number. It returns false so the system
                // still applies its default editor action.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && KeyEvent.ACTION_DOWN == event.action) {
                    if (!ValidPhoneNumHelper.validInputNumber(view!!.findViewById<EditText>(R.id.inputPhoneNum).text.toString())) return false
                    val userInfo = UserInfo()
                    userInfo.phoneNum = view!!.findViewById<EditText>(R.id.inputPhoneNum).text.toString().trim()
                    SlideVerfyCodeHelper.showSlideDialog(activity!!, view!!.findViewById<EditText>(R.id.inputPhoneNum).text.toString().trim(), { token ->
                        CheckVerifyCodeActivity.startActivity(context!!, view!!.findViewById<EditText>(R.id.inputPhoneNum).text.toString(), token, userInfo, fromUserInfo?.userId, ThirdPartyLoginInfo())
                    })
                }
                return false
            }
        })
    }

    /**
     * Reached only after checkUserValid reports a valid user. When the slide check yields a token,
     * it saves the trimmed number for the next prefill, opens code verification with an empty
     * ThirdPartyLoginInfo and sends a tracking event.
     */
    private fun showSlideDialog() {
        SlideVerfyCodeHelper.showSlideDialog(activity!!, view!!.findViewById<EditText>(R.id.inputPhoneNum).text.toString().trim(), { token ->
            val userInfo = UserInfo()
            userInfo.phoneNum = view!!.findViewById<EditText>(R.id.inputPhoneNum).text.toString().trim()
            UserPreferences.setLoginPhoneNum(userInfo.phoneNum)
            CheckVerifyCodeActivity.startActivity(context!!, view!!.findViewById<EditText>(R.id.inputPhoneNum).text.toString(), token, userInfo, fromUserInfo?.userId, ThirdPartyLoginInfo())
            StatisticsHelper.umengTrack(context!!, StatisticContent.UmengEvent.VER)
        })
    }

    /**
     * Copies the platform's map into thirdPartyLoginInfo. The address joins country, province and
     * city with no separator and skips empty parts: "China", "", "Hangzhou" gives "ChinaHangzhou",
     * and an empty string if all three are missing.
     */
    fun parseThirdPartyMap(it: Map<String, String>, platform: String) {
        thirdPartyLoginInfo.accessToken = it["access_token"]
        thirdPartyLoginInfo.openId = it["openid"]
        thirdPartyLoginInfo.unionId = it["unionid"]
        thirdPartyLoginInfo.nickname = it["name"]
        thirdPartyLoginInfo.avatar = it["iconurl"]
        thirdPartyLoginInfo.address = ""
        if (!it["country"].isNullOrEmpty()) thirdPartyLoginInfo.address = it["country"]
        if (!it["province"].isNullOrEmpty()) thirdPartyLoginInfo.address = thirdPartyLoginInfo.address + it["province"]
        if (!it["city"].isNullOrEmpty()) thirdPartyLoginInfo.address = thirdPartyLoginInfo.address + it["city"]
        thirdPartyLoginInfo.sex = it["gender"]
        thirdPartyLoginInfo.platform = platform
    }

    /**
     * A null map sends no request; missing keys are passed on as null.
     */
    fun loginByThirdParty(platform: String, thirdPartyLoginInfoMap: Map<String, String>?) {
        thirdPartyLoginInfoMap?.let {
            viewModel.loginByThirdParty(it["access_token"], it["openid"], it["unionid"], platform)
        }
    }

    private fun loginByQQ(qqLoginData: QQLoginData?) {
        // QQ supplies no union id, so null is sent in its place.
        viewModel.loginByThirdParty(qqLoginData?.accessToken, qqLoginData?.openId, null, "qq")
    }

    /**
     * The QQ address leaves out the country: province "Guangdong" and city "Shenzhen" give
     * "GuangdongShenzhen". Null data leaves every field null except address "" and platform "qq".
     */
    private fun parseQQLoginInfo(qqLoginData: QQLoginData?) {
        thirdPartyLoginInfo.accessToken = qqLoginData?.accessToken
        thirdPartyLoginInfo.openId = qqLoginData?.openId
        thirdPartyLoginInfo.nickname = qqLoginData?.nickname
        thirdPartyLoginInfo.avatar = qqLoginData?.avatarUrl
        thirdPartyLoginInfo.address = ""
        if (!qqLoginData?.province.isNullOrEmpty()) thirdPartyLoginInfo.address = thirdPartyLoginInfo.address + qqLoginData?.province
        if (!qqLoginData?.city.isNullOrEmpty()) thirdPartyLoginInfo.address = thirdPartyLoginInfo.address + qqLoginData?.city
        thirdPartyLoginInfo.sex = qqLoginData?.gender
        thirdPartyLoginInfo.platform = "qq"
    }

    /**
     * Second step of QQ login: the loading dialog opened by the login's onStart is closed here on
     * success or error, and the profile is parsed before the login request is sent.
     */
    fun getUserInfoFromQQ() {
        activity?.let {
            QQOpenSdkManager.getUserInfo(it, object : GetQQUserInfoCallback {
                override fun onComplete(qqLoginData: QQLoginData?) {
                    hideLoadingDialog()
                    parseQQLoginInfo(qqLoginData)
                    loginByQQ(qqLoginData)
                }

                override fun onStart() {

                }

                override fun onError(errorCode: Int?, errorMessage: String?, detailMessage: String?) {
                    qqLoginError(errorCode, errorMessage, detailMessage)
                }

                override fun onCancel() {

                }
            })
        }
    }

    /**
     * Shows the inviter header when either the avatar or the nickname exists. If both are null,
     * including when there is no inviter, it hides the header and resets the share friend id to 0.
     */
    private fun bindFromUserInfo() {
        YouYouLog.i("userInfo: ", " ${fromUserInfo?.avatar} ${fromUserInfo?.nickName}")
        if (fromUserInfo?.avatar == null && fromUserInfo?.nickName == null) {
            view!!.findViewById<LinearLayout>(R.id.llUser).visibility = View.GONE
            NoviceGuideHelper.setShareFriendid(0)
            return
        }
        /**
         * 头像
         */
        fromUserInfo?.let {
            it.avatar?.let {
                // Loads a resized copy of the avatar through PicResizeHelper instead of the raw
                // URL.
                ImageLoadHelper.bindImageView(view!!.findViewById<CircleImageView>(R.id.fromIconImageView), PicResizeHelper.getW4Url(it))
            }
        }
        view!!.findViewById<LinearLayout>(R.id.llUser).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.fromNameTextView).text = fromUserInfo?.nickName
        // The id may be null here when the inviter data carries only a name or an avatar.
        NoviceGuideHelper.setShareFriendid(fromUserInfo?.userId)
    }

    /**
     * Only closes the dialog and writes a log entry; the user sees no message.
     */
    fun qqLoginError(errorCode: Int?, errorMessage: String?, detailMessage: String?) {
        hideLoadingDialog()
        YouYouLog.e(TAG, "loginByQQ", "code:$errorCode errorMessage:$errorMessage errorDetailMessage$detailMessage")
    }

    companion object {
        private val TAG = LoginBySmsFragment::class.java.simpleName
        private const val KEY_LOGIN_QQ = "loginByQQ"
    }

    /**初始化**/
    private fun initUserAgreenmentView() {
        // Each link range comes from searching the full sentence, so both phrases must appear word
        // for word in register_useragreement_privacypolicy, and the first match is used.
        val text = getString(R.string.register_useragreement_privacypolicy)
        val userProtocol = getString(R.string.user_agreement)
        val userProtocolStartIndex = text.indexOf(userProtocol)
        val userProtocolEndIndex = userProtocolStartIndex + userProtocol.length
        val privacyPolicy = getString(R.string.user_privacy)
        val privacyPolicyStartIndex = text.indexOf(privacyPolicy)
        val privacyPolicyEndIndex = privacyPolicyStartIndex + privacyPolicy.length
        val textview = view!!.findViewById<TextView>(R.id.fromContentTextview)
        textview.setSpanText(text, R.color.colorPrimary, userProtocolStartIndex, userProtocolEndIndex, { UserRouter.goWebView(getUserProtocolUrl(), userProtocol) },
                R.color.colorPrimary, privacyPolicyStartIndex, privacyPolicyEndIndex, { UserRouter.goWebView(getUserPrivacyPolicy(), privacyPolicy) })
    }

    /**
     * Reads the base address at click time, so the link follows the site currently chosen by
     * WebSiteUrlHelper, with "/index/userProtocol" added.
     */
    private fun getUserProtocolUrl(): String {
        val webSite = WebSiteUrlHelper.getCurrentWebSiteUrl()
        return "$webSite/index/userProtocol"
    }

    /**
     * Built the same way as the protocol URL, with the path "/index/privacyPolicy".
     */
    private fun getUserPrivacyPolicy(): String {
        val webSite = WebSiteUrlHelper.getCurrentWebSiteUrl()
        return "$webSite/index/privacyPolicy"
    }
}
