/*
 * Shows a paged list of system notifications and sends each tap to the screen that the
 * notification's source type calls for. onCreate builds the view model through a local factory and
 * wires the refresh layout so a pull calls loadFistPage and a load-more calls loadNextPage, then
 * starts a refresh once the layout is ready. Pages come back through resultLiveData: a first page
 * clears the unread marker and the adapter before rows are appended. Each row's Holder binds the
 * avatar and title and hands clicks and long presses back to the activity, which opens routes, the
 * friend-request dialog or a delete confirmation. Deletions remove the row locally first and then
 * ask the view model to delete it by id.
 */
package com.renrilin.friend.message.ui

import android.app.AlertDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.nim.uikit.service.NotificationService
import com.renrilin.friend.chat.ChatMessageHelper
import com.renrilin.friend.chat.entity.ChatGroupType
import com.renrilin.friend.common.arouter.friend.FriendRouter
import com.renrilin.friend.common.arouter.friend.HomeTabType
import com.renrilin.friend.common.arouter.friend.IFriendService
import com.renrilin.friend.common.arouter.user.UserRouter
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PageRefreshLayoutHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.widget.ActionBarView
import com.renrilin.friend.common.widget.PageRefreshLayout
import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter
import com.renrilin.friend.common.widget.model.EmptyViewData
import com.renrilin.friend.message.R
import com.renrilin.friend.message.api.Notification
import com.renrilin.friend.message.viewmodel.SystemNotificationViewModel
import com.renrilin.widget.RecyclerViewHolder

import de.hdodenhof.circleimageview.CircleImageView

/**
 * ARouter registers this activity under this path, so other modules open it by path rather than by
 * class.
 */
@Route(path = "/messageCore/systemNotification")
class SystemNotificationActivity : BaseActivity() {
    private lateinit var adapter: Adapter
    private lateinit var viewModel: SystemNotificationViewModel

    companion object {
        /**
         * Left inset in dp for the divider; it is converted with ScreenHelper.dip2px, so the
         * divider starts this far in from the list's left padding.
         */
        const val LEFT_MARGIN_ITEM_DECORATION = 88f
        /**
         * Divider thickness in dp; it sets both the gap reserved under each row and the drawn
         * height, so the line fills that gap exactly.
         */
        const val HEIGHT_ITEM_DECORATION = 0.5f
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.system_notification)

        findViewById<ActionBarView>(R.id.actionBarView).setTitle(getString(R.string.system_notification))

        // The factory ignores modelClass and returns a new SystemNotificationViewModel; the
        // unchecked cast holds only because get below asks for that same class.
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return SystemNotificationViewModel() as T
            }
        }

        viewModel = ViewModelProviders.of(this, factory).get(SystemNotificationViewModel::class.java)

        // initView runs first so the adapter and the refresh listeners exist before any result is
        // observed or autoRefresh is posted.
        initView()
        observers()

        // Posting defers autoRefresh until the layout has been attached; the refresh listener set
        // in initView is what loads the first page.
        findViewById<PageRefreshLayout>(R.id.pageRefreshLayout).post {
            findViewById<PageRefreshLayout>(R.id.pageRefreshLayout).autoRefresh()
        }
    }

    private fun observers() {
        // A null result is ignored; a first-page result replaces the list instead of appending to
        // it. hasNext tells the refresh layout whether load-more should stay possible.
        viewModel.resultLiveData.observe(this, Observer { result ->
            result?.let {
                if (it.isFirstPage) {
                    //清空系统消息未读数
                    NotificationService().clearSystemNotificationRedPoint()
                    adapter.clear()
                }

                adapter.addItemDataList(it.dataList)
                adapter.notifyDataSetChanged()
                PageRefreshLayoutHelper.finishRefresh(findViewById(R.id.pageRefreshLayout), it.hasNext())
            }
        })
    }

    private fun initView() {
        adapter = Adapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)

        findViewById<PageRefreshLayout>(R.id.pageRefreshLayout).setOnRefreshListener {
            viewModel.loadFistPage()
        }
        findViewById<PageRefreshLayout>(R.id.pageRefreshLayout).setOnLoadMoreListener {
            viewModel.loadNextPage()
        }

        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Reserves the divider height below every row so the rectangle drawn in onDraw
                // sits in this gap and does not overlap the next row.
                outRect.bottom = ScreenHelper.dip2px(HEIGHT_ITEM_DECORATION)
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                val dividerPaint = Paint()
                dividerPaint.color = ContextCompat.getColor(this@SystemNotificationActivity, R.color.gray_19_222222)

                val childCount = parent.childCount
                val left = parent.paddingLeft.toFloat()
                val right = (parent.width - parent.paddingRight).toFloat()
                // Draws one rectangle per visible child, from its bottom edge down by the divider
                // height; with a paddingLeft of 0 the line starts at dip2px(88) pixels and runs to
                // the width minus paddingRight.
                for (i in 0 until childCount) {
                    val child = parent.getChildAt(i)
                    c.drawRect(left + ScreenHelper.dip2px(LEFT_MARGIN_ITEM_DECORATION), child.bottom.toFloat(),
                            right, child.bottom.toFloat() + ScreenHelper.dip2px(HEIGHT_ITEM_DECORATION), dividerPaint)
                }
            }
        })
    }

    /**
     * Avatar tap: FIND_PERSON_AUDIT_ERROR does nothing, and every other value from
     * SystemNotificationFromType.get opens the home page of the notification's user, passing
     * userId even when it is null.
     */
    internal fun clickLeftIcon(data: Notification?) {
        data?.let {
            when (SystemNotificationFromType.get(it.srcType)) {
                SystemNotificationFromType.FIND_PERSON_AUDIT_ERROR -> {

                } else -> {
                    FriendRouter.goUserHome(it.user?.userId)
                }
        }}
    }

    /**
     * position is the adapterPosition captured at the long press. The row is removed before the
     * delete request, so the empty check sees the list without it; when that leaves the list
     * empty, the system-notify chat group is deleted and the empty view is shown.
     */
    internal fun showDeleteDialog(position: Int, notification: Notification) {
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete))
                .setMessage(getString(R.string.is_delete_notifycation))
                .setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                    dialog.dismiss()
                    adapter.removeItemView(position)
                    if (adapter.getItemDataList().isEmpty()) {
                        ChatMessageHelper.deleteChatGroupByType(ChatGroupType.SYSTEM_NOTIFY_GROUP)
                        findViewById<PageRefreshLayout>(R.id.pageRefreshLayout).showEmptyView(EmptyViewData(R.string.no_system_message))
                    }
                    viewModel.deleteSystemNotification(notification.id)
                }.setNegativeButton(getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }.create().show()
    }

    /**
     * Reached only from rows whose ext.isSkip is 1, because Holder clears the click listener
     * otherwise; types without a branch are ignored.
     */
    internal fun clickNotificationItem(notification: Notification?, position: Int) {
        notification?.let {
            when (SystemNotificationFromType.get(it.srcType)) {
                SystemNotificationFromType.USER_AVATAR_INVALID,
                SystemNotificationFromType.AVATAR_AUDIT_ERROR,
                SystemNotificationFromType.BACKGROUND_AUDIT_ERROR -> {
                    UserRouter.goModifyInfoActivity()
                }
                SystemNotificationFromType.NICKNAME_AUDIT_ERROR -> {
                    UserRouter.goModifyInfoActivity()
                }
                SystemNotificationFromType.VIDEO_FAILURE,
                SystemNotificationFromType.VIDEO_TAG_FAILURE -> {
                    FriendRouter.goUserHome(it.user?.userId, HomeTabType.VIDEO)
                }
                SystemNotificationFromType.INTRODUCE_AUDIT_ERROR -> {
                    // Same arguments as USER_REGISTER below, plus a trailing true.
                    FriendRouter.goIntroduceEdit(it.ext?.skipUserId, it.ext?.introduce?.ownerAvatar
                            , it.user?.sex, it.ext?.introduce?.introduceId, 1, true)
                }
                SystemNotificationFromType.USER_REGISTER -> {
                    FriendRouter.goIntroduceEdit(it.ext?.skipUserId, it.ext?.introduce?.ownerAvatar
                            , it.user?.sex, it.ext?.introduce?.introduceId, 1)
                }
                SystemNotificationFromType.ADD_FRIEND -> {
                    FriendRouter.goUserHome(it.ext?.skipUserId)
                }
                SystemNotificationFromType.ADD_PRAISE -> {
                    FriendRouter.goUserHome(it.ext?.skipUserId)
                }
                SystemNotificationFromType.APPLY_FRIEND -> {
                    // If ARouter finds no IFriendService, the safe call skips the dialog and the
                    // row stays.
                    val skipUser = it.ext?.skipUser
                    val iService = ARouter.getInstance().navigation(IFriendService::class.java)
                    iService?.addFriendDialog(this, skipUser?.userId, skipUser?.avatar, skipUser?.nickname, skipUser?.sex,
                            skipUser?.friendsTotal, "${it.ext?.skipUser?.nickname}申请成为你的好友", {
                        adapter.removeItemView(position)
                        viewModel.systemNotificationAddFriend(skipUser?.userId, true)
                        viewModel.deleteSystemNotification(notification.id)
                    }, {
                        adapter.removeItemView(position)
                        viewModel.systemNotificationAddFriend(skipUser?.userId, false)
                        viewModel.deleteSystemNotification(notification.id)
                    }
                    )
                }
                SystemNotificationFromType.WEB_VIEW -> {
                    UserRouter.goWebView(it.ext?.link, null)
                }
                SystemNotificationFromType.FIND_PERSON_AUDIT_ERROR -> {
                    FriendRouter.goEditFindPerson(it.ext?.findPersonId)
                }
                else -> {}
            }
        }
    }

    /**
     * Inner so each row can call the activity's click, delete and adapter members directly.
     */
    internal inner class Holder(viewGroup: ViewGroup?) :
            RecyclerViewHolder<Notification>(viewGroup, R.layout.item_system_notification) {

        override fun onBind(data: Notification?) {
            data?.let {
                // 左
                val avatar = it.user?.avatar
                // Clears the image when there is no avatar, so a recycled view does not keep the
                // previous row's picture.
                if (avatar == null) {
                    itemView.findViewById<CircleImageView>(R.id.avatarImage)?.setImageDrawable(null)
                }
                avatar?.let {
                    ImageLoadHelper.bindImageView(itemView.findViewById<CircleImageView>(R.id.avatarImage),
                            PicResizeHelper.getItemAvatar(it))
                }

                bindText(data)

                // isSkip 1 允许点击跳转 0不允许
                val isSkip = it.ext?.isSkip ?: 0
                if (isSkip == 1) {
                    itemView.findViewById<CircleImageView>(R.id.avatarImage)?.setOnClickListener {
                        clickLeftIcon(data)
                    }
                    // item 点击
                    itemView.setOnClickListener {
                        // adapterPosition is read when the click happens, not at bind time, so it
                        // reflects rows removed since binding.
                        clickNotificationItem(data, adapterPosition)
                    }
                } else {
                    // Listeners are cleared explicitly because recycled views would otherwise keep
                    // handlers from an earlier clickable row.
                    itemView.setOnClickListener(null)
                    itemView.findViewById<CircleImageView>(R.id.avatarImage)?.setOnClickListener(null)
                }

                // 长按删除
                itemView.setOnLongClickListener {
                    // The long press is set whatever isSkip is, so every row can be deleted;
                    // returning true consumes the event so no click follows it.
                    showDeleteDialog(adapterPosition, data)
                    true
                }
            }
        }

        /**
         * Only APPLY_FRIEND titles get styling: the last "点击确认" is coloured green. For the title
         * "abc点击确认", index is 3 and the span covers 3 to 7, because the phrase has 4 characters.
         */
        private fun bindText(data: Notification) {
            val type = SystemNotificationFromType.get(data.srcType)
            if (type == SystemNotificationFromType.APPLY_FRIEND) {
                val spannableString = SpannableStringBuilder(data.title ?: "")
                // A null title yields -1, so no span is set and the builder stays empty.
                val index = data.title?.lastIndexOf("点击确认") ?: -1
                if (index >= 0) {
                    val colorSpan = ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.green_27DB94))
                    spannableString.setSpan(colorSpan, index, index + "点击确认".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                itemView.findViewById<TextView>(R.id.textTitle).text = spannableString
            } else {
                itemView.findViewById<TextView>(R.id.textTitle).text = data.title
            }
        }
    }


    /**
     * Only supplies the Holder; storing, clearing, adding and removing rows come from
     * ListRecyclerViewAdapter.
     */
    private inner class Adapter : ListRecyclerViewAdapter() {
        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return Holder(viewGroup)
        }
    }
}
