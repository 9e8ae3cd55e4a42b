/*
 * Routed entry point that fills layoutFragment with one of two list fragments. relationLevel 2
 * selects the common-user list. Any other value, including a missing extra, which reads as 0,
 * selects the recommend list. USER_ID defaults to 0.
 */
package com.renrilin.friend.message.ui

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.base.BaseFragment
import com.renrilin.friend.message.R

@Route(path = "/messageCore/service/personList")
class ChatRecommendUserListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        val userId = intent.getLongExtra("USER_ID", 0)
        if (intent.getIntExtra("relationLevel", 0) != 2) {
            val fragment = ChatRecommendUserListFragment.createFragment(userId)
            showFragment(fragment)
        } else {
            val fragment = ChatRecommendCommonUserListFragment.createFragment(userId)
            showFragment(fragment)
        }
    }

    private fun showFragment(fragment: BaseFragment) {
        // replace leaves only the new fragment in layoutFragment, and this also happens again
        // whenever onCreate runs after recreation.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.layoutFragment, fragment)
            .commitAllowingStateLoss()
    }
}
