/*
 * Shows a local video full screen and lets the user confirm sending it to an account.
 * createFragment stores the path and account as arguments. onViewCreated plays the path, wires the
 * action bar back button and the confirm button, and hides the button group while the
 * DragExitLayout is being dragged. Confirming posts a SendMessageEvent on the default EventBus,
 * with the file wrapped in VideoData. Both confirm and back go through exit, which hands off to
 * the host activity's onBackPressed.
 */
package com.netease.nim.uikit.ui

import android.os.Bundle
import android.support.constraint.Group
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.netease.nim.uikit.R
import com.netease.nim.uikit.event.SendMessageEvent
import com.netease.nim.uikit.event.VideoData
import com.renrilin.friend.common.base.BaseFragment
import com.renrilin.friend.common.extension.getColorValue
import com.renrilin.friend.common.videoplayer.CommonVideoPlayer
import com.renrilin.friend.common.widget.ActionBarView
import com.renrilin.friend.common.widget.DragExitLayout
import org.greenrobot.eventbus.EventBus
import java.io.File

class VideoShowFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_show_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val path = arguments?.getString(KEY_PATH)
        val account = arguments?.getString(KEY_ACCOUNT)

        // Without a path nothing is loaded and no listener is attached, so the buttons and drag
        // callbacks stay inert.
        if (path == null) return

        // The same path serves as both the cover image source and the playback source.
        getView()!!.findViewById<CommonVideoPlayer>(R.id.videoView).loadCoverImage(path)
        getView()!!.findViewById<CommonVideoPlayer>(R.id.videoView).startPlay(path)

        getView()!!.findViewById<ActionBarView>(R.id.actionBar).setMenuIconColor(getColorValue(R.color.white))
        getView()!!.findViewById<ActionBarView>(R.id.actionBar).setBackIconColor(getColorValue(R.color.white))
        getView()!!.findViewById<ActionBarView>(R.id.actionBar).setClickBackListener { exit() }

        getView()!!.findViewById<Button>(R.id.buttonConfirm).setOnClickListener {
            // The event carries the account and file read from the arguments; the post comes
            // before exit so it is sent before the screen closes.
            EventBus.getDefault().post(SendMessageEvent(account, VideoData(File(path))))
            exit()
        }

        // Hide the buttons while dragging, show them again once the drag is recovered
        getView()!!.findViewById<DragExitLayout>(R.id.dragLayout).setOnDragStateListener(object : DragExitLayout.OnDragStateListener {
            override fun onDrag() {
                // Visibility is checked first so the assignment happens only when the state
                // actually changes.
                if (getView()!!.findViewById<Group>(R.id.buttonGroup).visibility == View.VISIBLE) {
                    getView()!!.findViewById<Group>(R.id.buttonGroup).visibility = View.GONE
                }
            }

            override fun onRecover() {
                // Restores the buttons only if a drag hid them, mirroring onDrag.
                if (getView()!!.findViewById<Group>(R.id.buttonGroup).visibility != View.VISIBLE) {
                    getView()!!.findViewById<Group>(R.id.buttonGroup).visibility = View.VISIBLE
                }
            }

            override fun onExit() {
            }
        })

    }

    private fun exit() {
        // Going through the activity runs its back handling, which plays the reverse transition
        // and releases players. If the fragment is detached, activity is null and nothing happens.
        activity?.onBackPressed()
    }

    companion object {

        /**
         * These keys serve as both the Intent extra names in VideoShowActivity and the fragment
         * argument names.
         */
        const val KEY_PATH = "localPath"
        const val KEY_ACCOUNT = "account"

        /**
         * Returns a configured fragment only when both values are non-null and null otherwise. The
         * BaseFragment return type lets the activity treat it generically.
         */
        fun createFragment(account: String?, localPath: String?): BaseFragment? {
            if (localPath != null) {
                if (account != null) {
                    val fragment = VideoShowFragment()
                    val arguments = Bundle()
                    arguments.putString(KEY_PATH, localPath)
                    arguments.putString(KEY_ACCOUNT, account)
                    fragment.arguments = arguments
                    return fragment
                }
            }
            return null
        }

    }
}
