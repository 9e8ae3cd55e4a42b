/*
 * Lets the user type the text shown in a captcha image and checks it for a phone number through
 * CheckCaptchaViewModel. It reuses a shared input layout, hiding the phone and code rows and
 * showing the captcha row and image. The main button sends the input and tapping the image asks
 * for a new captcha. The view model's LiveData drives the results: a new URL reloads the image,
 * and success ends the host activity with RESULT_OK.
 */
package com.renrilin.friend.user.ui.login

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.user.R
import com.renrilin.friend.user.ui.login.viewmodel.CheckCaptchaViewModel
import com.renrilin.friend.user.widget.CountDownButton
import com.renrilin.widget.MyToast

class CheckCaptchaFragment: Fragment() {

    companion object {
        private const val PHONE_NUM = "PHONE_NUM"
        private const val CAPTCHA_URL = "CAPTCHA_URL"

        /**
         * Both values are stored in arguments so they survive fragment re-creation, and initData
         * reads them back.
         */
        fun createFragment(phoneNum: String, captchaUrl: String): CheckCaptchaFragment {
            val fragment = CheckCaptchaFragment()
            val bundle = Bundle()
            bundle.putString(PHONE_NUM, phoneNum)
            bundle.putString(CAPTCHA_URL, captchaUrl)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var viewModel: CheckCaptchaViewModel
    /**
     * Both stay null until initData reads the arguments. While phoneNum is null, both click
     * handlers do nothing.
     */
    private var phoneNum: String? = null
    private var captchaUrl: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_check_input, container, false)
    }

    /**
     * Order matters. initData must run before initView, which loads captchaUrl. initViewModel sets
     * viewModel, which the click listeners bound just before only read when tapped.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
        setEventBinding()
        initViewModel()
    }

    private fun initViewModel() {
        // The custom factory builds CheckCaptchaViewModel with no arguments, and
        // ViewModelProviders keeps one instance per fragment across configuration changes.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return CheckCaptchaViewModel() as T
            }
        }).get(CheckCaptchaViewModel::class.java)
        observerModel()
    }

    private fun observerModel() {
        // With the fragment as lifecycle owner, updates arrive only while it is started. On
        // success, RESULT_OK with an empty Intent goes back to the caller of
        // startActivityForResult.
        viewModel.checkCaptchaSuccess.observe(this, Observer {
            val intent = Intent()
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
        })
        viewModel.getCaptchaAgainUrl.observe(this, Observer {
            setCaptchaImage(it)
        })
    }

    private fun initData() {
        phoneNum = arguments?.getString(PHONE_NUM)
        captchaUrl = arguments?.getString(CAPTCHA_URL)
    }

    private fun initView() {
        view!!.findViewById<TextView>(R.id.inputTipTitle).text = getString(R.string.hint_input_captcha)
        view!!.findViewById<TextView>(R.id.inputTip).text = getString(R.string.input_captcha_tip)
        view!!.findViewById<View>(R.id.layoutInputPhoneNum).visibility = View.GONE
        view!!.findViewById<View>(R.id.layoutInputVerifyCode).visibility = View.GONE
        view!!.findViewById<View>(R.id.layoutInputCaptcha).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.captchaImage).visibility = View.VISIBLE
        setCaptchaImage(captchaUrl)
        view!!.findViewById<Button>(R.id.mainButton).text = getString(R.string.check_verify)
        view!!.findViewById<CountDownButton>(R.id.countdownButton).visibility = View.VISIBLE
        view!!.findViewById<CountDownButton>(R.id.countdownButton).setText(R.string.click_to_load_new_captcha)
        view!!.findViewById<CountDownButton>(R.id.countdownButton).setTextColor(ContextCompat.getColor(context!!, R.color.colorAccentText))
    }

    /**
     * A null URL leaves the current image in place.
     */
    private fun setCaptchaImage(captchaUrl: String?) {
        captchaUrl?.let {
            ImageLoadHelper.bindImageView(view!!.findViewById(R.id.captchaImage), it)
        }
    }

    private fun setEventBinding() {
        view!!.findViewById<Button>(R.id.mainButton).setOnClickListener {
            val input = view!!.findViewById<EditText>(R.id.inputVerifyCode)
            // Blank or whitespace-only input shows a toast and sends nothing. Otherwise the text
            // is sent as typed, without trimming.
            if (input.text.toString().trim().isEmpty()) {
                MyToast.showMsg(R.string.hint_input_captcha)
                return@setOnClickListener
            }
            phoneNum?.let {
                viewModel.checkCaptcha(it, input.text.toString())
            }
        }
        // Tapping the image requests a fresh captcha, and the new URL arrives through
        // getCaptchaAgainUrl.
        view!!.findViewById<ImageView>(R.id.captchaImage).setOnClickListener {
            phoneNum?.let {
                viewModel.getCaptchaAgain(it)
            }
        }
    }
}
