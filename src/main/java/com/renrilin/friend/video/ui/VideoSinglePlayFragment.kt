/*
 * Plays a single video URL full-screen. createFragment stores the URL in the arguments;
 * onViewCreated starts SingleVideoPlayer with it and wires the close icon to back navigation.
 * Leaving the view releases playback.
 */
package com.renrilin.friend.video.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.renrilin.friend.common.base.BaseFragment
import com.renrilin.friend.common.helper.ShowTypeEnum
import com.renrilin.friend.video.R
import com.renrilin.friend.video.widget.SingleVideoPlayer
import com.renrilin.widget.IconFontTextView

class VideoSinglePlayFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_single_video_play, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without "key_url", neither playback nor the close handler is set up.
        arguments?.getString("key_url")?.let {
            this.view!!.findViewById<SingleVideoPlayer>(R.id.videoPlayer).startPlay(it, false, ShowTypeEnum.TYPE_DEFAULT, true)
            this.view!!.findViewById<IconFontTextView>(R.id.iconTextClose).setOnClickListener {
                activity?.onBackPressed()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This releases every video that GSYVideoManager tracks, not only this fragment's player.
        GSYVideoManager.releaseAllVideos()
    }

    companion object {
         fun createFragment(videoUrl: String): VideoSinglePlayFragment {
             val fragment = VideoSinglePlayFragment()
             fragment.arguments = Bundle().apply {
                 putString("key_url", videoUrl)
             }
             return fragment
         }
    }
}
