/*
 * On click, hands the tag to clickListItem of the holder's ChooseVideoTagsActivity. In any other
 * context the click does nothing.
 */
package com.renrilin.friend.friend.ui

import android.view.View

import com.renrilin.friend.friend.api.VideoTag

/**
 * 选中一个视频标签
 */
class ItemHolderClickListener(private val holder: ChooseVideoTagsActivity.ItemHolder, private val videoTag: VideoTag) : View.OnClickListener {
    override fun onClick(v: View?) {
        (holder.itemView.context as? ChooseVideoTagsActivity)?.clickListItem(videoTag)
    }
}
