/*
 * Lists notifications in a RecyclerView; each row shows the sender, a title, a read or unread
 * background and a preview of the introduce card the notification refers to. ItemHolder binds each
 * row and wires its clicks: tapping a preview calls read, which reports the id, marks the item
 * read and refreshes the row, and then routes to a detail or video list screen. Long presses pass
 * the item's id and position to the long-click listener. Both listeners are lateinit and checked
 * with isInitialized, so the adapter still works if neither setter is called.
 */
package com.renrilin.friend.message.ui.adapter

import android.graphics.drawable.ColorDrawable
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.renrilin.friend.common.arouter.friend.FriendRouter
import com.renrilin.friend.common.arouter.video.VideoRouter
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.helper.ViewHelper
import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter
import com.renrilin.friend.message.R
import com.renrilin.friend.message.api.Notification
import com.renrilin.widget.IconFontTextView
import com.renrilin.widget.RecyclerViewHolder

import de.hdodenhof.circleimageview.CircleImageView

class PraisedListAdapter : ListRecyclerViewAdapter() {
    interface OnItemClickListener {
        fun onClick(id: Long?)
    }

    /**
     * Assigned only through setOnItemClickListener; read checks isInitialized before calling it.
     */
    private lateinit var onItemClickListener: OnItemClickListener

    interface OnItemLongClickListener {
        fun onLongClick(id: Long?,position: Int)
    }

    private lateinit var onItemLongClickListener: OnItemLongClickListener

    override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
        return ItemHolder(viewGroup)
    }

    /**
     * Declared inner so its click handlers can call read and reach the adapter's listeners.
     */
    inner class ItemHolder(viewGroup: ViewGroup?) : RecyclerViewHolder<Notification>(viewGroup, R.layout.item_praised_list) {
        override fun onBind(item: Notification?) {
            // A null item skips all binding, so a recycled row keeps whatever it showed before.
            item?.run {
                itemView.findViewById<TextView>(R.id.textName).text = item.user?.nickname
                itemView.findViewById<TextView>(R.id.textContent).text = item.title
                val textContentStr = this.title?.trim()
                val maxLength = textContentStr?.length
                // 头像
                ImageLoadHelper.bindImageView(itemView.findViewById(R.id.imagePortrait), PicResizeHelper.getItemAvatar(user?.avatar))
                // 根背景色
                val consRootBgColor = if (item.isRead == 1) {
                    ContextCompat.getColor(itemView.context, R.color.white)
                } else {
                    ContextCompat.getColor(itemView.context, R.color.gray_f0f2f7)
                }
                // The background is set on every bind, so a recycled row never keeps the previous
                // item's read color.
                itemView.findViewById<ConstraintLayout>(R.id.consRoot).background = ColorDrawable(consRootBgColor)
                // Holders are recycled, so listeners from a previous row are cleared here.
                itemView.setOnClickListener(null)
                itemView.setOnLongClickListener(null)
                itemView.findViewById<CircleImageView>(R.id.imagePortrait).setOnClickListener(null)

                // 卡片或视频样式
                ext?.introduce?.apply {
                    // If ext or introduce is null, this block is skipped, and the row is left with
                    // no click, long-click or avatar listener because they were just cleared.
                    val images = this.images
                    val imageIntroduce = itemView.findViewById<RoundedImageView>(R.id.imageIntroduce)
                    val textIntroduce = itemView.findViewById<TextView>(R.id.textIntroduce)
                    val iconFontVideo = itemView.findViewById<IconFontTextView>(R.id.iconFontVideo)
                    // 图片卡片或者视频
                    if ((images?.size ?: 0) > 0 || (this.video?.id ?: 0L) > 0) {
                        // Either images or a video id above 0 selects the picture preview; for
                        // example, no images and video id 5 takes the video branch.
                        imageIntroduce.visibility = View.VISIBLE
                        var imgUrl: String
                        // 优先展示图片
                        if (images?.size ?: 0 > 0) {
                            textIntroduce.visibility = View.GONE
                            // Only the first image is shown, and images take priority over a
                            // video.
                            imgUrl = this.images?.get(0)?.url ?: ""
                            iconFontVideo.visibility = View.GONE
                            itemView.setOnClickListener {
                                // adapterPosition is read when the click happens, so it reflects
                                // the row's current position.
                                read(item, adapterPosition)
                                FriendRouter.goIntroduceDetail(this.introduceId, item.ext?.skipUserId)
                            }
                            // Reset to full opacity because a recycled holder may have been dimmed
                            // to 0.8 by an earlier video row.
                            imageIntroduce.alpha = 1f
                        } else {
                            // 视频
                            textIntroduce.visibility = View.GONE
                            imgUrl = video?.covers?.url ?: ""
                            iconFontVideo.visibility = View.VISIBLE
                            // Slightly dims the cover beneath the video icon.
                            imageIntroduce.alpha = 0.8f
                            itemView.setOnClickListener { // 点击卡片跳入兴趣标签视频列表
                                read(item, adapterPosition)
                                // Opens the list by skipUserId and tag id, not by the video's own
                                // id.
                                VideoRouter.goVideoList(item.ext?.skipUserId, this.tag?.id)
                            }

                        }
                        ImageLoadHelper.bindImageView(imageIntroduce, imgUrl)
                    } else {
                        imageIntroduce.visibility = View.GONE
                        iconFontVideo.visibility = View.GONE
                        // 文字卡片
                        textIntroduce.visibility = View.VISIBLE
                        textIntroduce.text = item.ext?.introduce?.text
                        textIntroduce.background =
                                ViewHelper.buildDrawable(0, 0, ContextCompat.getColor(itemView.context, R.color.gray_F4F4F4), ScreenHelper.dp2px(8))

                        // Inside this block, this@apply still refers to the introduce object.
                        this@PraisedListAdapter.run {
                            // 点击进入卡片详情
                            itemView.setOnClickListener {
                                read(item, adapterPosition)
                                // read runs before this check, so a text card with a null or 0
                                // introduceId is still marked read and reported, but opens
                                // nothing.
                                if ((this@apply.introduceId ?: 0L) == 0L)  return@setOnClickListener
                                FriendRouter.goIntroduceDetail(this@apply.introduceId, item.ext?.skipUserId)
                            }
                        }
                    }
                    // The avatar opens the user's home without calling read, so the item stays
                    // unread.
                    itemView.findViewById<CircleImageView>(R.id.imagePortrait).setOnClickListener {
                        FriendRouter.goUserHome(item.user?.userId)
                    }
                    // Returning true consumes the long press even when no listener is set.
                    itemView.setOnLongClickListener {
                        if (this@PraisedListAdapter::onItemLongClickListener.isInitialized) {
                            onItemLongClickListener.onLongClick(item.id,adapterPosition)
                        }
                        return@setOnLongClickListener true
                    }

                }
            }
        }
    }

    /**
     * The listener receives the id before isRead is changed; the item object itself is then
     * modified in place and the row at the clicked position is refreshed.
     */
    fun read(item: Notification?, position: Int) {
        if (this@PraisedListAdapter::onItemClickListener.isInitialized) {
            onItemClickListener.onClick(item?.id)
        }
        item?.isRead = 1
        this@PraisedListAdapter.notifyItemViewChanged(position)
    }

    /**
     * Replaces any earlier listener; there is no way to clear it once set.
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    /**
     * Replaces any earlier long-click listener; there is no way to clear it once set.
     */
    fun setOnItemLongClickListener(listener:OnItemLongClickListener){
        onItemLongClickListener = listener
    }
}
