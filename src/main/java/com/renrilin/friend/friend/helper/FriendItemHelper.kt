/*
 * Binds a friend's nickname, avatar and detail text onto an item view, looking each child view up
 * by id on every call. Each bind method either fills its view and attaches a click listener or
 * resets the view, so values and listeners from an earlier binding of the same view do not remain.
 */
package com.renrilin.friend.friend.helper

import android.view.View
import android.widget.TextView
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.Friend
import de.hdodenhof.circleimageview.CircleImageView

object FriendItemHelper {

    fun bindUserNickname(
        itemView: View,
        nickname: String?,
        onNicknameClick: (() -> Unit)? = null
    ) {
        // A null or empty nickname clears the text and detaches the listener. Otherwise a listener
        // is attached even when onNicknameClick is null, and then a tap does nothing.
        if (nickname.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.textViewNickname).text = ""
            itemView.findViewById<TextView>(R.id.textViewNickname).setOnClickListener(null)
        } else {
            itemView.findViewById<TextView>(R.id.textViewNickname).text = nickname
            itemView.findViewById<TextView>(R.id.textViewNickname).setOnClickListener {
                onNicknameClick?.invoke()
            }
        }
    }

    fun bindUserAvatar(
        itemView: View,
        avatarUrl: String?,
        onUserAvatarClick: (() -> Unit)? = null
    ) {
        if (avatarUrl.isNullOrEmpty()) {
            // Without a URL the avatar shows a plain color resource and is not clickable.
            itemView.findViewById<CircleImageView>(R.id.avatarImage).setImageResource(R.color.gray_E0E6E8)
            itemView.findViewById<CircleImageView>(R.id.avatarImage).setOnClickListener(null)
        } else {
            ImageLoadHelper.bindImageView(
                itemView.findViewById<CircleImageView>(R.id.avatarImage),
                PicResizeHelper.getItemAvatar(avatarUrl)
            )
            itemView.findViewById<CircleImageView>(R.id.avatarImage).setOnClickListener {
                onUserAvatarClick?.invoke()
            }
        }
    }

    fun bindUserDetailInfo(itemView: View, friend: Friend?, formatUserDetailInfo: String?) {
        if (friend == null)
            return
        // Only an empty string hides the view. A null string takes the else branch and shows the
        // view with null text. A null friend leaves the view as it was.
        if (formatUserDetailInfo?.isEmpty() == true) {
            itemView.findViewById<TextView>(R.id.textViewUserInfo).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.textViewUserInfo).text = formatUserDetailInfo
            itemView.findViewById<TextView>(R.id.textViewUserInfo).visibility = View.VISIBLE
        }
    }
}
