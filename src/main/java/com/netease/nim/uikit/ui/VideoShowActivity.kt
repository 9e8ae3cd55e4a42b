/*
 * Hosts a video preview in one fragment container and can open it with a shared-element transition
 * from a tapped view. The companion's start builds the Intent only when both account and path are
 * present. onCreate reads those two extras back under the fragment's key constants and passes them
 * to VideoShowFragment.createFragment. Back navigation finishes with the reverse transition and
 * then releases all players held by GSYVideoManager, so leaving through the fragment's exit path
 * also stops playback.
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
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.renrilin.friend.common.base.BaseActivity

class VideoShowActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)

        val account = intent.getStringExtra(VideoShowFragment.KEY_ACCOUNT)
        val localPath = intent.getStringExtra(VideoShowFragment.KEY_PATH)

        val fragment = VideoShowFragment.createFragment(account, localPath)
        // createFragment returns null when either extra is missing, which leaves the container
        // empty instead of failing.
        if (fragment != null) {
            // commitAllowingStateLoss lets the transaction commit even after the activity's state
            // has been saved, accepting that it may be lost on restore.
            supportFragmentManager.beginTransaction().replace(R.id.layoutFragment, fragment).commitAllowingStateLoss()
        }
    }

    override fun onBackPressed() {
        // super is not called; finishAfterTransition runs the reverse shared-element animation
        // where supported and then finishes the activity.
        ActivityCompat.finishAfterTransition(this)
        GSYVideoManager.releaseAllVideos()
    }

    companion object {

        fun start(activity: Activity?, view: View?, account: String?, localPath: String?) {
            if (activity != null) {
                val context: Context = activity
                val intent = createIntent(context, account, localPath)
                if (intent != null) {
                    if (view != null) {
                        // The string resource share_transition_name is the shared element name
                        // that pairs the tapped view with its counterpart on the new screen.
                        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, activity.getString(R.string.share_transition_name))
                        ActivityCompat.startActivity(context, intent, options.toBundle())
                    } else {
                        // With no source view there is no shared element, so a plain start is
                        // used.
                        activity.startActivity(intent)
                    }
                }
            }
        }

        /**
         * Returns null if the context, path or account is null, and start then does nothing.
         */
        private fun createIntent(context: Context?, account: String?, localPath: String?): Intent? {
            if (context != null) {
                if (localPath != null) {
                    if (account != null) {
                        val intent = Intent(context, VideoShowActivity::class.java)
                        intent.putExtra(VideoShowFragment.KEY_PATH, localPath)
                        intent.putExtra(VideoShowFragment.KEY_ACCOUNT, account)
                        return intent
                    }
                }
            }
            return null
        }
    }

}
