/*
 * Shows a dialog about a shared user, filling in avatar, nickname, friend count and a title chosen
 * from sex and make-friend type, and reports the user's choice through a Boolean callback. The
 * constructor sets the content view first, because every later step looks up views in it: it then
 * sizes the window, wires the clicks and binds the data. True means start introducing; the OK
 * button, dismissal and the back key report false.
 */
package com.renrilin.friend.friend.ui

import android.app.Dialog
import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.garrevik.framework.imageloader.ImageLoader
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.ShareUserData
import de.hdodenhof.circleimageview.CircleImageView

class IntroduceFriendDialog(context: Context, shareUserData: ShareUserData, callback: ((Boolean) -> Unit)) : Dialog(context, R.style.CustomDialog_1) {
    /**
     * Kept as a field so that onKeyDown, which runs outside the constructor, can report a back
     * press.
     */
    var callback: ((Boolean) -> Unit)
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_introduce_friend, null)
        this.callback = callback
        setContentView(view)
        initview(context)
        initClick(callback)
        initData(context, shareUserData)
    }

    private fun initview(context: Context) {
        val window = window!!
        val lp = window.attributes
        val screenWidth = context.resources.displayMetrics.widthPixels
        // The width is 90 percent of the screen, for example 972 px on a 1080 px wide display; the
        // height stays as the layout sets it.
        lp.width = (0.90 * screenWidth).toInt()
        window.attributes = lp
    }

    private fun initData(context: Context, shareUserData: ShareUserData) {
        shareUserData.apply {
            // With no avatar the image view stays as laid out; the friend count is likewise
            // written only when it is present.
            avatar?.let { ImageLoader.instance().loadImage(findViewById<CircleImageView>(R.id.friendAvatarImageView), it) }
            findViewById<TextView>(R.id.friendNickNameTextView).text = nickname
            setSexText(context, sex, makeFriendType)
            friendsTotal?.let {
                findViewById<TextView>(R.id.friendNumView).text = context.getString(R.string.friend_circle_num, friendsTotal)
            }

        }
    }

    /**
     * The introduce button is hidden here. A sex of 0, 1 or 2 picks the pronoun formatted into the
     * title; any other value, including null, leaves the title text untouched.
     */
    private fun setSexText(context: Context, sex: Int?, makeFriendType:Int?) {
        findViewById<Button>(R.id.startIntroduceButton).visibility = View.GONE
        when (sex) {
            0 -> {
                findViewById<TextView>(R.id.title).text = context.getString(getMakeFriendResId(makeFriendType), "TA")
            }
            1 -> {
                findViewById<TextView>(R.id.title).text = context.getString(getMakeFriendResId(makeFriendType), "她")
            }
            2 -> {
                findViewById<TextView>(R.id.title).text = context.getString(getMakeFriendResId(makeFriendType), "他")
            }
        }
    }

    /**
     * Type 1 selects the already-friends title; every other value, null included, selects the
     * introduce title.
     */
    private fun getMakeFriendResId(makeFriendType: Int?) : Int {
        return when (makeFriendType) {
            1 -> R.string.he_is_you_friend_now
            else -> R.string.introduce_friend_title_v
        }
    }

    private fun initClick(callback: ((Boolean) -> Unit)) {
        setOnDismissListener {
            callback.invoke(false)
        }
        findViewById<Button>(R.id.okBtn).setOnClickListener {
            callback.invoke(false)
            dismiss()
        }
        findViewById<Button>(R.id.startIntroduceButton).setOnClickListener {
            callback.invoke(true)
            dismiss()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            callback.invoke(false)
            dismiss()
        }
        // Returning false leaves the key event unconsumed.
        return false
    }
}
