/*
 * Shows a first-degree friend's friend list with each friend's introduction, building on
 * FriendWithIntroduceListFragment and its inherited viewModel. It adds paging through the
 * PageRefreshLayout: pull-down refresh is off, auto load-more is on, and each load-more trigger
 * calls loadNextPageData. loadFinishLiveData turns load-more off when hasNextPage is false.
 * Between onCreateView and onDestroyView it listens on the default EventBus and reloads the first
 * page on a UserHomeRefreshEvent for this user and the FRIEND tab.
 */
package com.renrilin.friend.friend.ui.home

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrilin.friend.common.arouter.friend.HomeTabType
import com.renrilin.friend.common.helper.StatisticsHelper
import com.renrilin.friend.common.widget.PageRefreshLayout
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.Friend
import com.renrilin.friend.friend.event.UserHomeRefreshEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FirstDegreeFriendWithIntroduceListFragment : FriendWithIntroduceListFragment() {

    companion object {

        /**
         * Upper bound on the lines of introduction text shown for each item.
         */
        const val MAX_LINES_INTRODUCE = 3

        fun createUserFriendListFragment(userId: Long?): BaseUserFriendListFragment {
            val args = Bundle()
            // A null id is stored as 0.
            args.putLong("USER_ID", userId ?: 0)
            val fragment = FirstDegreeFriendWithIntroduceListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun handleEmptyDataView(isDataEmpty: Boolean) {
        view!!.findViewById<TextView>(R.id.textEmpty).visibility = if (isDataEmpty) View.VISIBLE else View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        EventBus.getDefault().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatisticsHelper.addEvent("profile-1-friend")
        this.view!!.findViewById<PageRefreshLayout>(R.id.pageRefreshLayout).setEnableRefresh(false)
        this.view!!.findViewById<PageRefreshLayout>(R.id.pageRefreshLayout).setEnableAutoLoadMore(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Mirrors the register in onCreateView, so a recreated view can register again without
        // EventBus rejecting a duplicate subscriber.
        EventBus.getDefault().unregister(this)
    }

    override fun inflateLayout(): Int {
        return R.layout.layout_friend_list
    }

    override fun getTargetUserIdFromSuper(): Long? {
        return arguments?.getLong("USER_ID")
    }

    @Subscribe
    fun refresh(event: UserHomeRefreshEvent){
        if(targetUserId == event.userId && event.tabType == HomeTabType.FRIEND){
            loadFirsPageData()
        }
    }

    override fun observeViewModel() {
        // Calls super first so whatever the base observes is kept; this only adds the load-more
        // switch.
        super.observeViewModel()
        viewModel.loadFinishLiveData.observe(this, Observer {
            if(it!=null)
                view!!.findViewById<PageRefreshLayout>(R.id.pageRefreshLayout).setEnableLoadMore(it.hasNextPage)
        })
    }

    override fun addItemDataList(friendList: List<Friend>, isFirstPage: Boolean) {
        // Ends the load-more indicator before the base adds the page.
        view!!.findViewById<PageRefreshLayout>(R.id.pageRefreshLayout).finishLoadMore()
        super.addItemDataList(friendList, isFirstPage)
    }

    override fun initView() {
        super.initView()
        view!!.findViewById<PageRefreshLayout>(R.id.pageRefreshLayout).setOnLoadMoreListener {
            loadNextPageData()
        }
    }

    override fun onBindItemView(itemView: View, friend: Friend?) {
        super.onBindItemView(itemView, friend)
        // Set after super binds the item, so this limit overrides any maxLines the base applied.
        itemView.findViewById<TextView>(R.id.textViewIntroduceByMe).maxLines = MAX_LINES_INTRODUCE
    }
}
