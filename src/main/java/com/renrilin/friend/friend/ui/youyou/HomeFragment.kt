/*
 * Shows a two-page home screen, with a dynamic page and a plaza page, in a ViewPager with a tab
 * indicator, and drives guide and intro dialogs from a view model and event bus events.
 * onViewCreated runs four steps in order: statistics, view setup, data requests, then view model
 * observers. The selected page is saved to Preference on each page change and restored the next
 * time the view is built. Guide state is held in GuideHelper and shared by the lifecycle
 * callbacks, observers and event subscribers.
 */
package com.renrilin.friend.friend.ui.youyou

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.renrilin.friend.common.base.BaseFragment
import com.renrilin.friend.common.helper.ClickHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.helper.StatisticsHelper
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.event.MainPageRefreshEvent
import com.renrilin.friend.friend.event.RefreshFriendPlazaEvent
import com.renrilin.friend.friend.helper.GuideHelper
import com.renrilin.friend.friend.helper.initHomeMagicIndicator
import com.renrilin.friend.friend.helper.ShareFriendHelper
import com.renrilin.friend.friend.manager.MainAddButtonManager
import com.renrilin.friend.friend.storage.Preference
import com.renrilin.friend.friend.ui.MyPlazaActivity
import com.renrilin.friend.friend.viewmodel.FriendViewModel

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HomeFragment : BaseFragment() {

    private lateinit var fragmentAdapter: HomeFragmentAdapter

    /**
     * Tab order in the adapter sets each page's position. PLAZA is added second, so position 1 is
     * the plaza page, which the indicator callback and goToPlazaFragment depend on.
     */
    enum class HomeFragmentTab(val title: Int) {
        DYNAMIC(R.string.dynamic),
        PLAZA(R.string.plaza)
    }

    /**
     * Created lazily on first use in initData. The factory always builds a no-argument
     * FriendViewModel and casts it unchecked, and the provider keeps it scoped to this fragment.
     */
    private val friendViewModel by lazy {
        ViewModelProviders.of(this,
                object: ViewModelProvider.Factory {
                    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                        return FriendViewModel() as T
                    }
                })[FriendViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GuideHelper.checkGuide(activity)
    }

    override fun onDestroy() {
        super.onDestroy()
        GuideHelper.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registered per view and unregistered in onDestroyView, because both subscribers use
        // viewPager or the activity, which are only valid while the view exists.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pageStatistic()
        initView()
        initData()
        observerViewModel()
    }

    private fun pageStatistic() {
        StatisticsHelper.addEvent("main")
    }

    private fun initView() {
        ScreenHelper.setPaddingSmart(activity, homeTabIndicator)

        ScreenHelper.setPaddingSmart(activity, iconMinePost)

        // Must run before the indicator setup, since fragmentAdapter is lateinit and is read
        // there.
        initViewPager()
        // The post entry is only shown on the plaza tab
        initHomeMagicIndicator(activity, viewPager, fragmentAdapter, homeTabIndicator) {
            // Index 1 is PLAZA. Any other page hides the post icon and also dismisses the
            // add-button guide.
            if (it == 1) {
                iconMinePost.visibility = View.VISIBLE
            } else {
                iconMinePost.visibility = View.GONE

                MainAddButtonManager.removeGuide()
            }
        }
        // Runs after the adapter is set, so the restored position refers to an existing page. The
        // listener is added after currentItem is set, so restoring the position does not write it
        // back.
        bindViewPagerItem()

        iconMinePost.setOnClickListener {
            // Returns early when isFastClick(500) reports a repeat tap.
            if (ClickHelper.isFastClick(500)) {
                return@setOnClickListener
            }

            MainAddButtonManager.removeGuide()

            MyPlazaActivity.start(context)
        }
    }

    private fun bindViewPagerItem () {
        viewPager.currentItem = Preference.recommTabPosition
        viewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                Preference.recommTabPosition = position
            }

        })
    }

    private fun initViewPager() {
        fragmentAdapter = HomeFragmentAdapter(childFragmentManager)
        fragmentAdapter.addTab(HomeFragmentTab.DYNAMIC)
        fragmentAdapter.addTab(HomeFragmentTab.PLAZA)
        viewPager.adapter = fragmentAdapter
    }

    private fun initData() {
        // A null shareUserID counts as 0, so the intro dialog is requested only when there is no
        // positive shared user id.
        if ((ShareFriendHelper.shareUserID ?: 0L) <= 0L) {
            friendViewModel.requestGuideIntroduceDialog()
        }

        //商城评论
        friendViewModel.requestMarketComment()
    }

    private fun observerViewModel() {
        friendViewModel.marketCommand.observe(this, Observer {
            // The flag is true only for result 1. A null value or any other result clears it.
            GuideHelper.needShowMarketDialog = it?.result == 1
        })

        friendViewModel.showAddIntroduceDialog.observe(this, Observer {
            // Null emissions are ignored, so no dialog is shown for them.
            it?.let { inviteUser ->
                GuideHelper.showEditIntroduceDialog(context, inviteUser)
            }
        })
    }

    @Subscribe
    fun refreshEvent(event: MainPageRefreshEvent) {
        GuideHelper.handleLoadingPopupDialog(activity)
    }

    @Subscribe
    fun goToPlazaFragment(event: RefreshFriendPlazaEvent) {
        // Switches to the plaza page, relying on PLAZA being at position 1.
        viewPager.currentItem = 1
    }

    override fun onVisibleToUserChanged(isVisibleToUser: Boolean, isResumeOrPause: Boolean) {
        super.onVisibleToUserChanged(isVisibleToUser, isResumeOrPause)

        GuideHelper.handleHomePageVisibility(activity, isVisibleToUser)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        EventBus.getDefault().unregister(this)
    }

    /**
     * Declared inner so getPageTitle can call the fragment's getString. FragmentPagerAdapter calls
     * getItem only when a page fragment is not already held by childFragmentManager.
     */
    private inner class HomeFragmentAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {

        private val mTabList = ArrayList<HomeFragmentTab>()

        override fun getItem(position: Int): Fragment {
            return when (mTabList[position]) {
                HomeFragmentTab.DYNAMIC -> FriendDynamicFragment()
                HomeFragmentTab.PLAZA -> FriendPlazaFragment()
            }
        }

        override fun getCount(): Int {
            return mTabList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return when (mTabList[position]) {
                HomeFragmentTab.DYNAMIC -> getString(HomeFragmentTab.DYNAMIC.title)
                HomeFragmentTab.PLAZA -> getString(HomeFragmentTab.PLAZA.title)
            }
        }

        /**
         * Must be called before the adapter is attached to viewPager, because getCount reads the
         * list size.
         */
        fun addTab(tab: HomeFragmentTab) {
            mTabList.add(tab)
        }
    }

}
