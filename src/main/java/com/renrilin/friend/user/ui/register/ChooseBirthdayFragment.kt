/*
 * A registration step in which the user picks a birthday and then finishes sign-up. The arguments
 * from createFragment supply the UserInfo being filled in and the third-party login info.
 * onViewCreated reads them, fills the views, wires the listeners and then builds
 * ChooseBirthdayViewModel. A picked date is written as yyyy-MM-dd into selectText and
 * loginUserInfo.birthday. The main button calls finishRegister, whose loginData is passed to
 * LoginHelper.jumpByLoginData, while showLoadingBar toggles a loading dialog.
 */
package com.renrilin.friend.user.ui.register

import android.app.DatePickerDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renrilin.friend.common.helper.StatisticsHelper
import com.renrilin.friend.user.R
import com.renrilin.friend.user.api.UserInfo
import com.renrilin.friend.user.ui.DatePickerFragment
import com.renrilin.friend.user.ui.login.helper.LoginHelper
import com.renrilin.friend.user.ui.register.viewmodel.ChooseBirthdayViewModel
import com.renrilin.friend.user.ui.register.viewmodel.ThirdPartyLoginInfo
import com.renrilin.widget.LoadingProgressDialog
import com.renrilin.widget.MyToast
import kotlinx.android.synthetic.main.choose_brithday_fragment.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ChooseBirthdayFragment : Fragment() {

    companion object {
        private const val USER_INFO = "USER_INFO"
        private const val THIRD_PARTY_LOGIN_INFO = "THIRD_PARTY_LOGIN_INFO"
        fun createFragment(loginUserInfo: UserInfo, thirdPartyLoginInfo: ThirdPartyLoginInfo): ChooseBirthdayFragment{
            val fragment = ChooseBirthdayFragment()
            val arg = Bundle()
            arg.putSerializable(USER_INFO, loginUserInfo)
            arg.putSerializable(THIRD_PARTY_LOGIN_INFO, thirdPartyLoginInfo)
            fragment.arguments = arg
            return fragment
        }
    }
    /**
     * The date the picker opens on. It is null until the picker is first shown, then 1990-01-01,
     * and after that the last picked date, even one that was rejected.
     */
    var defaultDate: Date? = null

    private lateinit var viewModel: ChooseBirthdayViewModel

    private lateinit var loginUserInfo: UserInfo
    private lateinit var thirdPartyLoginInfo: ThirdPartyLoginInfo


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.choose_brithday_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatisticsHelper.addEvent("register-birth")
        // initData must run first, because initView, the listeners and the observers all read the
        // lateinit loginUserInfo.
        initData()
        initView()
        setEventBinding()
        initViewModel()
    }

    private fun initViewModel() {
        // The factory ignores modelClass and always builds a ChooseBirthdayViewModel.
        // ViewModelProviders keeps that instance per fragment, so it survives configuration
        // changes.
        viewModel = ViewModelProviders.of(this, object: ViewModelProvider.Factory{
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return ChooseBirthdayViewModel() as T
            }

        }).get(ChooseBirthdayViewModel::class.java)
        observerViewModel();
    }

    private fun observerViewModel() {
        // Null values are skipped. A non-null result goes to LoginHelper.jumpByLoginData together
        // with both stored objects.
        viewModel.loginData.observe(this, Observer {
           if(it != null) {
               LoginHelper.jumpByLoginData(context!!, it, loginUserInfo, thirdPartyLoginInfo)
           }
        })
        viewModel.showLoadingBar.observe(this, Observer {
            if(it != null) {
                showLoadingProgressDialog(it)
            }
        })
    }

    private fun login(context: Context?) {
        // Context is used only as a null check. finishRegister receives the stored objects, and
        // the finish event is logged after it returns.
        context?.let {
            viewModel.finishRegister(loginUserInfo, thirdPartyLoginInfo)
            StatisticsHelper.addEvent("register-finish", "")
        }
    }

    private fun showLoadingProgressDialog(isShow: Boolean) {
        if(isShow) LoadingProgressDialog.show(context)
        else LoadingProgressDialog.dismissDialog()
    }

    private fun initData() {
        // These casts are non-null, so arguments missing either key throw here.
        loginUserInfo = arguments?.getSerializable(USER_INFO) as UserInfo
        thirdPartyLoginInfo = arguments?.getSerializable(THIRD_PARTY_LOGIN_INFO) as ThirdPartyLoginInfo
    }

    private fun initView() {
        inputTipTitle.text = getString(R.string.hint_input_birthday)
        selectText.hint = getString(R.string.hint_input_birthday)
        // Any birthday already in loginUserInfo is shown. The text watcher is attached later, so
        // this line does not update the button's enabled state.
        selectText.text = loginUserInfo.birthday
        mainButton.text = getString(R.string.next_step)
    }

    private fun setEventBinding() {
        layoutInputSelector.setOnClickListener {
            showDatePicker()
        }
        selectText.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Every text change, including those from the date picker, enables the button only
                // for non-empty text and copies the text into loginUserInfo.birthday.
                mainButton.isEnabled = s.toString().isNotEmpty()
                loginUserInfo.birthday = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        mainButton.setOnClickListener {
            val birthDay = selectText.text.toString().trim()
            // The text is trimmed, so whitespace-only text counts as empty and shows a toast
            // instead of finishing.
            if(birthDay.isEmpty()){
                MyToast.showMsg("请选择生日")
                return@setOnClickListener
            }
            login(activity)
        }
    }

    private fun showDatePicker() {
        if (defaultDate == null) {
            val calendar = Calendar.getInstance()
            // Calendar months are zero-based, so 0 is January. Only date fields are set, so the
            // current time of day is kept.
            calendar.set(1990, 0, 1)
            val time = calendar.timeInMillis
            defaultDate = Date(time)
        }

        DatePickerFragment.show(childFragmentManager, defaultDate, DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            // Picked dates later than one second ago are rejected
            val dateLimit = Date().time - 1000
            val calendar = Calendar.getInstance()
            // set keeps the current hour, minute and second. Picking today therefore gives a time
            // of about now, which is above dateLimit and is rejected. Picking yesterday gives
            // about now minus 86,400,000 ms and is accepted.
            calendar.set(year, monthOfYear, dayOfMonth)
            val time = calendar.timeInMillis
            // defaultDate is updated before the check, so the next picker opens on this date even
            // when it is rejected.
            defaultDate = Date(time)
            calendar.time = Date()
            calendar.set(Calendar.HOUR, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            if (time <= dateLimit) {
                // The date is stored as, for example, 1990-01-01. Setting selectText also fires
                // the watcher, which writes the same string into birthday.
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                val timeStr = simpleDateFormat.format(Date(time))
                selectText.text = timeStr
                loginUserInfo.birthday = timeStr
            } else {
                MyToast.showMsg("不能选择生日在今天之后哦")
            }
        })
    }
}
