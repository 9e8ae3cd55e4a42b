/*
 * Hosts CheckCaptchaFragment for a phone number and captcha image URL passed as extras. It is
 * started for a result, which the fragment sets when the check succeeds.
 */
package com.renrilin.friend.user.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.user.R

class CheckCaptchaActivity: BaseActivity() {

    companion object {
        private const val PHONE_NUM = "PHONE_NUM"
        private const val CAPTCHA_URL = "CAPTCHA_URL"

        /**
         * context must be an Activity because the launch casts it to call startActivityForResult.
         * requestCode comes back to that Activity's onActivityResult.
         */
        fun startActivityForResult(context: Context, phoneNum: String, captchaUrl: String?, requestCode: Int) {
            val intent = Intent(context, CheckCaptchaActivity::class.java)
            intent.putExtra(PHONE_NUM, phoneNum)
            intent.putExtra(CAPTCHA_URL, captchaUrl)
            (context as Activity).startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)

        val phoneNum = intent.getStringExtra(PHONE_NUM)
        val captchaUrl = intent.getStringExtra(CAPTCHA_URL)
        // If either extra is null or empty, no fragment is added and the container stays blank.
        if (!phoneNum.isNullOrEmpty() && !captchaUrl.isNullOrEmpty()) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.layoutFragment, CheckCaptchaFragment.createFragment(phoneNum, captchaUrl))
                .commit()
        }
    }
}
