/*
 * Hosts ImageShowFragment to show a local image for an account, optionally with a shared-element
 * transition. start builds the intent through createIntent. That method returns null when the
 * context, path or account is null, and in that case nothing is launched. onCreate reads the same
 * extras back and attaches the fragment to layoutFragment only when createFragment returns one.
 */
package com.netease.nim.uikit.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.view.View
import com.netease.nim.uikit.R
import com.renrilin.friend.common.base.BaseActivity

/**
 * 图片显示
 */
class ImageShowActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        val account = intent.getStringExtra("account")
        val localPath = intent.getStringExtra("localPath")
        val fragment = ImageShowFragment.createFragment(account, localPath)
        if (fragment != null) {
            // commitAllowingStateLoss lets the transaction proceed even if the activity state has
            // already been saved.
            supportFragmentManager.beginTransaction().replace(R.id.layoutFragment, fragment).commitAllowingStateLoss()
        }
    }

    override fun onBackPressed() {
        // Plays the reverse shared-element transition back to the source view where available,
        // then finishes.
        ActivityCompat.finishAfterTransition(this)
    }


    companion object {
        @JvmStatic
        fun start(activity: Activity?, sharedElement: View?, account: String?, localPath: String?) {
            if (activity != null) {
                createIntent(activity, account, localPath)?.run {
                    if (sharedElement != null) {
                        // The transition name has to match the one ImageShowFragment sets on its
                        // drag layout for the shared element to animate.
                        val bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedElement, activity.getString(R.string.share_transition_name)).toBundle()
                        ActivityCompat.startActivity(activity, this, bundle)
                    } else {
                        activity.startActivity(this)
                    }
                }
            }

        }

        private fun createIntent(context: Context?, account: String?, localPath: String?): Intent? {
            return context?.run {
                localPath?.run {
                    account?.run {
                        val intent = Intent(context, ImageShowActivity::class.java)
                        intent.putExtra("localPath", localPath)
                        intent.putExtra("account", account)
                        // Makes the intent the result of the nested run chain; any null link above
                        // yields null instead.
                        this@Companion.run { return@run intent }
                    }
                }
            }
        }
    }

}
