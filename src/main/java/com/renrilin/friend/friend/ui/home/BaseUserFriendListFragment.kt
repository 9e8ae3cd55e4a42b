/*
 * Base class for screens that list a user's friends; subclasses supply the layout, the target user
 * id, the paging loads and the view-model observation. onViewCreated runs initData, then initView,
 * then observeViewModel. initData resolves targetUserId, starts the first-page load and logs the
 * id. initView creates listAdapter and attaches it, with a vertical layout manager, to the
 * RecyclerView. Subclasses push pages through addItemDataList and refresh single rows through
 * updateItemData; both locate rows by userId through the adapter. Each row is bound by
 * FriendListItemViewHolder, which sets the avatar and nickname, calls the onBindItemView hook and
 * wires clicks to open the user's homepage by default.
 */
package com.renrilin.friend.friend.ui.home

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.base.BaseFragment
import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter
import com.renrilin.friend.friend.api.ApiConstant
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.Friend
import com.renrilin.friend.friend.helper.FriendItemHelper
import com.renrilin.friend.friend.helper.UserInfoFormatHelper
import com.renrilin.friend.friend.ui.UserHomepageActivity
import com.renrilin.widget.RecyclerViewHolder

abstract class BaseUserFriendListFragment : BaseFragment() {

    companion object {

        private const val KEY_LOAD_FRIEND_LIST = "loadFriendList"
        const val MAX_LENGTH_INTRODUCE_WRITER_NAME: Int =
            4

    }

    /**
     * Only assigned in initView, so addItemDataList, updateItemData and getFriendById need
     * initView to have run first.
     */
    protected lateinit var listAdapter: UserFriendListAdapter
    /**
     * Filled once in initData from getTargetUserIdFromSuper, before the first-page load starts.
     */
    protected var targetUserId: Long? = null
    private val TAG = javaClass.simpleName

    /**
     * Default has no footer; because the adapter applies !! to this result, a subclass whose list
     * shows a footer must override this and return a holder.
     */
    open fun onCreateFriendListFooter(viewGroup: ViewGroup?) : RecyclerView.ViewHolder? {
        return null
    }

    abstract fun getTargetUserIdFromSuper(): Long?
    abstract fun loadFirsPageData()
    abstract fun loadNextPageData()
    abstract fun handleEmptyDataView(isDataEmpty: Boolean)
    abstract fun inflateLayout(): Int
    abstract fun observeViewModel()
    /**
     * Called from every row bind after the avatar and nickname are set; the default fills the
     * detail line with formatUserDetailInfo.
     */
    open fun onBindItemView(itemView: View, friend: Friend?) {
        FriendItemHelper.bindUserDetailInfo(
            itemView,
            friend,
            formatUserDetailInfo(friend)
        )
    }

    ///////////////////////////////////////////////////////////////////////////
    // 初始化界面和数据方法
    ///////////////////////////////////////////////////////////////////////////

    protected fun isHelper(friend: Friend?): Boolean {
        // A null friend compares null with the constant, so it gives false.
        return friend?.isHelper == ApiConstant.CODE_IS_HELPER
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            inflateLayout(),
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
        // observeViewModel runs last, after the adapter exists, so observed results can be
        // rendered into the list.
        observeViewModel()
    }

    open fun initView() {
        listAdapter = UserFriendListAdapter()
        view!!.findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = listAdapter
        }
        view!!.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager =
                LinearLayoutManager(this@BaseUserFriendListFragment.context, RecyclerView.VERTICAL, false)
        }
    }

    private fun initData() {
        // Resolved before the load call so the subclass loader can read targetUserId.
        targetUserId = getTargetUserIdFromSuper()
        loadFirsPageData()
        YouYouLog.i(TAG, KEY_LOAD_FRIEND_LIST, "userId:$targetUserId")
    }

    ///////////////////////////////////////////////////////////////////////////
    // 渲染数据到列表的方法
    ///////////////////////////////////////////////////////////////////////////

    open fun addItemDataList(
        friendList: List<Friend>,
        isFirstPage: Boolean = false
    ) {
        // Only the first page clears old rows and decides the empty view, and it does so from that
        // page alone. For example, an empty second page just appends nothing and leaves the empty
        // view unchanged.
        if (isFirstPage) {
            listAdapter.removeItemList()
            handleEmptyDataView(friendList.isEmpty())
        }
        listAdapter.addItemDataList(friendList)
        // Redraws the whole list because rows may have been both removed and added.
        listAdapter.notifyDataSetChanged()
    }

    protected fun updateItemData(friend: Friend?) {
        // A null friend or userId is looked up with id 0L, the same key getViewId gives to items
        // without an id.
        val position: Int =
            getPositionByFriendId(
                friend?.userId
            )
        listAdapter.updateData(position, friend)
        listAdapter.notifyItemChanged(position)
    }

    protected fun getFriendById(userId: Long?): Friend? {
        // The safe cast returns null when the item at that position is not a Friend.
        return (listAdapter.getItem(getPositionByFriendId(userId)) as? Friend)
    }

    private fun getPositionByFriendId(userId: Long?): Int {
        return listAdapter.findItemPosition(userId ?: 0L)
    }

    ///////////////////////////////////////////////////////////////////////////
    // 好友列表的adapter和viewHolder
    ///////////////////////////////////////////////////////////////////////////

    inner class UserFriendListAdapter : ListRecyclerViewAdapter() {

        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return FriendListItemViewHolder(viewGroup)
        }

        override fun onCreateFooterViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return onCreateFriendListFooter(viewGroup)!!
        }

        override fun getViewId(data: Any?): Long {
            // Supplies the key that findItemPosition matches against; non-Friend data or a null
            // userId maps to 0L.
            return (data as? Friend)?.userId ?: 0L
        }
    }

    inner class FriendListItemViewHolder(viewGroup: ViewGroup?) :
        RecyclerViewHolder<Friend?>(viewGroup, R.layout.item_friend_list) {

        override fun onBind(friend: Friend?) {
            // A null item returns early, so the recycled row keeps whatever it showed last.
            if (null == friend) return
            // Avatar taps go through the overridable onUserAvatarClick, while nickname taps always
            // open the homepage directly.
            FriendItemHelper.bindUserAvatar(itemView, friend.avatar) {
                onUserAvatarClick(
                    itemView, friend.userId
                )
            }
            FriendItemHelper.bindUserNickname(itemView, friend.nickName) {
                startUserHomepageActivity(itemView.context, friend.userId)
            }
            this@BaseUserFriendListFragment
                .onBindItemView(itemView, friend)
            // Row taps go through onItemClick, which subclasses may override; the default opens
            // the homepage.
            itemView.setOnClickListener { onItemClick(itemView, friend) }
        }
    }

    open fun onItemClick(itemView: View, friend: Friend) {
        startUserHomepageActivity(itemView.context, friend.userId)
    }

    protected fun startUserHomepageActivity(context: Context, userId: Long?) {
        UserHomepageActivity.startActivity(context, userId)
    }

    open fun onUserAvatarClick(itemView: View, userId: Long?) {
        startUserHomepageActivity(
            itemView.context, userId
        )
    }

    ///////////////////////////////////////////////////////////////////////////
    // 用户信息展示的方法
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 格式化用户信息，friend 为空时返回空串
     */
    open fun formatUserDetailInfo(friend: Friend?): String {
        // Returns an empty string for a null friend; otherwise UserInfoFormatHelper builds the
        // text.
        return friend?.let {
            UserInfoFormatHelper.handleUserInfo(
                it
            )
        } ?: ""
    }

}
