/*
 * Runs the password login screen. initData restores the user info, third-party login info and
 * share user id from the fragment arguments. Text watchers on the phone and password fields decide
 * whether the login button is enabled. A click sends the credentials to LoginByPwdViewModel, and
 * the observer on its loginData passes a non-null result, with the updated user info, to
 * LoginHelper for navigation. onViewCreated calls initData, initView, setEventBinding and
 * initViewModel in that order.
 */
package com.renrilin.friend.user.ui.login

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.renrilin.friend.common.extension.setSpanText
import com.renrilin.friend.user.R
import com.renrilin.friend.user.api.UserInfo
import com.renrilin.friend.user.ui.login.helper.LoginHelper
import com.renrilin.friend.user.ui.login.helper.NoviceGuideHelper
import com.renrilin.friend.user.ui.login.viewmodel.LoginByPwdViewModel
import com.renrilin.friend.user.ui.register.viewmodel.ThirdPartyLoginInfo
import kotlinx.android.synthetic.main.fragment_login.*

class LoginByPwdFragment : Fragment() {

    companion object {
        private const val USER_INFO = "USER_INFO"
        private const val THIRD_PARTY_LOGIN_INFO = "THIRD_PARTY_LOGIN_INFO"
        private const val SHARE_USERID = "SHARE_USERID"
        /**
         * shareUserId is non-null here because the activity has already replaced a missing id with
         * 0.
         */
        fun createFragment(loginUserInfo: UserInfo, shareUserId: Long, thirdPartyLoginInfo: ThirdPartyLoginInfo): LoginByPwdFragment {
            val fragment = LoginByPwdFragment()
            val bundle = Bundle()
            bundle.putSerializable(USER_INFO, loginUserInfo)
            bundle.putSerializable(THIRD_PARTY_LOGIN_INFO, thirdPartyLoginInfo)
            bundle.putLong(SHARE_USERID, shareUserId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var viewModel: LoginByPwdViewModel
    private lateinit var loginUserInfo: UserInfo
    private lateinit var thirdPartyLoginInfo: ThirdPartyLoginInfo
    // This is null only if the fragment has no arguments. Otherwise it holds the stored id, which
    // is 0 when none was given.
    private var shareUserId: Long? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
        setEventBinding()
        initViewModel()
    }

    private fun initViewModel() {
        // The factory builds the view model with no constructor arguments. The cast to T is
        // unchecked and relies on only LoginByPwdViewModel being requested.
        viewModel = ViewModelProviders.of(this,
                object :ViewModelProvider.Factory{
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        return LoginByPwdViewModel() as T
                    }

                }).get(LoginByPwdViewModel::class.java)
        observerModel()
    }

    private fun observerModel() {
        // The fragment is the lifecycle owner, so LiveData delivers updates only while the
        // fragment is at least started.
        viewModel.loginData.observe(this, Observer {
            if (it != null) {
                // The trimmed field text overwrites the phone number in loginUserInfo before it
                // goes to LoginHelper, so navigation gets the number that was entered.
                loginUserInfo.phoneNum = inputPhoneNum.text.toString().trim()
                LoginHelper.jumpByLoginData(context!!, it, loginUserInfo, thirdPartyLoginInfo)
            }
        })
    }

    private fun initData() {
        loginUserInfo = arguments?.getSerializable(USER_INFO) as UserInfo
        thirdPartyLoginInfo = arguments?.getSerializable(THIRD_PARTY_LOGIN_INFO) as ThirdPartyLoginInfo
        shareUserId = arguments?.getLong(SHARE_USERID)
    }

    private fun initView() {
        userAgreementAndPrivacy.setSpanText(R.string.register_useragreement_privacypolicy,
                R.color.colorPrimary, 7, 11,
                null, R.color.colorPrimary, 12, 16, null)
        mainButton.isEnabled = false
        mainButton.text = getString(R.string.login)
        changeLoginWay.text = getString(R.string.verifycode_login)
        // INVISIBLE hides the third-party login area but keeps its space in the layout.
        layoutThirdPartyLogin.visibility = View.INVISIBLE
        // A saved phone number is prefilled with the cursor at its end. The watchers are attached
        // later in setEventBinding, so prefilling does not enable the button, which stays off
        // until a password is typed.
        if (UserPreferences.loginPhoneNum.isNotEmpty()) {
            inputPhoneNum.setText(UserPreferences.loginPhoneNum)
            inputPhoneNum.setSelection(inputPhoneNum.text.length)
        }
    }

    private fun setEventBinding() {
        // login is allowed once a password is entered and the phone number has 11 digits
        inputPassWord.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mainButton.isEnabled = s.toString().isNotEmpty() && inputPhoneNum.text.length == 11
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // This applies the same rule as the password watcher. For example, 11 characters with a
        // non-empty password enables the button, and 10 characters disables it. The length is
        // checked on the raw text, not the trimmed text.
        inputPhoneNum.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mainButton.isEnabled = inputPassWord.text.toString().isNotEmpty() && inputPhoneNum.text.length == 11
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        mainButton.setOnClickListener {
            // Sends the raw, untrimmed field text along with the share type and shareUserId, which
            // is 0 when no id was passed.
            viewModel.loginByPassWord(inputPhoneNum.text.toString(), inputPassWord.text.toString(), NoviceGuideHelper.getShareType(), shareUserId)
        }
        changeLoginWay.setOnClickListener {
            // Switching the login method goes back through the host activity's back handling
            // instead of starting a new screen.
            activity?.onBackPressed()
        }
    }

}
