/*
 * Binds one child entry of a friends group: the portrait with a gray placeholder, the name, an age
 * and sex line, and the introduction count, which is hidden when it is zero. A tap opens the child
 * user's home page on the introduce tab, and taps that ClickHelper reports as fast are ignored.
 * bindItemViewBackground is separate from onBind, so the caller decides when the white background
 * is applied.
 */
package com.renrilin.friend.friend.ui.holder

import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import com.renrilin.friend.common.arouter.friend.FriendRouter
import com.renrilin.friend.common.arouter.friend.HomeTabType
import com.renrilin.friend.common.helper.ClickHelper
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.helper.ViewHelper
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.YouYouFriendsGroupBean
import com.renrilin.friend.friend.helper.UserInfoFormatHelper
import com.renrilin.widget.RecyclerViewHolder
import kotlinx.android.synthetic.main.item_youyou_friends_child.view.*

class YouYouFriendsChildHolder(viewGroup: ViewGroup?) : RecyclerViewHolder<YouYouFriendsGroupBean>(viewGroup,R.layout.item_youyou_friends_child){


    override fun onBind(data: YouYouFriendsGroupBean?) {
        // There is no early return on null data, so each field receives null through the safe
        // calls.
        ImageLoadHelper.bindImageView(itemView.imageChild, PicResizeHelper.getW4Url(data?.childUserPortrait),R.color.gray_holder)

        itemView.nicknameChild.text = data?.childUserName

        itemView.textSex.text = UserInfoFormatHelper.formatUserInfo(data?.childAge,data?.childSex,null)

        // A missing count counts as 0. For example, null or 0 hides the label, while 3 shows it
        // with 3 filled into friends_introduce.
        val introduceNum = data?.childIntroduceNum ?: 0

        if (introduceNum == 0) {
            itemView.textIntroduceNum.visibility = View.GONE
        } else {
            itemView.textIntroduceNum.visibility = View.VISIBLE
            itemView.textIntroduceNum.text = itemView.context.getString(R.string.friends_introduce,data?.childIntroduceNum)
        }

        itemView.setOnClickListener {
            // When isFastClick(500) returns true, the tap does nothing.
            if(ClickHelper.isFastClick(500)) return@setOnClickListener

            // The user id is read when the tap happens, from the data captured at bind time.
            FriendRouter.goUserHome(data?.childUserId,HomeTabType.INTRODUCE)
        }

    }

    // Replaces cardView's background with a white drawable built by ViewHelper, passing 10dp
    // converted to pixels.
    fun bindItemViewBackground() {
        itemView.cardView.background = ViewHelper.buildDrawable(0
                , 0
                , ContextCompat.getColor(itemView.context,R.color.white)
                , ScreenHelper.dip2px(10f)
        )
    }

}
