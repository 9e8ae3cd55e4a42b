/*
 * Shows a guide dialog that invites the user to write an introduce. The caller must assign a
 * GuideDataProvider before the view is created, and the dialog takes all its data from it. While
 * its view exists, the fragment is subscribed on the default EventBus. When an
 * IntroduceChangeEvent owned by the provider's user arrives, it routes to that user's home and
 * finishes the host activity. The OK button routes to the introduce editor with the provider's id,
 * avatar and sex. Neither the back key nor a tap outside closes the dialog.
 */
package com.renrilin.friend.friend.dialogguide

import android.app.Dialog
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.renrilin.friend.common.arouter.friend.FriendRouter
import com.renrilin.friend.common.emnu.GenderType
import com.renrilin.friend.common.extension.getColorValue
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.helper.SexHelper
import com.renrilin.friend.common.helper.ViewHelper
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.event.IntroduceChangeEvent
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class GuideAddIntroduceDialogFragment : DialogFragment() {

    /**
     * Must be assigned before onViewCreated. Otherwise the dialog dismisses itself there and
     * builds no content.
     */
    lateinit var dataProvider: GuideDataProvider

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Registration happens before onViewCreated can dismiss the dialog, and it is undone in
        // onDestroyView. Each view lifetime therefore registers and unregisters exactly once.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.dialog_guide_add_introduce, container, false)

    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Brought back by the system without its data (the activity shows a new one): it closes.
        if (!::dataProvider.isInitialized) return dismissAllowingStateLoss()
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.guide_dialog)
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val window = dialog.window
        // View.setPadding takes pixels. A padding of 60 on each side of a window that spans the
        // full width leaves a side margin whose size depends on screen density.
        window?.decorView?.setPadding(60, 0, 60, 0)
        val windowParams = window?.attributes
        windowParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = windowParams
        window?.setGravity(Gravity.CENTER)
        return dialog
    }

    @Subscribe
    fun addNewIntroduce(event: IntroduceChangeEvent){
        // Without the null check, a null user id could match a null owner. With it, only an
        // introduce owned by this user triggers the jump.
        if (dataProvider.userId != null && event.introduce.ownerUserId == dataProvider.userId){
            FriendRouter.goUserHome(event.introduce.ownerUserId)
            (activity)?.finish()
        }
    }

    private fun initView() {
        ImageLoadHelper.bindImageView(view!!.findViewById<CircleImageView>(R.id.imagePortrait),
                PicResizeHelper.getW3Url(dataProvider.userAvatar), R.color.gray_holder)

        ViewHelper.setTextViewGradient(view!!.findViewById<TextView>(R.id.textTitle),
                getColorValue(R.color.green_1bdfac), getColorValue(R.color.green_15d558))

        view!!.findViewById<FrameLayout>(R.id.layoutContent)
                .background = ViewHelper.buildDrawable(0, 0,
                getColorValue(R.color.white),
                ScreenHelper.dip2px(10F))

        view!!.findViewById<TextView>(R.id.textContent).text = getString(R.string.welcome_write_introduce)

        // A null count is treated as 0. For example, 3 shows the line, while 0, a negative number
        // or null hides it.
        if ((dataProvider.writeIntroduceUserNum ?: 0) > 0) {
            view!!.findViewById<TextView>(R.id.textIntroduceNum).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.textIntroduceNum)
                    .text = getString(R.string.write_introduce_num,
                    dataProvider.writeIntroduceUserNum,
                    SexHelper.getTaBySex(dataProvider.sex ?: GenderType.UNKNOWN.sex))

        } else {
            view!!.findViewById<TextView>(R.id.textIntroduceNum).visibility = View.GONE
        }

        // The button background is a gradient between the same two greens used for the title,
        // running from top-left to bottom-right.
        view!!.findViewById<TextView>(R.id.textOk).background =
                ViewHelper.buildDrawable(0, 0, intArrayOf(getColorValue(R.color.green_1bdfac),
                        getColorValue(R.color.green_15d558)),
                        ScreenHelper.dp2px(24), GradientDrawable.Orientation.TL_BR)
        view!!.findViewById<TextView>(R.id.textOk).setOnClickListener {
            // The dialog stays open after this tap. It leaves only through addNewIntroduce, which
            // finishes the whole activity once a matching event arrives.
            FriendRouter.goIntroduceEdit(dataProvider.userId, dataProvider.userAvatar, dataProvider.sex, null, null)
        }
    }
}
