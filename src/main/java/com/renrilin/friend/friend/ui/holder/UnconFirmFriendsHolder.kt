/*
 * Shows one unconfirmed friend: the avatar, loaded only when it is present and non-empty, and the
 * friend count filled into a format string. A tap passes the bound info to onItemClick. Only the
 * constructor that takes onItemClick assigns it.
 */
package com.renrilin.friend.friend.ui.holder

import android.support.annotation.LayoutRes
import android.view.ViewGroup
import android.widget.TextView
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.FriendUserInfo
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.widget.RecyclerViewHolder
import de.hdodenhof.circleimageview.CircleImageView

class UnconFirmFriendsHolder : RecyclerViewHolder<FriendUserInfo> {

    private lateinit var onItemClick:(info:FriendUserInfo)->Unit

    constructor(viewGroup: ViewGroup, @LayoutRes layoutRes: Int) : super(viewGroup, layoutRes)

    constructor(viewGroup: ViewGroup, onItemClick:(info:FriendUserInfo)->Unit) : super(viewGroup, R.layout.item_unconfirm_friends){
        this.onItemClick = onItemClick
    }

    override fun onBind(userInfo: FriendUserInfo?) {
        if(userInfo == null) return

        // A null or empty avatar skips loading, so a recycled view keeps the image it showed
        // before.
        userInfo.avatar?.apply {
            if(isNotEmpty()) {
                ImageLoadHelper.bindImageView(itemView.findViewById<CircleImageView>(R.id.userIcon), PicResizeHelper.getW2Url(userInfo.avatar))
            }
        }

        // friendsTotal is substituted into the friend_num string resource.
        itemView.findViewById<TextView>(R.id.friendNum).text = itemView.context.getString(R.string.friend_num, userInfo.friendsTotal)

        itemView.setOnClickListener {
            onItemClick.invoke(userInfo)
        }

    }


}
