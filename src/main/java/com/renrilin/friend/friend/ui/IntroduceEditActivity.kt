/*
 * Hosts IntroduceImageTextFragment, reachable by route path or by the intent from createIntent,
 * and forwards the intent extras to it. onCreate reads every extra into fields first and only then
 * places the fragment, because the fragment is built from those fields.
 */
package com.renrilin.friend.friend.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.emnu.GenderType
import com.renrilin.friend.friend.R

@Route(path = "/friend/introduceEdit")
class IntroduceEditActivity : BaseActivity() {
    private var introduceId = 0L
    private var userId = 0L
    private var userAvatar: String? = null
    private var fromSource: Int? = null
    private var userSex = GenderType.MALE.sex
    private var forceRequestIntroduceInfo: Boolean? = false

    companion object {
        /**
         * Returns null when context is null. FROM_SOURCE and FORCE_REQUEST_INTRODUCE_INFO are not
         * set here, so initData falls back to -1 and false for them.
         */
        fun createIntent(context: Context?, userId: Long?, introduceId:Long?, userAvatar: String?, userSex: Int?): Intent? {
            return context?.run {
                val intent = Intent(context, IntroduceEditActivity::class.java)
                intent.putExtra("USER_ID", userId)
                intent.putExtra("INTRODUCE_ID", introduceId)
                intent.putExtra("USER_AVATAR", userAvatar)
                intent.putExtra("FROM_USER_SEX", userSex)
                return intent
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.introduce_activity)
        initData()
        initView()
    }

    private fun initData() {
        userId = intent.getLongExtra("USER_ID", 0)
        introduceId = intent.getLongExtra("INTRODUCE_ID", -1)
        userAvatar = intent.getStringExtra("USER_AVATAR")
        // Without this extra the sex becomes GenderType.UNKNOWN, replacing the MALE field default.
        userSex = intent.getIntExtra("FROM_USER_SEX", GenderType.UNKNOWN.sex)
        fromSource = intent.getIntExtra("FROM_SOURCE", -1)
        forceRequestIntroduceInfo = intent.getBooleanExtra("FORCE_REQUEST_INTRODUCE_INFO", false)
    }

    fun initView() {
        supportFragmentManager.beginTransaction().replace(R.id.layoutFragment, IntroduceImageTextFragment.createFragment(userId, introduceId, userAvatar, userSex, fromSource, forceRequestIntroduceInfo)).commitAllowingStateLoss()
    }

    /**
     * Every back press reports RESULT_OK to the caller before the default back handling runs.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }
}
