/*
 * Shows the signed-in user's own friends as a paged, pull-to-refresh list built on the shared
 * friend-with-introduce list base, adding per-row hide/show toggles, introduce-edit buttons and
 * new-friend highlighting. When the last page arrives, the footer becomes three invite rows.
 * Tapping the WeChat or QQ row records the platform in shareMedia, then fetches a command string
 * from FriendViewModel or reuses the cached one, copies it and shows a dialog that can open that
 * app. EventBus subscriptions live from onCreateView to onDestroyView and reload the list or patch
 * one row when friends are added or deleted, the tab is refreshed, or an introduce is edited.
 */
package com.renrilin.friend.friend.ui.youyou

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.constraint.Group
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.renrilin.friend.common.arouter.friend.FriendRouter
import com.renrilin.friend.common.arouter.user.IUserService
import com.renrilin.friend.common.helper.ClickHelper
import com.renrilin.friend.common.helper.OpenOtherAppHelper
import com.renrilin.friend.common.helper.PageRefreshLayoutHelper
import com.renrilin.friend.common.helper.ShareHelper
import com.renrilin.friend.common.helper.StatisticsHelper
import com.renrilin.friend.common.widget.PageRefreshLayout
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.Friend
import com.renrilin.friend.friend.api.Introduce
import com.renrilin.friend.friend.command.CommandManager
import com.renrilin.friend.friend.event.FragmentRefreshType
import com.renrilin.friend.friend.event.FriendFriendsRefreshEvent
import com.renrilin.friend.friend.event.FriendRefreshType
import com.renrilin.friend.friend.event.IntroduceChangeEvent
import com.renrilin.friend.friend.event.MyFriendRefreshEvent
import com.renrilin.friend.friend.helper.CommonDialogHelper
import com.renrilin.friend.friend.helper.FriendItemHelper
import com.renrilin.friend.friend.manager.FriendRedManager
import com.renrilin.friend.friend.ui.home.FriendWithIntroduceListFragment
import com.renrilin.friend.friend.viewmodel.FriendViewModel
import com.renrilin.friend.friend.viewmodel.HideType
import com.renrilin.friend.share.ShareMedia
import com.renrilin.friend.friend.addresslist.AddressListActivity
import com.renrilin.widget.IconFontTextView
import com.renrilin.widget.LoadingProgressDialog
import com.renrilin.widget.MyToast
import com.renrilin.widget.RecyclerViewHolder

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MyFriendFragment : FriendWithIntroduceListFragment() {

    /**
     * Command cached after the first successful fetch; while it is null or empty, getCommand
     * requests it again from friendViewModel.
     */
    private var command: String? = null
    /**
     * Platform of the last tapped WeChat or QQ invite row, read later when the command is ready;
     * it is only ever set, never cleared, and the contacts row leaves it untouched.
     */
    private var shareMedia: ShareMedia? = null

    /**
     * Looked up from the fragment view on every access, so it throws if used before onCreateView
     * or after the view is destroyed.
     */
    private val pageRefreshLayout: PageRefreshLayout
        get() = view!!.findViewById(R.id.pageRefreshLayout)

    /**
     * The list owner is always the current user, taken from IUserService through ARouter.
     */
    override fun getTargetUserIdFromSuper(): Long? {
        return ARouter.getInstance().navigation(IUserService::class.java).getUserId()
    }

    override fun inflateLayout(): Int {
        return R.layout.layout_my_friend_list
    }

    /**
     * A hidden friend shows only the hidden text; otherwise each count appears only when above
     * zero, e.g. introduceNumber 0 and friendNumber 3 give a leading space plus the friend-count
     * text, and both zero or a null friend give an empty string.
     */
    override fun formatUserDetailInfo(friend: Friend?): String {
        friend?.let {
            if (HideType.valueOf(friend.hasHidden) == HideType.HIDE) {
                return getString(R.string.has_hide)
            } else {
                val friendNumberStr = if ((friend.friendNumber ?: 0) > 0) getString(R.string.friend_num, friend.friendNumber) else ""
                val introduceNumberStr = if ((friend.introduceNumber ?: 0) > 0) getString(R.string.introduce_number, friend.introduceNumber) else ""
                return if (introduceNumberStr.isEmpty() && friendNumberStr.isEmpty()) "" else "$introduceNumberStr $friendNumberStr"
            }
        } ?: return ""

    }

    /**
     * The factory builds FriendViewModel directly; the unchecked cast holds because only
     * FriendViewModel is requested from this provider.
     */
    private val friendViewModel: FriendViewModel by lazy {
        ViewModelProviders.of(this,
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return FriendViewModel() as T
                }

            }).get(FriendViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Paired with the unregister in onDestroyView, so event handlers, which touch the view,
        // only run while a view exists.
        EventBus.getDefault().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pageStatistic()
        // Pull-to-refresh reloads the first page and, one second later, clears every new-friend
        // marker.
        pageRefreshLayout.setOnRefreshListener {
            viewModel.loadFirstData()
            pageRefreshLayout.postDelayed({ clearRedPoint() }, 1000)
        }
        pageRefreshLayout.setOnLoadMoreListener {
            loadNextPageData()
        }
    }

    private fun pageStatistic() {
        StatisticsHelper.addEvent("friend")
    }

    /**
     * Starts the first load through the layout's autoRefresh instead of calling the view model
     * directly.
     */
    override fun loadFirsPageData() {
        pageRefreshLayout.autoRefresh(500)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    internal fun clearRedPoint() {
        FriendRedManager.clearAll()
    }

    /**
     * With a cached command the copy and reminder happen at once; otherwise a loading dialog is
     * shown and the myCommandCode observer finishes the job when the result arrives.
     */
    private fun getCommand() {
        if (command.isNullOrEmpty()) {
            LoadingProgressDialog.show(context)
            friendViewModel.getMyQrCodeOrCommand()
        } else {
            copyCommand(command)
            showCopyCommandSuccessRemind()
        }

    }

    /**
     * WeChat and QQ get a dialog whose button checks that the app is installed before opening it;
     * with no platform chosen a plain confirmation is shown, and any other platform shows nothing.
     */
    private fun showCopyCommandSuccessRemind() {
        shareMedia?.let {
            when (shareMedia) {
                ShareMedia.WEIXIN -> {
                    val msg = getString(R.string.command_has_been_copy_to_share_remind, getString(R.string.wechat))
                    val btnText = getString(R.string.open_platform_send_to_friend, getString(R.string.wechat))
                    CommonDialogHelper.onCopyCommandCodeSuccess(context, msg, btnText) {
                        if (!ShareHelper.isWeixinAvilible(activity as Activity)) {
                            MyToast.showMsg(getString(R.string.no_install))
                        } else {
                            openTargetApp()
                        }
                    }
                }
                ShareMedia.QQ -> {
                    val msg = getString(R.string.command_has_been_copy_to_share_remind, getString(R.string.qq))
                    val btnText = getString(R.string.open_platform_send_to_friend, getString(R.string.qq))
                    CommonDialogHelper.onCopyCommandCodeSuccess(context, msg, btnText) {
                        if (!ShareHelper.isQQClientAvailable(activity as Activity)) {
                            MyToast.showMsg(getString(R.string.no_install))
                        } else {
                            openTargetApp()
                        }
                    }
                }
                else -> {
                }
            }
        } ?: let {
            val msg = getString(R.string.command_has_been_copy_remind)
            val btnText = getString(R.string.ok)
            CommonDialogHelper.onCopyCommandCodeSuccess(context, msg, btnText)
        }
    }

    /**
     * A null command is silently ignored.
     */
    private fun copyCommand(command: String?) {
        command?.let {
            CommandManager.saveClipboardText(context, it)
        }
    }

    /**
     * Opening a friend drops them from the new-friend set and clears the row highlight right away,
     * without waiting for a rebind.
     */
    override fun onItemClick(itemView: View, friend: Friend) {
        super.onItemClick(itemView, friend)
        FriendRedManager.removeFriend(friend.userId)
        itemView.setBackgroundResource(0)
    }

    override fun onUserAvatarClick(itemView: View, userId: Long?) {
        super.onUserAvatarClick(itemView, userId)
        FriendRedManager.removeFriend(userId)
        itemView.setBackgroundResource(0)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // On the last page load-more is disabled and the invite rows are added; on any other page
        // the footer is removed, so invite rows only ever sit at the end of the list.
        viewModel.loadFinishLiveData.observe(this, Observer {
            it?.let {
                if (!it.hasNextPage) {//是最后一页
                    pageRefreshLayout.setEnableLoadMore(false)
                    showInviteItem()
                } else {
                    listAdapter.removeFooterList()
                }
            }
        })

        // Answers the request made in getCommand; caching the value lets later taps skip the
        // fetch.
        friendViewModel.myCommandCode.observe(this, Observer {
            it?.let {
                LoadingProgressDialog.dismissDialog()
                command = it
                copyCommand(it)
                showCopyCommandSuccessRemind()
            }
        })

        // Failure only closes the loading dialog; command stays empty, so the next tap retries.
        friendViewModel.myQrCodeFailure.observe(this, Observer {
            LoadingProgressDialog.dismissDialog()
        })
    }

    /**
     * Clearing the footer first keeps repeated last-page loads from stacking duplicate rows; the
     * contacts row carries a null platform, which sends its click to AddressListActivity.
     */
    private fun showInviteItem() {
        listAdapter.removeFooterList()
        listAdapter.addFooterData(InviteFriendData(getString(R.string.invite_wechat_friend), R.drawable.iv_share_wx, ShareMedia.WEIXIN))
        listAdapter.addFooterData(InviteFriendData(getString(R.string.invite_qq_friend), R.drawable.iv_share_qq, ShareMedia.QQ))
        listAdapter.addFooterData(InviteFriendData(getString(R.string.invite_contact_friend), R.drawable.iv_share_contact, null))
    }

    /**
     * Reached only from the reminder dialog button, after the install check has passed.
     */
    private fun openTargetApp() {
        shareMedia?.let {
            when (shareMedia) {
                ShareMedia.WEIXIN -> {
                    StatisticsHelper.addEvent("friend-wechat-share")
                    OpenOtherAppHelper.openWeChat(context)
                }
                ShareMedia.QQ -> {
                    StatisticsHelper.addEvent("friend-qq-share")
                    OpenOtherAppHelper.openQQ(context)
                }
                else -> {
                    //nothing
                }
            }
        }

    }

    /**
     * Ends the refresh indicator before the base class adds the rows, for first and later pages
     * alike.
     */
    override fun addItemDataList(friendList: List<Friend>, isFirstPage: Boolean) {
        PageRefreshLayoutHelper.finishRefresh(pageRefreshLayout, true)
        super.addItemDataList(friendList, isFirstPage)
    }

    /**
     * Rows are recycled, so helper rows must explicitly hide the controls and mask that a normal
     * friend row may have made visible.
     */
    override fun onBindItemView(itemView: View, friend: Friend?) {
        super.onBindItemView(itemView, friend)
        if (!isHelper(friend)) {
            bindVisibleStatus(itemView, friend)
            bindEditButton(itemView, friend)
            //绑定 对应的好友，是否是新好友
            friend?.userId?.let { bindItemReadStatus(itemView, it) }
        } else {
            itemView.findViewById<IconFontTextView>(R.id.iconTextViewHide).visibility = View.GONE
            itemView.findViewById<IconFontTextView>(R.id.iconTextViewEditIntroduce).visibility = View.GONE
            itemView.findViewById<Group>(R.id.avatarMask).visibility = View.GONE //不可见的
        }
    }

    /**
     * The else branch resets the background because a recycled row may still carry the gray
     * new-friend color.
     */
    private fun bindItemReadStatus(itemView: View, userId: Long) {
        if (FriendRedManager.isNewFriend(userId)) {
            itemView.setBackgroundResource(R.color.gray_f0f2f7)
        } else {
            itemView.setBackgroundResource(0)
        }
    }

    /**
     * Sets the toggle icon and avatar mask from hasHidden; a value that is neither HIDE nor SHOW
     * leaves the icon text and mask as they were. After the dialog is confirmed, handleHideFriend
     * calls back with the updated friend and the row is rebound through this same method.
     */
    internal fun bindVisibleStatus(itemView: View, friend: Friend?) {
        friend?.let {
            itemView.findViewById<IconFontTextView>(R.id.iconTextViewHide).visibility = View.VISIBLE

            if (HideType.valueOf(friend.hasHidden) == HideType.HIDE) {//隐藏的
                itemView.findViewById<IconFontTextView>(R.id.iconTextViewHide).setText(R.string.icon_show_friend)
                itemView.findViewById<Group>(R.id.avatarMask).visibility = View.VISIBLE
            } else if (HideType.valueOf(friend.hasHidden) == HideType.SHOW) {//不是隐藏的
                itemView.findViewById<IconFontTextView>(R.id.iconTextViewHide).setText(R.string.icon_hide_friend)
                itemView.findViewById<Group>(R.id.avatarMask).visibility = View.GONE
            }

            itemView.findViewById<IconFontTextView>(R.id.iconTextViewHide).setOnClickListener {
                // Taps within 500 ms of the previous one are dropped.
                if (ClickHelper.isFastClick(500)) return@setOnClickListener
                // The flag is true when the friend is currently shown, so the dialog is about
                // hiding them.
                CommonDialogHelper.onHideBtnClick(itemView.context, HideType.valueOf(friend.hasHidden) == HideType.SHOW, friend) {
                    viewModel.handleHideFriend(friend.userId, friend) {
                        bindVisibleStatus(itemView, it)
                        FriendItemHelper.bindUserDetailInfo(itemView, it, formatUserDetailInfo(friend))
                    }
                }
            }
        }
    }

    @Subscribe
    fun onEventMainThread(introduceChangeEvent: IntroduceChangeEvent) {
        // Only added or updated introduces patch a row; other actions are ignored.
        if (introduceChangeEvent.actionType == IntroduceChangeEvent.ACTION_ADD || introduceChangeEvent.actionType == IntroduceChangeEvent.ACTION_UPDATE) {
            refreshItemViewAfterEditIntroduce(introduceChangeEvent.introduce)
        }
    }

    @Subscribe
    fun refreshFriendList(event: MyFriendRefreshEvent) {
        if (event.friendRefreshType == FriendRefreshType.ADD_FRIEND) {
            FriendRedManager.addNewFriend(event.userId, false)
        } else if (event.friendRefreshType == FriendRefreshType.DELETE_FRIEND) {
            FriendRedManager.removeFriend(event.userId)
        }
        loadFirsPageData()
    }

    @Subscribe
    fun refreshFriend(event: FriendFriendsRefreshEvent) {
        // Acts only while this fragment is visible and the event targets the friends tab;
        // scrolling to the top first shows the reloaded first page from its start.
        if (isVisibleFragment() && event.refreshType == FragmentRefreshType.FRIENDS) {
            view!!.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
            loadFirsPageData()
        }
    }

    /**
     * Copies the introduce text, nickname and id onto the matching friend's comment; a friend
     * without a comment is left unchanged, and when no friend matches, null is passed to
     * updateItemData.
     */
    private fun refreshItemViewAfterEditIntroduce(introduce: Introduce?) {
        val friend = getFriendById(introduce?.ownerUserId)
        friend?.let {
            friend.comment?.text = introduce?.introduceContent?.text
        }

        friend?.let {
            friend.comment?.nickname = introduce?.nickName
        }

        friend?.let {
            friend.comment?.introduce_id = introduce?.introduceContent?.introduce_id
        }

        updateItemData(friend)
    }

    /**
     * A null shareMedia marks the contacts invite row.
     */
    data class InviteFriendData(val content: String, val imageResource: Int, val shareMedia: ShareMedia?)

    /**
     * Inner class so a click can set the fragment's shareMedia and call its getCommand.
     */
    inner class InviteFriendHolder(viewGroup: ViewGroup?) : RecyclerViewHolder<InviteFriendData>(viewGroup, R.layout.item_friend_invite) {
        override fun onBind(inviteFriendData: InviteFriendData?) {
            inviteFriendData?.run {
                itemView.findViewById<CircleImageView>(R.id.imageInvite).setImageResource(imageResource)
                itemView.findViewById<TextView>(R.id.textViewInvite).text = content
                itemView.setOnClickListener {
                    // Taps within one second of the previous one are dropped.
                    if (ClickHelper.isFastClick(1000)) return@setOnClickListener
                    if (inviteFriendData.shareMedia == null) {
                        StatisticsHelper.addEvent("friend-contact")
                        this@MyFriendFragment.context?.startActivity(Intent(this@MyFriendFragment.context, AddressListActivity::class.java))
                    } else {
                        bindInviteFriendAction(inviteFriendData.shareMedia)
                    }
                }
            }
        }

        /**
         * shareMedia is set before getCommand so the reminder, shown at once from the cache or
         * later by the observer, names this platform.
         */
        internal fun bindInviteFriendAction(media: ShareMedia?) {
            media?.let {
                when (media) {
                    ShareMedia.WEIXIN -> {
                        shareMedia = ShareMedia.WEIXIN
                        getCommand()
                        StatisticsHelper.addEvent("friend-wechat")
                    }
                    ShareMedia.QQ -> {
                        shareMedia = ShareMedia.QQ
                        getCommand()
                        StatisticsHelper.addEvent("friend-qq")
                    }
                    else -> {
                    }
                }
            }
        }

    }

    /**
     * Every footer item is bound with this holder, so footers are always invite rows.
     */
    override fun onCreateFriendListFooter(viewGroup: ViewGroup?): RecyclerView.ViewHolder? {
        return InviteFriendHolder(viewGroup)
    }

    /**
     * No-op: an empty list shows no empty-state view.
     */
    override fun handleEmptyDataView(isDataEmpty: Boolean) = Unit

    /**
     * The edit button is shown on every non-helper row and opens the introduce editor for that
     * friend.
     */
    private fun bindEditButton(itemView: View, friend: Friend?) {
        friend?.run {
            itemView.findViewById<IconFontTextView>(R.id.iconTextViewEditIntroduce).visibility = View.VISIBLE
            itemView.findViewById<IconFontTextView>(R.id.iconTextViewEditIntroduce).setOnClickListener {
                if (ClickHelper.isFastClick(1000)) return@setOnClickListener
                StatisticsHelper.addEvent("friend-introduce")
                FriendRouter.goIntroduceEdit(friend.userId, friend.avatar, friend.sex, getIntroduceId(friend), 1)
            }
        }
    }

    /**
     * Returns null when the friend has no comment or empty comment text, so the editor opens
     * without an existing introduce; otherwise introduce_id is passed converted with toLong.
     */
    private fun getIntroduceId(friend: Friend) = if (friend.comment == null || friend.comment?.text.isNullOrEmpty()) null else friend.comment?.introduce_id?.toLong()

    companion object {
        // Creates a fragment with no arguments; the list owner comes from IUserService, not from
        // arguments.
        fun createFragment(): MyFriendFragment {
            return MyFriendFragment()
        }
    }
}
