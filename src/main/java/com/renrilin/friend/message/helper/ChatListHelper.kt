/*
 * Helpers for the chat list rows: a divider decoration, routing of a row tap by ChatGroupType, and
 * a long-press menu. A tap on a chat row clears its unread count and opens P2PMessageActivity,
 * while a group row navigates to its list by ARouter path. The menu writes a pin or a delete
 * through ChatMessageHelper first and then reports the chosen MenuActionType to the caller.
 */
package com.renrilin.friend.message.helper

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity
import com.renrilin.friend.chat.ChatGroupEntity
import com.renrilin.friend.chat.ChatGroupTagType
import com.renrilin.friend.chat.ChatMessageHelper
import com.renrilin.friend.chat.entity.ChatGroupType
import com.renrilin.friend.common.arouter.message.MessageRouterPath
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.message.R

/**
 * What the rows of the chat lists do: a chat row opens its chat, a group row the list it stands
 * for; a long press offers pin and delete.
 */
object ChatListHelper {
    /**
     * In dp: the line starts right of the avatar.
     */
    private const val LINE_LEFT_MARGIN = 76f
    /**
     * Also in dp, and converted by dip2px each time it is used.
     */
    private const val LINE_HEIGHT = 0.5f

    /**
     * Each call adds one more decoration, so calling it twice on the same list doubles both the
     * gap and the drawing.
     */
    fun addChatGroupLine(recyclerView: RecyclerView) {
        val paint = Paint()
        paint.color = ContextCompat.getColor(recyclerView.context, R.color.gray_19_222222)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Reserves the line's height below every row, so the line is drawn in its own gap
            // instead of over the row.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.bottom = ScreenHelper.dip2px(LINE_HEIGHT)
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                // With paddingLeft 0, the line starts 76 dp from the left edge and runs to the
                // width minus paddingRight.
                val left = parent.paddingLeft + ScreenHelper.dip2px(LINE_LEFT_MARGIN).toFloat()
                val right = (parent.width - parent.paddingRight).toFloat()
                // Only the attached children are drawn, and each line starts at its child's
                // bottom, which is the top of the gap reserved above.
                for (i in 0 until parent.childCount) {
                    val top = parent.getChildAt(i).bottom.toFloat()
                    c.drawRect(left, top, right, top + ScreenHelper.dip2px(LINE_HEIGHT), paint)
                }
            }
        })
    }

    /**
     * Opening a chat clears its unread count.
     */
    fun clickItem(activity: Activity?, data: ChatGroupEntity) {
        activity ?: return
        when (data.chatGroupType) {
            ChatGroupType.REAL_CHAT, ChatGroupType.LIKE_CHAT, ChatGroupType.ANONYMOUS_CHAT -> {
                // The unread count is cleared before the chat screen opens.
                ChatMessageHelper.clearChatGroupRedCountOnSync(data)
                // A null chatId is passed as 0, and the anonymous flag is true only for
                // ANONYMOUS_CHAT.
                P2PMessageActivity.openChat(activity, data.chatId ?: 0,
                        data.chatGroupType == ChatGroupType.ANONYMOUS_CHAT)
            }
            ChatGroupType.ANONYMOUS_GROUP -> navigation(activity, MessageRouterPath.anonymousChatList)
            ChatGroupType.SYSTEM_NOTIFY_GROUP -> navigation(activity, MessageRouterPath.systemNotification)
            ChatGroupType.PRAISE_GROUP -> navigation(activity, MessageRouterPath.praiseNotification)
            ChatGroupType.INTRODUCE_GROUP -> navigation(activity, MessageRouterPath.introduceNotification)
            ChatGroupType.HELPER_GROUP -> navigation(activity, MessageRouterPath.helperNotification)
            ChatGroupType.LIKE_GROUP -> navigation(activity, MessageRouterPath.likeChatList)
            // A row with no type does nothing.
            null -> {
            }
        }
    }

    private fun navigation(activity: Activity, path: String) {
        ARouter.getInstance().build(path).navigation(activity)
    }

    /**
     * The callback gets the action that was chosen, after it has been started.
     */
    fun showMenuDialog(activity: Activity?, data: ChatGroupEntity, callback: (MenuActionType) -> Unit) {
        activity ?: return
        // The first item reads as unpin when the row is already pinned, and as pin otherwise.
        val isTop = data.tag == ChatGroupTagType.TOP.value
        val items = arrayOf(activity.getString(if (isTop) R.string.cancel_chat_top else R.string.chat_top),
                activity.getString(R.string.delete))
        AlertDialog.Builder(activity)
                .setItems(items) { dialog, which ->
                    dialog.dismiss()
                    // Index 0 is the pin toggle; any other index, here only 1, deletes.
                    if (which == 0) {
                        // Passes the opposite of the current state, so a pinned row is unpinned.
                        ChatMessageHelper.chatGroupTopOnSync(data.id, !isTop)
                        callback(MenuActionType.TOP)
                    } else {
                        ChatMessageHelper.deleteChatGroupAndMessagesOnSync(data)
                        callback(MenuActionType.DELETE)
                    }
                }
                .create()
                .show()
    }
}
