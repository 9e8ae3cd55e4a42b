/*
 * Opens a screen with a titled action bar whose body is a SelectFriendAddIntroduceFragment. The
 * fragment is installed with a fade transition every time onCreate runs, so on recreation it
 * replaces whatever the container already holds.
 */
package com.renrilin.friend.friend.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.helper.StatusBarHelper
import com.renrilin.friend.common.widget.ActionBarView
import com.renrilin.friend.friend.R

class SelectFriendAddIntroduceActivity : BaseActivity() {
    companion object {
        /**
         * A null context makes this a no-op because of the safe call.
         */
        fun startActivity(context: Context?) {
            context?.startActivity(Intent(context, SelectFriendAddIntroduceActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_friend_add_introduce)
        initActionBarLayout()
        showFragment()
    }

    private fun initActionBarLayout() {
        StatusBarHelper.setPaddingSmart(this, findViewById<ActionBarView>(R.id.layoutActionBar))
        findViewById<ActionBarView>(R.id.layoutActionBar).setTitle(getString(R.string.write_introduce))

    }

    private fun showFragment() {
        val fragment = SelectFriendAddIntroduceFragment()
        val transaction = supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
        transaction.replace(R.id.fragment_container, fragment).commit()
    }
}
