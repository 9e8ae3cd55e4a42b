/*
 * Handles the "/video/videoPlay" route. It puts a VideoSinglePlayFragment in the container layout
 * and passes the "key_url" intent extra through.
 */
package com.renrilin.friend.video.ui

import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.video.R

@Route(path = "/video/videoPlay")
class VideoSinglePlayActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        val videoUrl = intent.getStringExtra("key_url")
        // The transaction commits even if the activity state was already saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.layoutFragment, VideoSinglePlayFragment.createFragment(videoUrl)).commitAllowingStateLoss()
    }
}
