/*
 * Shows a full-screen dialog that previews a user's avatar and, when enabled, lets the user pick a
 * replacement picture. createFragment packs the image URL and the enable flag into the arguments.
 * onViewCreated then reads them in initData and builds the screen in initView. The change button
 * hands this fragment to PictureTakeHelper, so the picker result comes back through
 * onActivityResult. There the first picked item's cutPath is passed to onChooseAvatarCallBack
 * after the dialog is dismissed.
 */
package com.renrilin.friend.friend.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.PictureSelector
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.PictureTakeHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.friend.R

class AvatarPreviewFragment : DialogFragment() {

    /**
     * Set by the host to receive the cutPath of the first picked picture; if it is null, a
     * successful pick still closes the dialog but nothing is reported.
     */
    var onChooseAvatarCallBack: ((String) -> Unit)? = null

    private var rootView: View? = null
    private var avatarImgUrl: String? = null
    /**
     * Nullable on purpose: it stays null until initData runs, and only a value of true reveals the
     * change button.
     */
    private var enableAvatarChoose: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the full-screen dialog theme before the dialog is created; setStyle has no
        // effect once the dialog exists.
        setStyle(STYLE_NORMAL, R.style.dialog_fullscreen)
    }

    ///////////////////////////////////////////////////////////////////////////
    // 初始化数据和界面相关的方法
    ///////////////////////////////////////////////////////////////////////////

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_avatar_preview, container, false)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initData()
        initView()
    }

    private fun initData() {
        // With no arguments both values stay null, so no image is loaded and the change button
        // stays hidden.
        avatarImgUrl = arguments?.getString(AVATAR_URL)
        enableAvatarChoose = arguments?.getBoolean(ENABLE_AVATAR_CHOOSE, false)
    }

    private fun initView() {
        (view!!.findViewById<ImageView>(R.id.avatarImage)).apply {
            // Makes the image area square to the screen width, so a screen width of 1080 gives an
            // image height of 1080.
            layoutParams.height = ScreenHelper.screenWidth
        }
        avatarImgUrl?.let {
            // Passes two URL variants that PicResizeHelper builds from the same source URL.
            ImageLoadHelper.bindImageView(
                this.view!!.findViewById(R.id.avatarImage),
                PicResizeHelper.getW7Url(it),
                PicResizeHelper.getW4Url(it)
            )
        }
        // Compared with true because the flag is a nullable Boolean; null or false leaves the
        // button at its layout visibility.
        if (enableAvatarChoose == true) {
            view!!.findViewById<Button>(R.id.changeAvatarBtn).apply {
                visibility = View.VISIBLE
            }
            view!!.findViewById<Button>(R.id.changeAvatarBtn).setOnClickListener {
                showChooseDialog()
            }
        }

        // Tapping anywhere on the root view closes the preview; the allowing-state-loss variant
        // avoids an exception if the state is already saved.
        rootView?.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    private fun showChooseDialog() {
        // Passes this fragment rather than its activity, so the result is routed to this
        // fragment's onActivityResult.
        PictureTakeHelper.takeSinglePhotoWithCameraCrop(this, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled picks, other request codes and missing data are all ignored, and in those
        // cases the dialog stays open.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            val result = PictureSelector.obtainMultipleResult(data)
            if (result.isNotEmpty()) {
                // Dismisses before invoking the callback, so the host receives the path after the
                // preview has been asked to close.
                dismissAllowingStateLoss()
                onChooseAvatarCallBack?.invoke(result[0].cutPath)
            }
        }
    }

    companion object {

        const val AVATAR_URL = "AVATAR_URL"
        const val ENABLE_AVATAR_CHOOSE = "ENABLE_AVATAR_CHOOSE"

        /**
         * Values travel in the arguments Bundle so they survive the fragment being recreated;
         * enableAvatarChoose defaults to false.
         */
        fun createFragment(
            avatarImgUrl: String?,
            enableAvatarChoose: Boolean = false
        ): AvatarPreviewFragment {
            return AvatarPreviewFragment().apply {
                arguments = Bundle().apply {
                    putString(AVATAR_URL, avatarImgUrl)
                    putBoolean(ENABLE_AVATAR_CHOOSE, enableAvatarChoose)
                }
            }
        }
    }
}
