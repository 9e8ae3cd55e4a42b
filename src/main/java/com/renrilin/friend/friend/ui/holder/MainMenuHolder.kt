/*
 * Inflates the add-button panel and routes taps on its entries to five actions: writing an
 * introduction, adding a video tag, showing the identity dialog, opening the user's QR page and
 * opening the scan page. The holder is itself the click listener for all eight tappable views, and
 * onClick identifies the tapped view by looking each one up again in contentView. Every action
 * also calls clickCallback, so the owner hears of any handled tap.
 */
package com.renrilin.friend.friend.ui.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.renrilin.friend.common.arouter.friend.FriendRouter
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.dialog.SelectIdentityDialog
import com.renrilin.friend.friend.helper.VideoTagHelper
import com.renrilin.friend.friend.ui.SelectFriendAddIntroduceActivity
import com.renrilin.widget.IconFontTextView

class MainMenuHolder(val context: Context) : View.OnClickListener{


    /**
     * With a null root, the layout attributes on the layout's root element are not applied; the
     * caller attaches contentView to its own parent.
     */
    val contentView:View = LayoutInflater.from(context).inflate(R.layout.layout_main_add_button_panel,null)


    /**
     * Runs once for each handled tap; taps on other views never reach it.
     */
    var clickCallback:(()->Unit)? = null

    /**
     * For introduce, video and find person, the icon and its label both lead to the same action;
     * invite and scan have only a text view.
     */
    init {
        contentView.apply {
            findViewById<IconFontTextView>(R.id.iconTextIntroduce).setOnClickListener(this@MainMenuHolder)

            findViewById<TextView>(R.id.textWriteIntroduce).setOnClickListener(this@MainMenuHolder)

            findViewById<IconFontTextView>(R.id.iconTextVideo).setOnClickListener(this@MainMenuHolder)

            findViewById<TextView>(R.id.textVideo).setOnClickListener(this@MainMenuHolder)

            findViewById<IconFontTextView>(R.id.iconTextFindPerson).setOnClickListener(this@MainMenuHolder)

            findViewById<TextView>(R.id.textFindPerson).setOnClickListener(this@MainMenuHolder)

            findViewById<TextView>(R.id.textInviteFriends).setOnClickListener(this@MainMenuHolder)

            findViewById<TextView>(R.id.textScan).setOnClickListener(this@MainMenuHolder)
        }
    }

    override fun onClick(view: View?) {
        if (view == null) return

        // A view that matches none of the branches is ignored.
        when {
            view == contentView.findViewById<IconFontTextView>(R.id.iconTextIntroduce)
                    || view == contentView.findViewById<TextView>(R.id.textWriteIntroduce) -> writeIntroduce()

            view == contentView.findViewById<IconFontTextView>(R.id.iconTextVideo)
                    || view == contentView.findViewById<TextView>(R.id.textVideo)-> sendVideo()

            view == contentView.findViewById<IconFontTextView>(R.id.iconTextFindPerson)
                    || view == contentView.findViewById<TextView>(R.id.textFindPerson)-> findPerson()

            view == contentView.findViewById<TextView>(R.id.textInviteFriends)-> inviteFriends()

            view == contentView.findViewById<TextView>(R.id.textScan)->scanQr()
        }
    }

    private fun scanQr() {
        // Unlike the other actions, scanQr navigates before calling clickCallback.
        FriendRouter.goScanPage()
        clickCallback?.invoke()

    }

    private fun findPerson() {
        clickCallback?.invoke()
        SelectIdentityDialog.show(context)
    }

    private fun inviteFriends() {
        clickCallback?.invoke()
        FriendRouter.goMyQrPage()
    }

    private fun sendVideo() {
        clickCallback?.invoke()
        VideoTagHelper.addVideoTag(context,null,true)
    }

    /**
     * 写介绍
     */
    private fun writeIntroduce() {
        clickCallback?.invoke()
        SelectFriendAddIntroduceActivity.startActivity(context)
    }
}
