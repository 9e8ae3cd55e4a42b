/*
 * Hosts a two-page pager, with YOUYOU at index 0 and FRIENDS at index 1, under a tab indicator,
 * and shows the add-friend menu icon only while page 1 is selected. The menu's copy-command item
 * either copies the cached command string or asks FriendViewModel to load one. The LiveData
 * observer then copies the loaded value, dismisses the loading dialog and shows a success dialog.
 * A main-tab listener registered in onCreateView switches pages and posts
 * FriendFriendsRefreshEvent over EventBus, and it is unregistered in onDestroyView.
 */
package com.renrilin.friend.friend.ui.youyou

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.renrilin.friend.common.base.BaseFragment
import com.renrilin.friend.common.helper.ClickHelper
import com.renrilin.friend.common.helper.IMainTabListener
import com.renrilin.friend.common.helper.MainActivityListener
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.widget.MoreMenuViewHolder
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.addresslist.AddressListActivity
import com.renrilin.friend.friend.command.CommandManager
import com.renrilin.friend.friend.event.FragmentRefreshType
import com.renrilin.friend.friend.event.FriendFriendsRefreshEvent
import com.renrilin.friend.friend.helper.CommonDialogHelper
import com.renrilin.friend.friend.helper.initHomeMagicIndicator
import com.renrilin.friend.friend.manager.FriendRedManager
import com.renrilin.friend.friend.ui.MyQRCodeActivity
import com.renrilin.friend.friend.ui.ScanActivity
import com.renrilin.friend.friend.viewmodel.FriendViewModel
import com.renrilin.widget.LoadingProgressDialog

import kotlinx.android.synthetic.main.fragment_friend_friends.*

import org.greenrobot.eventbus.EventBus

class FriendFriendsFragment : BaseFragment() {

    private lateinit var fragmentAdapter: FriendsFragmentAdapter
    private val moreMenuViewHolder by lazy { MoreMenuViewHolder() }
    /**
     * Built lazily on first access in observeViewModel, through a factory that calls the
     * no-argument constructor, and scoped to this fragment by ViewModelProviders.of(this).
     */
    private val friendViewModel: FriendViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return FriendViewModel() as T
            }

        }).get(FriendViewModel::class.java)
    }

    /**
     * Last command string received from the view model. getCommand uses it to skip a reload, and
     * the observer uses it to ignore a value it already handled.
     */
    private var command:String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FriendRedManager.init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Paired with the unregister in onDestroyView, so the listener, which reads viewPager, is
        // registered only while the view exists.
        MainActivityListener.registerTabListener(activityListener)
        return inflater.inflate(R.layout.fragment_friend_friends, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeViewModel()
    }

    private fun initView() {
        ScreenHelper.setPaddingSmart(activity, tabIndicator)
        ScreenHelper.setPaddingSmart(activity, iconMenu)
        // The order of addTab calls fixes the page positions: YOUYOU becomes 0 and FRIENDS becomes
        // 1, which both the visibility callback and clickTab rely on.
        fragmentAdapter = FriendsFragmentAdapter(childFragmentManager)
        fragmentAdapter.addTab(FriendsTab.YOUYOU)
        fragmentAdapter.addTab(FriendsTab.FRIENDS)
        viewPager.adapter = fragmentAdapter
        // The callback gets the selected page index. Selecting FRIENDS (1) shows the menu icon,
        // and selecting YOUYOU (0) hides it.
        initHomeMagicIndicator(activity, viewPager, fragmentAdapter, tabIndicator){
            iconMenu.visibility = if(it == 1) View.VISIBLE else View.GONE
        }

        iconMenu.setOnClickListener {
            // When ClickHelper reports a fast click for the 500 window, the tap is dropped, so a
            // quick double tap does not open the menu twice.
            if (ClickHelper.isFastClick(500)) {
                return@setOnClickListener
            }
            showAddFriendActionMenu(context)
        }
        FriendRedManager.readRedPointCountCallback {  }
    }

    private fun observeViewModel() {
        // Observing with viewLifecycleOwner ties the observer to the view rather than the
        // fragment, so a recreated view does not leave an older observer active.
        friendViewModel.myCommandCode.observe(viewLifecycleOwner, Observer {
            it?.let {
                LoadingProgressDialog.dismissDialog()
                // The loading dialog is dismissed before this check, so a repeated value still
                // closes it but does not copy again or show the reminder a second time.
                if (it == command) return@let
                command = it
                copyCommand(it)
                showCopyCommandSuccessRemind()
            }
        })
    }

    private fun showAddFriendActionMenu(context: Context?) {
        context?.let {
            val scanCodeMenuItem = MoreMenuViewHolder.MoreMenuItem(R.string.icon_scan_code, R.color.green_08CF4E, getString(R.string.scan_qr_code)){
                context.startActivity(Intent(context, ScanActivity::class.java))
            }
            val codeMenuItem = MoreMenuViewHolder.MoreMenuItem(R.string.icon_copy_command, R.color.green_08CF4E, getString(R.string.copy_command)){
                getCommand()
            }
            val qrCodeMenuItem = MoreMenuViewHolder.MoreMenuItem(R.string.icon_code, R.color.green_08CF4E, getString(R.string.my_qrcode_title)){
                context.startActivity(Intent(context, MyQRCodeActivity::class.java))
            }
            val contactMenuItem = MoreMenuViewHolder.MoreMenuItem(R.string.icon_contact, R.color.green_08CF4E, getString(R.string.import_from_contact)){
                context.startActivity(Intent(context, AddressListActivity::class.java))
            }
            moreMenuViewHolder.addMenuItemList(listOf(
                    scanCodeMenuItem,
                    codeMenuItem,
                    qrCodeMenuItem,
                    contactMenuItem))
            // The horizontal offset is converted from 110 dp, while the vertical offset of -20 is
            // passed as is.
            moreMenuViewHolder.showMenuView(
                    context,
                    iconMenu,
                    -ScreenHelper.dp2px(110),
                    -20)
        }
    }

    /**
     * A null or empty cache shows the loading dialog and starts a load, and the observer completes
     * the copy later. A cached value is copied and confirmed at once, with no load.
     */
    private fun getCommand(){
        if(command.isNullOrEmpty()){
            LoadingProgressDialog.show(context)
            friendViewModel.getMyQrCodeOrCommand()
        }else{
            copyCommand(command)
            showCopyCommandSuccessRemind()
        }
    }

    private fun showCopyCommandSuccessRemind(){
        CommonDialogHelper.onCopyCommandCodeSuccess(context, getString(R.string.command_has_been_copy_remind), getString(R.string.ok))
    }

    private fun copyCommand(command: String?){
        command?.let {
            CommandManager.saveClipboardText(context,it)
        }
    }

    /**
     * Example: tapping main tab 1 while the red-point count is 3 moves the pager to FRIENDS and
     * refreshes it. With no red points, tapping tab 1 again (fromPosition 1) refreshes whichever
     * page is shown. Every other transition does nothing.
     */
    private val activityListener = object : IMainTabListener {
        override fun clickTab(fromPosition: Int, toPosition: Int) {
            if (toPosition == 1) {
                if (FriendRedManager.getFriendRedPointCount() > 0) {
                    if (viewPager.currentItem != 1) {
                        viewPager.currentItem = 1
                    }
                    EventBus.getDefault().post(FriendFriendsRefreshEvent(FragmentRefreshType.FRIENDS))
                } else if (fromPosition == 1) {
                    if (viewPager.currentItem == 0) {
                        EventBus.getDefault().post(FriendFriendsRefreshEvent(FragmentRefreshType.YOUYOU))
                    } else {
                        EventBus.getDefault().post(FriendFriendsRefreshEvent(FragmentRefreshType.FRIENDS))
                    }
                }
            }
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when childFragmentManager holds no fragment for a
     * position, so a new page fragment is created just on first display.
     */
    private inner class FriendsFragmentAdapter(fm: FragmentManager?) :
        FragmentPagerAdapter(fm) {
        private val mTabList = ArrayList<FriendsTab>()

        /**
         * Positions come from mTabList, so a position outside the added tabs throws from the list
         * lookup.
         */
        override fun getItem(position: Int): Fragment {
            return when (mTabList[position]) {
                FriendsTab.YOUYOU -> YouYouFragment()
                FriendsTab.FRIENDS -> MyFriendFragment()
            }
        }

        override fun getCount(): Int {
            return mTabList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return when (mTabList[position]) {
                FriendsTab.YOUYOU -> getString(FriendsTab.YOUYOU.title)
                FriendsTab.FRIENDS -> getString(FriendsTab.FRIENDS.title)
            }
        }

        fun addTab(tab: FriendsTab) {
            mTabList.add(tab)
        }

    }

    /**
     * title is a string resource id, and getPageTitle resolves it with getString.
     */
    enum class FriendsTab(val title: Int) {
        YOUYOU(R.string.youyou),
        FRIENDS(R.string.friend)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        MainActivityListener.unregisterTabListener(activityListener)
    }

}
