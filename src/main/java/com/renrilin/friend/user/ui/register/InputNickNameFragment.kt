/*
 * Runs the registration step where the user enters a nickname. The nickname is prefilled from the
 * UserInfo passed in the arguments, and every edit is written back into that same object. Pressing
 * the button checks the weighted length, then sends the name through ModifyInfoViewModel; its
 * userInfo LiveData then opens ChooseAvatarAndSexActivity. A separate path takes a third-party
 * bind result, copies the profile fields into both argument objects and routes to the avatar/sex
 * or birthday screen. onViewCreated must call initData before initView, because initView reads
 * loginUserInfo.
 */
package com.renrilin.friend.user.ui.register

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
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.renrilin.friend.common.emnu.GenderType
import com.renrilin.friend.common.helper.StatisticContent
import com.renrilin.friend.common.helper.StatisticsHelper
import com.renrilin.friend.common.helper.StringLengthInputFilter
import com.renrilin.friend.user.R
import com.renrilin.friend.user.api.UserInfo
import com.renrilin.friend.user.ui.modify.viewmodel.ModifyInfoViewModel
import com.renrilin.friend.user.ui.register.viewmodel.CheckThirdPartyInfoBindViewModel
import com.renrilin.friend.user.ui.register.viewmodel.ThirdPartyLoginInfo
import com.renrilin.widget.LoadingProgressDialog
import com.renrilin.widget.MyToast

class InputNickNameFragment() : Fragment() {
    /**
     * Shared mutable state: the text watcher, parseThirdPartyMap and the click handler all read or
     * write this same object, and it is later handed to the next activity.
     */
    private var loginUserInfo: UserInfo? = null
    /**
     * Assigned in initData, filled by parseThirdPartyMap, and passed unchanged to the next
     * activity otherwise.
     */
    private lateinit var thirdPartyLoginInfo: ThirdPartyLoginInfo

    private lateinit var viewModel: CheckThirdPartyInfoBindViewModel
    private lateinit var modifyInfoViewModel: ModifyInfoViewModel

    companion object {
        private const val USER_INFO = "USER_INFO"

        private const val THIRD_PARTY_LOGIN_INFO = "THIRD_PARTY_LOGIN_INFO"

        /**
         * Caps raw input through StringLengthInputFilter; the button separately checks a weighted
         * limit of 32 computed by getLength.
         */
        private const val MAX_NICKNAME_LENGTH = 16

        /**
         * Both objects travel as Serializable entries in the fragment arguments, so initData can
         * read them back after the fragment is recreated.
         */
        fun createFragment(loginUserInfo: UserInfo, thirdPartyLoginInfo: ThirdPartyLoginInfo): InputNickNameFragment {
            val inputNickNameFragment = InputNickNameFragment()
            val arguments = Bundle()

            arguments.putSerializable(USER_INFO, loginUserInfo)
            arguments.putSerializable(THIRD_PARTY_LOGIN_INFO, thirdPartyLoginInfo)

            inputNickNameFragment.arguments = arguments
            return inputNickNameFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.nickname_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: initView needs the data loaded by initData. The click listener uses
        // modifyInfoViewModel, which initViewModel assigns later in this same call, before any
        // click can arrive.
        StatisticsHelper.addEvent("register-name")
        initData()
        initView()
        setEventBinding()
        initViewModel()
    }

    private fun initViewModel() {
        // Both factories ignore modelClass and build their own type; the provider caches the
        // instance for this fragment, so create runs only when none is stored yet.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return CheckThirdPartyInfoBindViewModel() as T
            }
        }).get(CheckThirdPartyInfoBindViewModel::class.java)

        modifyInfoViewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ModifyInfoViewModel() as T
            }
        }).get(ModifyInfoViewModel::class.java)

        observerViewModel()
    }

    private fun observerViewModel() {
        // The pair holds the third-party profile map first and the platform name second.
        viewModel.bindThirdPartyInfo.observe(this, Observer { data ->
            if (data != null) {
                parseThirdPartyMap(data.first, data.second)
                gotoNextPersonalEditActivity()
            }
        })

        // The dialog is dismissed and the event tracked on every emission, including null.
        // Navigation happens only for a non-null result.
        modifyInfoViewModel.userInfo.observe(this, Observer { userInfo ->
            if (userInfo != null) {
                ChooseAvatarAndSexActivity.startActivity(context!!, loginUserInfo!!, thirdPartyLoginInfo)
            }
            LoadingProgressDialog.dismissDialog()
            StatisticsHelper.umengTrack(context!!, StatisticContent.UmengEvent.REG_NICK)
        })
    }

    private fun initData() {
        loginUserInfo = arguments?.getSerializable(USER_INFO) as UserInfo
        thirdPartyLoginInfo = arguments?.getSerializable(THIRD_PARTY_LOGIN_INFO) as ThirdPartyLoginInfo
    }

    private fun initView() {
        view!!.findViewById<TextView>(R.id.inputTipTitle).text = getString(R.string.hint_input_nickname)
        view!!.findViewById<TextView>(R.id.inputTip).text = getString(R.string.how_callyou_youlike)
        view!!.findViewById<EditText>(R.id.inputNormalText).hint = getString(R.string.hint_edit_input_nickname)

        // Places the cursor at the end of the prefilled name.
        val nickName = loginUserInfo?.nickName
        if (nickName != null) {
            view!!.findViewById<EditText>(R.id.inputNormalText).setText(nickName)
            view!!.findViewById<EditText>(R.id.inputNormalText).setSelection(nickName.length)
        }
        view!!.findViewById<EditText>(R.id.inputNormalText).filters = arrayOf(StringLengthInputFilter(MAX_NICKNAME_LENGTH))
        view!!.findViewById<Button>(R.id.mainButton).text = getString(R.string.next_step)
    }

    private fun setEventBinding() {
        view!!.findViewById<EditText>(R.id.inputNormalText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Keeps loginUserInfo.nickName in step with the field, so the value sent on click
                // is exactly what was typed, untrimmed.
                loginUserInfo?.nickName = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        view!!.findViewById<Button>(R.id.mainButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // An empty or all-whitespace name shows the "not empty" toast. Otherwise the
                // weighted length of the trimmed field text is checked.
                if (!loginUserInfo?.nickName?.trim().isNullOrEmpty()) {
                    val nickName = view!!.findViewById<EditText>(R.id.inputNormalText).text.toString()
                    // Example: "ab中文" gives 1+1+2+2 = 6, well under 32, so the request is sent.
                    val realLength = getLength(nickName.trim())
                    if (realLength > 32) {//最多为16个汉字
                        MyToast.showMsg(getString(R.string.input_nickname_tip))
                        return
                    }
                    LoadingProgressDialog.show(context)
                    // Only the nickname is sent; the other four arguments are null.
                    modifyInfoViewModel.modifyUserInfo(loginUserInfo?.nickName, null, null, null, null)
                } else {
                    MyToast.showMsg(getString(R.string.input_nickname_not_none))
                }
            }
        })
    }

    /**
     * Walks the string one UTF-16 unit at a time. Each unit in the CJK ideograph range U+4E00 to
     * U+9FA5 adds 2 and every other unit adds 1. An empty string returns 0, and a surrogate pair
     * counts as 2.
     */
    fun getLength(value: String): Int {
        var valueLength = 0
        val chinese = "[\u4e00-\u9fa5]"
        for (i in 0 until value.length) {
            val temp = value.substring(i, i + 1)
            if (temp.matches(chinese.toRegex())) {
                valueLength += 2
            } else {
                valueLength += 1
            }
        }
        return valueLength
    }

    private fun parseThirdPartyMap(thirdPartyMap: Map<String, String>, platform: String) {
        // Reads the keys name, iconurl, gender, access_token, openid and unionid; any missing key
        // yields null in the target field.
        loginUserInfo?.nickName = thirdPartyMap.get("name")
        loginUserInfo?.avatar = thirdPartyMap.get("iconurl")
        // Only the two exact gender strings map to MALE or FEMALE; anything else, including a
        // missing key, becomes UNKNOWN.
        loginUserInfo?.sex = if (thirdPartyMap.get("gender") == "男") {
            GenderType.MALE.sex
        } else if (thirdPartyMap.get("gender") == "女") {
            GenderType.FEMALE.sex
        } else {
            GenderType.UNKNOWN.sex
        }

        thirdPartyLoginInfo.accessToken = thirdPartyMap.get("access_token")
        thirdPartyLoginInfo.openId = thirdPartyMap.get("openid")
        thirdPartyLoginInfo.unionId = thirdPartyMap.get("unionid")
        thirdPartyLoginInfo.nickname = thirdPartyMap.get("name")
        thirdPartyLoginInfo.avatar = thirdPartyMap.get("iconurl")
        thirdPartyLoginInfo.platform = platform
    }

    /**
     * With a nickname present, a missing avatar or unknown sex leads to
     * ChooseAvatarAndSexActivity; otherwise ChooseBirthdayActivity is opened. An empty nickname
     * only shows a toast.
     */
    private fun gotoNextPersonalEditActivity() {
        if (!loginUserInfo?.nickName.isNullOrEmpty()) {
            view!!.findViewById<EditText>(R.id.inputNormalText).setText(loginUserInfo?.nickName)
            if (loginUserInfo?.sex == GenderType.UNKNOWN.sex || loginUserInfo?.avatar.isNullOrEmpty()) {
                ChooseAvatarAndSexActivity.startActivity(activity!!, loginUserInfo!!, thirdPartyLoginInfo)
            } else {
                ChooseBirthdayActivity.startActivity(activity!!, loginUserInfo!!, thirdPartyLoginInfo)
            }
        } else {
            MyToast.showMsg(getString(R.string.has_not_get_nickinfo))
        }
    }
}
