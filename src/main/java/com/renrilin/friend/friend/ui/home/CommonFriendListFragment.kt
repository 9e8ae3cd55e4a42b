/*
 * Shows a paged list of the friends shared with one user, whose id comes from the fragment
 * arguments under "USER_ID". Pages are requested from CommonFriendListViewModel: the first through
 * loadFirsPageData, the rest through the PageRefreshLayout load-more listener. Results reach
 * addItemDataList through dataSourceLiveData, and loadFinishLiveData turns load-more off once
 * hasNextPage is false. While the view exists, a UserHomeRefreshEvent for this user and the FRIEND
 * tab reloads the first page.
 */
package com.renrilin.friend.friend.ui.home

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renrilin.friend.common.arouter.friend.HomeTabType
import com.renrilin.friend.common.helper.StatisticsHelper
import com.renrilin.friend.common.widget.PageRefreshLayout
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.Friend
import com.renrilin.friend.friend.event.UserHomeRefreshEvent
import com.renrilin.friend.friend.viewmodel.CommonFriendListViewModel
import android.widget.TextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CommonFriendListFragment : BaseUserFriendListFragment() {

    // The view model is created with the id of the user whose common friends are listed
    private val viewModel: CommonFriendListViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return CommonFriendListViewModel(targetUserId) as T
            }

        }).get(CommonFriendListViewModel::class.java)
    }

    override fun handleEmptyDataView(isDataEmpty: Boolean) {
        // Uses view!!, so a call before the view exists or after it is destroyed throws.
        view!!.findViewById<TextView>(R.id.textEmpty).visibility = if (isDataEmpty) View.VISIBLE else View.GONE
    }

    override fun loadNextPageData() {
        viewModel.loadNextData()
    }

    override fun initView() {
        super.initView()
        // Each load-more trigger from the layout asks the view model for the next page.
        view!!.findViewById<PageRefreshLayout>(R.id.pageRefreshLayout).setOnLoadMoreListener {
            loadNextPageData()
        }
    }

    companion object {
        fun createUserFriendListFragment(userId: Long?): BaseUserFriendListFragment {
            val args = Bundle()
            // A null id is stored as 0, so the view model is then built for user 0.
            args.putLong("USER_ID", userId ?: 0)
            val fragment = CommonFriendListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Paired with unregister in onDestroyView; EventBus throws if one subscriber registers
        // twice, so the pairing matters when the view is recreated.
        EventBus.getDefault().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatisticsHelper.addEvent("profile-2-mutual")
        // With pull-down refresh off, only load-more and the refresh event request data.
        this.view!!.findViewById<PageRefreshLayout>(R.id.pageRefreshLayout).setEnableRefresh(false)
        this.view!!.findViewById<PageRefreshLayout>(R.id.pageRefreshLayout).setEnableAutoLoadMore(true)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun inflateLayout(): Int {
        return R.layout.fragment_common_friend_list
    }

    override fun getTargetUserIdFromSuper(): Long? {
        return arguments?.getLong("USER_ID")
    }

    @Subscribe
    fun refresh(event: UserHomeRefreshEvent){
        // Events for other users or other tabs are ignored.
        if(targetUserId == event.userId && event.tabType == HomeTabType.FRIEND){
            loadFirsPageData()
        }
    }

    override fun addItemDataList(friendList: List<Friend>, isFirstPage: Boolean) {
        // Ends the load-more indicator before the base adds the page, so it stops even when the
        // page is empty.
        view!!.findViewById<PageRefreshLayout>(R.id.pageRefreshLayout).finishLoadMore()
        super.addItemDataList(friendList, isFirstPage)
    }

    override fun loadFirsPageData() {
        viewModel.loadFirstData()
    }

    override fun observeViewModel() {
        viewModel.dataSourceLiveData.observe(this, Observer {
            if (it != null) {
                addItemDataList(it.dataList, it.isFirstPage)
            }
        })
        viewModel.loadFinishLiveData.observe(this, Observer {
            if(it!=null)
                // Without a next page, load-more is disabled and further triggers request nothing.
                view!!.findViewById<PageRefreshLayout>(R.id.pageRefreshLayout).setEnableLoadMore(it.hasNextPage)
        })
    }
}
