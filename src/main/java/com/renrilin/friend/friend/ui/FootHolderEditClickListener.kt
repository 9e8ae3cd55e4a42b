/*
 * On click, opens the tag edit page with the tag's name. The holder's context is passed only when
 * it is a ChooseVideoTagsActivity, and null otherwise.
 */
package com.renrilin.friend.friend.ui

import android.view.View

import com.renrilin.friend.friend.api.VideoTag

/**
 * 编辑自己新建的视频标签名
 */
class FootHolderEditClickListener(private val holder: ChooseVideoTagsActivity.ItemHolder, private val videoTag: VideoTag) : View.OnClickListener {
    override fun onClick(v: View?) {
        VideoTagEditActivity.startTagEditPage(holder.itemView.context as? ChooseVideoTagsActivity, videoTag.name)
    }
}
