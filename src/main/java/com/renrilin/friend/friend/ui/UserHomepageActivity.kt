/*
 * Opens a user's homepage, showing either the signed-in user's own page or another user's page. A
 * caller starts it through startActivity or the route path. onCreate reads the user id, IM account
 * and optional tab type from the intent extras. createFragment then picks a fragment by comparing
 * them with the current user from IUserService, and showFragment puts it into the container
 * layout.
 */
package com.renrilin.friend.friend.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.renrilin.friend.common.arouter.friend.HomeTabType
import com.renrilin.friend.common.arouter.user.IUserService
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.ui.home.BaseUserHomepageFragment
import com.renrilin.friend.friend.ui.home.MyHomepageFragment
import com.renrilin.friend.friend.ui.home.UserHomepageFragment

@Route(path = "/friend/userHome")
class UserHomepageActivity : BaseActivity() {


    companion object {
        /**
         * Puts userId under USER_ID and accId under ACC_ID, the keys onCreate reads back; no tab
         * type is added, so a page opened this way gets a null HomeTabType.
         */
        fun startActivity(context: Context, userId: Long? = 0L, accId: String? = null) {
            val intent = Intent(context, UserHomepageActivity::class.java)
            intent.putExtra("USER_ID", userId)
            intent.putExtra("ACC_ID", accId)
            context.startActivity(intent)
        }
    }

    private var userId: Long? = 0L
    private var accId: String? = null
    private var homeTabType: HomeTabType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragment_container)
        userId = intent.getLongExtra("USER_ID", 0L)
        accId = intent.getStringExtra("ACC_ID")
        // The as? cast leaves homeTabType null when the extra is missing or holds another type.
        homeTabType = intent.getSerializableExtra("HomeTabType") as? HomeTabType

        val userHomepageFragment = createFragment()

        showFragment(userHomepageFragment)
    }

    private fun createFragment(): BaseUserHomepageFragment {
        return if (isMySelf()) {
            MyHomepageFragment.createMyHomepageFragment(homeTabType)
        } else {
            UserHomepageFragment.createUserHomepageFragment(userId ?: 0L, homeTabType, accId)
        }
    }


    /**
     * True when either the id or the IM account matches the current user, so a match on one of
     * them is enough to show the own-page fragment.
     */
    private fun isMySelf(): Boolean {
        return userId == ARouter.getInstance().navigation(IUserService::class.java).getUserId()
                || accId == ARouter.getInstance().navigation(IUserService::class.java).getImAccount()
    }

    private fun showFragment(fragment: BaseUserHomepageFragment) {
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.layoutFragment, fragment)
                .commit()
    }
}
