/*
 * Runs the SMS verification code step of login or registration: it sends a code to the phone
 * number from its arguments, lets the user type it, and logs in with it. onViewCreated fixes the
 * order: arguments are read first because the views and observers use them, and the view models
 * are built before loadData calls into them. A typed code goes through reqestLogin to
 * CheckVerifyCodeViewModel, and its loginState result either navigates through LoginHelper or, in
 * the third-party branch, finishes registration through ChooseBirthdayViewModel, whose loginData
 * then navigates. A slide captcha dialog asks for a new code when the view model posts to
 * captchaURl or the user taps the countdown button.
 */
package com.renrilin.friend.user.ui.login

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.helper.ClickHelper
import com.renrilin.friend.common.helper.StatisticContent
import com.renrilin.friend.common.helper.StatisticsHelper
import com.renrilin.friend.user.R
import com.renrilin.friend.user.api.UserInfo
import com.renrilin.friend.user.helper.SlideVerfyCodeHelper
import com.renrilin.friend.user.ui.login.helper.LoginHelper
import com.renrilin.friend.user.ui.login.helper.NoviceGuideHelper
import com.renrilin.friend.user.ui.login.helper.RegisterDialogHelper
import com.renrilin.friend.user.ui.login.viewmodel.CheckVerifyCodeViewModel
import com.renrilin.friend.user.ui.register.viewmodel.ChooseBirthdayViewModel
import com.renrilin.friend.user.ui.register.viewmodel.ThirdPartyLoginInfo
import com.renrilin.friend.user.widget.VerificationCodeView
import com.renrilin.widget.LoadingProgressDialog
import com.renrilin.widget.MyToast

import kotlinx.android.synthetic.main.fragment_sms_verfiy.*

class CheckVerifyCodeFragment : Fragment() {

    // Read from the arguments in initData; while it is null no code is requested and reqestLogin
    // sends no login.
    var phoneNum: String? = null

    // Kept so that onDestroyView unregisters the same instance that loadData registered.
    private var onceMsgPermissionReceiver : OnceMsgPermissionReceiver? = null

    // Passed only to the first code request in loadData; later requests use the captcha from the
    // slide dialog.
    private var captcha: String? = null

    // Assigned in initData by a non-null cast, which throws if the bundle has no entry under
    // USER_INFO.
    private lateinit var loginUserInfo : UserInfo
    // Read with a default of 0L, so with arguments present but no share id stored this holds 0
    // rather than null; it is passed on to loginByVerifyCode.
    private var shareUserId: Long? = null

    // A null or empty platform means a plain phone login; any other platform takes the
    // account-binding branch in the loginState observer.
    private lateinit var thirdPartyLoginInfo: ThirdPartyLoginInfo

    private lateinit var viewModel: CheckVerifyCodeViewModel
    private lateinit var chooseBirthdayViewModel: ChooseBirthdayViewModel

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The synthetic view properties used below, such as mainButton and countdownButton,
        // resolve against this layout.
        return inflater.inflate(R.layout.fragment_sms_verfiy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        StatisticsHelper.addEvent("register-verify")

        initData()

        initView()

        setEventBinding()

        initViewModel()

        loadData()
    }

    private fun initViewModel() {
        // The factory ignores modelClass and always builds a CheckVerifyCodeViewModel; the
        // unchecked cast holds because get asks only for that class.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return CheckVerifyCodeViewModel() as T
            }
        }).get(CheckVerifyCodeViewModel::class.java)

        chooseBirthdayViewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ChooseBirthdayViewModel() as T
            }
        }).get(ChooseBirthdayViewModel::class.java)

        // Runs after both view models exist, because the observers read from both.
        observerModel()
    }

    private fun loadData() {
        // Requests the first code, using the captcha passed in through the arguments.
        phoneNum?.let {
            viewModel.getVerifyCode(it,captcha)
        }

        // A new receiver is registered each time the view is created and is released in
        // onDestroyView, so it lives only as long as the view.
        onceMsgPermissionReceiver = OnceMsgPermissionReceiver()
        val filter = IntentFilter("com.renrilin.youyou.action.once_msg_permission")
        activity?.registerReceiver(onceMsgPermissionReceiver, filter)
    }

    override fun onDestroyView() {
        if (onceMsgPermissionReceiver != null) {
            activity?.unregisterReceiver(onceMsgPermissionReceiver)
        }
        super.onDestroyView()
    }

    private fun observerModel() {
        // The emitted value is not read; any emission opens the slide dialog, and its captcha is
        // used to request the code again for the same phone.
        viewModel.captchaURl.observe(this, Observer {
            phoneNum?.let { phone ->
                SlideVerfyCodeHelper.showSlideDialog(activity!!,
                        phone,
                        { slideCaptcha ->
                            viewModel.getVerifyCode(phone, slideCaptcha)
                        })
            }
        })

        viewModel.countDownTime.observe(this, Observer {
            if (it != null) {
                // The emitted value is the countdown start; the countdown begins only when it is
                // non-null.
                countdownButton.initCountDown(it, 1)
                countdownButton.start()
            }
        })

        // The button is enabled again on every result, so after a failed login the user can retry.
        viewModel.loginState.observe(this, Observer {
            LoadingProgressDialog.dismissDialog()
            ClickHelper.isFastClick()
            mainButton.isClickable = true
            mainButton.isEnabled = true

            if (it != null) {
                // With no platform the result goes straight to navigation; otherwise the account
                // is checked against the platform before binding.
                if (thirdPartyLoginInfo.platform.isNullOrEmpty()) {
                    LoginHelper.jumpByLoginData(context!!, it, loginUserInfo, thirdPartyLoginInfo)
                } else {
                    // When the account's bindInfo already lists this platform, only a toast is
                    // shown and no navigation happens.
                    if (it.bindInfo != null && it.bindInfo!!.contains(thirdPartyLoginInfo.platform!!)) {
                        MyToast.showMsg("该账号已绑定过此平台其他账号")
                    } else {
                        // Only a profileComplete value of 1 copies the server's sex, avatar,
                        // nickname and birthday into loginUserInfo and finishes registration; its
                        // result arrives through chooseBirthdayViewModel.loginData.
                        if (it.profileComplete == 1) {
                            loginUserInfo.sex = it.sex
                            loginUserInfo.avatar = it.avatar
                            loginUserInfo.nickName = it.nickName
                            loginUserInfo.birthday = it.birthday
                            chooseBirthdayViewModel.finishRegister(loginUserInfo, thirdPartyLoginInfo)
                        } else {
                            LoginHelper.jumpByLoginData(context!!, it, loginUserInfo, thirdPartyLoginInfo)
                        }
                    }

                }
            }
        })

        // Dismisses the loading dialog shown by reqestLogin, then shows the error if there is one.
        viewModel.registerErrorMsg.observe(this, Observer {
            LoadingProgressDialog.dismissDialog()
            if (it != null) {
                RegisterDialogHelper.showRegisterErrorDialog(activity, it, true)
            }
        })

        chooseBirthdayViewModel.loginData.observe(this, Observer {
            if (it != null) {
                LoginHelper.jumpByLoginData(context!!, it, loginUserInfo, thirdPartyLoginInfo)
            }
        })

        // true shows the loading dialog and false dismisses it.
        chooseBirthdayViewModel.showLoadingBar.observe(this, Observer {
            if (it != null) {
                showLoadingProgressDialog(it)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The countdown restarts only when the result carries REQUEST_CODE and RESULT_OK.
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_CODE) {
            countdownButton.start()
        }
    }

    private fun showLoadingProgressDialog(isShow: Boolean) {
        if (isShow) {
            LoadingProgressDialog.show(context)
        } else {
            LoadingProgressDialog.dismissDialog()
        }
    }

    private fun initData() {
        // Runs before initView, which puts phoneNum into the tip text, and before the observers,
        // which read loginUserInfo and thirdPartyLoginInfo.
        phoneNum = arguments?.getString(PHONE_NUM)
        loginUserInfo = (arguments?.getSerializable(USER_INFO)) as UserInfo
        thirdPartyLoginInfo = (arguments?.getSerializable(THIRD_PARTY_LOGIN_INFO)) as ThirdPartyLoginInfo
        shareUserId = arguments?.getLong(SHARE_USERID, 0L)
        captcha=arguments?.getString(CAPTCHA)
    }

    private fun initView() {
        inputTipTitle.text = getString(R.string.hint_input_verifycode)
        // If phoneNum is null, string concatenation shows it as the text null.
        inputTip.text = getString(R.string.has_send_verifycode_to) + phoneNum
        layoutInputVerifyCode.visibility = View.VISIBLE


        mainButton.text = getString(R.string.check_verify)
        countdownButton.visibility = View.VISIBLE

        // In this file only the loginState observer enables the button again; deleting a digit
        // disables it.
        mainButton.isClickable = false
        mainButton.isEnabled = false

        // Finishing the code starts the login without the user pressing the button.
        verificationcodeview.setOnCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener {
            override fun onComplete(code: String?) {
                reqestLogin()
            }
        })
        verificationcodeview.setOndeteleListener(object : VerificationCodeView.OnCodeFinishListener {
            override fun onComplete(code: String?) {
                mainButton.isClickable = false
                mainButton.isEnabled = false
            }
        })
    }

    private fun setEventBinding() {
        mainButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // A true result from isFastClick marks a repeated tap, which is ignored.
                if (ClickHelper.isFastClick()) {
                    return
                }
                reqestLogin()
                return
            }

        })

        countdownButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // A resend always goes through the slide dialog and does not reuse the captcha
                // from the arguments.
                phoneNum?.let { phone ->
                    SlideVerfyCodeHelper.showSlideDialog(activity!!,
                            phone,
                            { slideCaptcha ->
                                viewModel.getVerifyCode(phone, slideCaptcha)
                            })
                }
            }
        })
    }

    // A code shorter than four characters, such as "123", shows only a toast and returns before
    // the analytics call. Otherwise the loading dialog stays open until the loginState or
    // registerErrorMsg observer dismisses it.
    fun reqestLogin() {
        if (!isInputVerifyCode()) {
            MyToast.showMsg(R.string.hint_input_verifycode)
            return
        }

        phoneNum?.let {
            LoadingProgressDialog.show(context)
            viewModel.loginByVerifyCode(it, getInputVerfiyCode(), NoviceGuideHelper.getShareType(), shareUserId)
        }

        // Tracked for every code of valid length, even when phoneNum is null and no login was
        // sent.
        StatisticsHelper.umengTrack(context!!, StatisticContent.UmengEvent.REG_VER)
    }

    private fun isInputVerifyCode(): Boolean {
        // Four or more characters count as complete; the code's content is not checked.
        return verificationcodeview.code.length >= 4
    }

    private fun getInputVerfiyCode(): String {
        return verificationcodeview.code
    }

    companion object {

        /**
         * These keys are shared by createFragment, which writes the bundle, and initData, which
         * reads it.
         */
        private const val PHONE_NUM = "PHONE_NUM"
        private const val USER_INFO = "USER_INFO"
        private const val SHARE_USERID = "SHARE_USERID"
        private const val THIRD_PARTY_LOGIN_INFO = "THIRD_PARTY_LOGIN_INFO"
        private const val CAPTCHA = "CAPTCHA"

        val REQUEST_CODE = 11

        fun createFragment(phoneNum: String,
                           captcha:String,
                           loginUserInfo  : UserInfo,
                           shareUserId: Long?,
                           thirdPartyLoginInfo: ThirdPartyLoginInfo): CheckVerifyCodeFragment {
            val fragment = CheckVerifyCodeFragment()
            val bundle = Bundle()
            bundle.putString(PHONE_NUM, phoneNum)
            bundle.putSerializable(USER_INFO,loginUserInfo)
            bundle.putSerializable(THIRD_PARTY_LOGIN_INFO,thirdPartyLoginInfo)
            bundle.putString(CAPTCHA,captcha)
            // No entry is written for a null shareUserId, so initData reads the default 0.
            shareUserId?.let {
                bundle.putLong(SHARE_USERID, it)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    // An inner class, so it can reach this fragment's viewModel. A missing scene extra becomes 0,
    // and the three extras are logged and passed to disposableSubscribe.
    inner class OnceMsgPermissionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val openId = intent.getStringExtra("openid")
            val templateId = intent.getStringExtra("template_id")
            val scene = intent.getIntExtra("scene", 0)
            YouYouLog.i("wechat", "OnceMsgPermissionReceiver", "openId=$openId templateId=$templateId scene=$scene")
            viewModel.disposableSubscribe(openId, templateId, scene)
        }
    }
}
