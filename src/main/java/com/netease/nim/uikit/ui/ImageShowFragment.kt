/*
 * Shows a local image full screen so it can be confirmed before it is sent to an account.
 * onViewCreated reads the path and account from the arguments set by createFragment and loads the
 * image bounded by the screen size. It then wires the action bar back button, the drag-to-exit
 * layout and the confirm button. Dragging hides the button group, and recovering from the drag
 * shows it again. Confirming posts an ImageData SendMessageEvent on EventBus, then leaves through
 * the activity's back handling.
 */
package com.netease.nim.uikit.ui

import android.os.Build
import android.os.Bundle
import android.support.constraint.Group
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.nim.uikit.R
import com.netease.nim.uikit.event.ImageData
import com.netease.nim.uikit.event.SendMessageEvent
import com.renrilin.friend.common.arouter.video.IVideoService
import com.renrilin.friend.common.base.BaseFragment
import com.renrilin.friend.common.extension.getColorValue
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.widget.ActionBarView
import com.renrilin.friend.common.widget.DragExitLayout
import java.io.File
import org.greenrobot.eventbus.EventBus

/**
 * 图片显示
 */
class ImageShowFragment : BaseFragment() {
    /**
     * Copied from the arguments in onViewCreated; the edit path reads it when sending the edited
     * image.
     */
    private var account: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_show_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val localPath = arguments?.getString(KEY_PATH)
        account = arguments?.getString(KEY_ACCOUNT)

        localPath?.run {
            requireView().findViewById<ImageView>(R.id.imageView).run {
                // The load is bounded by the screen width and height.
                ImageLoadHelper.bindImageView(this, localPath, ScreenHelper.getScreenWidth(), ScreenHelper.getScreenHeight())
            }

        }

        requireView().findViewById<ActionBarView>(R.id.actionBar).setMenuIconColor(getColorValue(R.color.white))
        requireView().findViewById<ActionBarView>(R.id.actionBar).setBackIconColor(getColorValue(R.color.white))
        requireView().findViewById<ActionBarView>(R.id.actionBar).setClickBackListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                exit()
            }
        })
        // Set from LOLLIPOP on, to the same name that ImageShowActivity.start uses for the
        // shared element.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireView().findViewById<DragExitLayout>(R.id.dragLayout).transitionName = getString(R.string.share_transition_name)
        }
        requireView().findViewById<DragExitLayout>(R.id.dragLayout).setOnDragStateListener(object : DragExitLayout.OnDragStateListener {
            override fun onDrag() {
                // The visibility checks avoid setting a value that is already in place.
                if (requireView().findViewById<Group>(R.id.buttonGroup).visibility == View.VISIBLE) {
                    requireView().findViewById<Group>(R.id.buttonGroup).visibility = View.GONE
                }
            }

            override fun onRecover() {
                if (requireView().findViewById<Group>(R.id.buttonGroup).visibility != View.VISIBLE) {
                    requireView().findViewById<Group>(R.id.buttonGroup).visibility = View.VISIBLE
                }
            }

            // Finishing a drag-out needs no extra work in this fragment.
            override fun onExit() {

            }
        })

        requireView().findViewById<Button>(R.id.buttonConfirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                sendImageMessage(account, localPath)
            }

        })


    }

    private fun sendImageMessage(account: String?, localPath: String?) {
        // The image is wrapped as a File from its path and posted with the account; exit follows
        // once the event is on the bus.
        val messageData = ImageData(File(localPath))
        EventBus.getDefault().post(SendMessageEvent(account, messageData))
        exit()
    }

    // 编辑图片
    private fun startImageEdit(localPath: String?) {
        // Opens the image editor through the IVideoService resolved by ARouter; the edited path it
        // hands back is sent like a confirmed image.
        ARouter.getInstance().navigation(IVideoService::class.java).startImageEdit(context, localPath) {
            sendImageMessage(account, it)
        }
    }


    private fun exit() {
        // Goes through the activity's onBackPressed, which in ImageShowActivity runs
        // finishAfterTransition.
        activity?.onBackPressed()
    }

    companion object {
        @JvmField
        val KEY_ACCOUNT = "account"

        @JvmField
        val KEY_PATH = "localPath"

        @JvmStatic
        fun createFragment(account: String?, localPath: String?): BaseFragment? {
            // Returns null unless both the path and the account are non-null; ImageShowActivity
            // then adds no fragment.
            localPath?.run {
                account?.run {
                    val fragment = ImageShowFragment()
                    val bundle = Bundle()
                    bundle.putString(KEY_PATH, localPath)
                    bundle.putString(KEY_ACCOUNT, account)
                    fragment.arguments = bundle
                    // Returns the fragment from createFragment itself, skipping the null return
                    // below.
                    this@Companion.run {
                        return fragment
                    }
                }
            }
            return null
        }
    }
}
