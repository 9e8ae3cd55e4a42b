/*
 * Collects the phone number to bind after a third-party login, checks it, and moves on to the code
 * screen. createFragment packs the login user, share user id and third-party info into arguments,
 * which initData reads back in onViewCreated. The main button validates the number locally and
 * asks the view model to check it; the isUserValid result either opens the slide dialog or shows
 * the register error. When the slide passes, the number is stored on the login user and
 * CheckVerifyCodeActivity starts with the number, the slide token and the carried data.
 */
package com.renrilin.friend.user.ui.login

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.renrilin.friend.user.R
import com.renrilin.friend.user.api.UserInfo
import com.renrilin.friend.user.helper.SlideVerfyCodeHelper
import com.renrilin.friend.user.ui.login.helper.RegisterDialogHelper
import com.renrilin.friend.user.ui.login.helper.ValidPhoneNumHelper
import com.renrilin.friend.user.ui.login.viewmodel.CheckPhoneNumberViewModel
import com.renrilin.friend.user.ui.register.viewmodel.ThirdPartyLoginInfo

/**
 * 第三方登录未绑定手机号时，输入手机号，校验通过并滑动验证后进入验证码页
 */
class CheckPhoneNumFragment : Fragment() {

    companion object {
        private const val USER_INFO = "USER_INFO"
        private const val THIRD_PARTY_LOGIN_INFO = "THIRD_PARTY_LOGIN_INFO"
        private const val SHARE_USERID = "SHARE_USERID"

        /**
         * The fragment manager keeps arguments, so these values come back when the fragment is
         * recreated.
         */
        fun createFragment(loginUserInfo: UserInfo, shareUserId: Long, thirdPartyLoginInfo: ThirdPartyLoginInfo): Fragment {
            val fragment = CheckPhoneNumFragment()
            val bundle = Bundle()
            bundle.putSerializable(USER_INFO, loginUserInfo)
            bundle.putSerializable(THIRD_PARTY_LOGIN_INFO, thirdPartyLoginInfo)
            bundle.putLong(SHARE_USERID, shareUserId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var viewModel: CheckPhoneNumberViewModel
    private lateinit var loginUserInfo: UserInfo
    private lateinit var thirdPartyLoginInfo: ThirdPartyLoginInfo
    /**
     * null only when there are no arguments; a missing key reads as 0.
     */
    private var shareUserId: Long? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_check_input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData must fill the lateinit fields before anything uses them. The click handler
        // reads viewModel only when tapped, after initViewModel has set it.
        initData()
        initView()
        setEventBinding()
        initViewModel()
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return CheckPhoneNumberViewModel() as T
            }
        }).get(CheckPhoneNumberViewModel::class.java)
        // Observed with the fragment as lifecycle owner, so results stop arriving once it is
        // destroyed.
        observerModel()
    }

    private fun observerModel() {
        viewModel.isUserValid.observe(this, Observer {
            it?.let {
                // first says whether the number may go on; second is passed to the error dialog.
                if (it.first) {
                    showSlideDialog()
                } else {
                    RegisterDialogHelper.showRegisterErrorDialog(activity, it.second)
                }
            }
        })
    }

    private fun initData() {
        // The casts throw if a key is missing, so the fragment must be created through
        // createFragment.
        loginUserInfo = arguments?.getSerializable(USER_INFO) as UserInfo
        thirdPartyLoginInfo = arguments?.getSerializable(THIRD_PARTY_LOGIN_INFO) as ThirdPartyLoginInfo
        shareUserId = arguments?.getLong(SHARE_USERID)
    }

    private fun initView() {
        // Called from onViewCreated, when view is already set.
        view!!.findViewById<TextView>(R.id.inputTipTitle).text = getString(R.string.bind_phone_num)
        view!!.findViewById<TextView>(R.id.inputTip).text = getString(R.string.bind_phone_num_tip)
        view!!.findViewById<View>(R.id.layoutInputPhoneNum).visibility = View.VISIBLE
        view!!.findViewById<View>(R.id.layoutInputVerifyCode).visibility = View.GONE
        view!!.findViewById<View>(R.id.layoutInputCaptcha).visibility = View.GONE
        view!!.findViewById<Button>(R.id.mainButton).text = getString(R.string.get_verify_code)
    }

    private fun setEventBinding() {
        view!!.findViewById<Button>(R.id.mainButton).setOnClickListener {
            val phoneNum = getInputPhoneNum()
            // Invalid input stops here, and ValidPhoneNumHelper has already shown the toast.
            if (!ValidPhoneNumHelper.validInputNumber(phoneNum)) return@setOnClickListener
            viewModel.checkUserValid(phoneNum, shareUserId)
        }
    }

    private fun showSlideDialog() {
        // The number is read from the field again when the check result arrives, so any text
        // edited in between is what gets bound.
        val phoneNum = getInputPhoneNum()
        SlideVerfyCodeHelper.showSlideDialog(activity!!, phoneNum) { token ->
            loginUserInfo.phoneNum = phoneNum
            // context!! and activity!! require the fragment to still be attached when the slide
            // passes.
            CheckVerifyCodeActivity.startActivity(context!!, phoneNum, token, loginUserInfo, shareUserId, thirdPartyLoginInfo)
        }
    }

    private fun getInputPhoneNum(): String = view!!.findViewById<EditText>(R.id.inputPhoneNum).text.toString().trim()
}
