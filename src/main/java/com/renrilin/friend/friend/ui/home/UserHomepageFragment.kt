/*
 * Shows another user's homepage on top of BaseUserHomepageFragment. It chooses the tab fragments
 * by relation type, sets up the bottom chat and want-to-know buttons, and builds a top-right menu
 * with stealth, delete, shield and report actions. The flags userHasBlocked and userHasHidden are
 * loaded in bindView. Menu labels and view-model calls read them, and the LiveData observers
 * change them once the view model reports a result. Each menu item is handed to the view-model
 * call and comes back in the result pair, so the observer can relabel that same item and refresh
 * the menu; when viewModel.isHelper() is true, neither the bottom buttons nor the menu are set up.
 */
package com.renrilin.friend.friend.ui.home

import android.app.AlertDialog
import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.arouter.friend.HomeTabType
import com.renrilin.friend.common.arouter.user.UserRouter
import com.renrilin.friend.common.emnu.GenderType
import com.renrilin.friend.common.helper.ClickHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.helper.SexHelper
import com.renrilin.friend.common.helper.StatisticsHelper
import com.renrilin.friend.common.helper.ViewHelper
import com.renrilin.friend.common.helper.WebSiteUrlHelper
import com.renrilin.friend.common.widget.MoreMenuViewHolder
import com.renrilin.friend.friend.api.ApiConstant
import com.renrilin.friend.friend.event.FriendRefreshType
import com.renrilin.friend.friend.event.MyFriendRefreshEvent
import com.renrilin.friend.friend.helper.CommonDialogHelper
import com.renrilin.friend.friend.ui.SelectCommonFriendDialogFragment
import com.renrilin.friend.friend.viewmodel.UserHomepageViewModel
import com.renrilin.friend.friend.viewmodel.UserRelationType
import com.renrilin.friend.friend.widget.NoScrollViewPager
import com.renrilin.friend.friend.R
import com.renrilin.widget.IconFontTextView
import com.renrilin.widget.MyToast
import com.renrilin.widget.drawable.IconFontDrawableFactory

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus

class UserHomepageFragment : BaseUserHomepageFragment() {

    /**
     * True when the loaded user's hasShield equals ApiConstant.CODE_HAS_BLOCKED_FRIEND. It is set
     * in bindView and flipped only by the shieldFriend observer. It picks the shield or unshield
     * label and is passed to viewModel.shieldFriend as the current state.
     */
    private var userHasBlocked = false

    /**
     * True when the loaded user's hasInvisible is 1, and false otherwise, including when the user
     * is missing. It is flipped only by the stealthFriend observer and passed to
     * viewModel.stealthFriend as the current state.
     */
    private var userHasHidden = false

    /**
     * Reads the id that createUserHomepageFragment stores under "USER_ID"; the result is null only
     * when no arguments bundle was set.
     */
    override fun getOwnerIdFromSuper(): Long? {
        return arguments?.getLong("USER_ID")
    }

    /**
     * Only the stranger and banned error codes close the host activity; any other code, including
     * null, leaves the page open.
     */
    override fun handleUserHomepageDataError(errorCode: Int?) {
        if ((errorCode == ApiConstant.ERROR_CODE_USER_IS_STRANGER) || (errorCode == ApiConstant.ERROR_CODE_USER_BANNED)) {
            activity?.finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatisticsHelper.addEvent("profile-others")
        YouYouLog.i(TAG, KEY_OPEN_OTHER_USER_HOMEPAGE, "userId: $ownerId accId: $ownerAccId")
    }

    /**
     * Only the video tab ignores the relation type. The introduce and friend tabs are built from
     * the relationType field rather than the userRelationType parameter, and unknown tab ids give
     * null.
     */
    override fun createFragment(tabData: TabData, userRelationType: UserRelationType): Fragment? {
        return when (tabData.id) {
            HomeTabType.VIDEO.id -> UserHighlightFragment.createHighlightListFragment(ownerId, userRelationType, gender)
            HomeTabType.INTRODUCE.id -> createIntroduceListFragment()
            HomeTabType.FRIEND.id -> createFriendListFragment()
            else -> null
        }
    }

    /**
     * A first-degree friend gets the friend list with introductions, and a second-degree friend
     * gets the common-friend list; any other relation yields null, so no friend fragment is
     * created.
     */
    private fun createFriendListFragment(): BaseUserFriendListFragment? {
        return when (relationType) {
            UserRelationType.FIRST_DEGREE_FRIEND -> FirstDegreeFriendWithIntroduceListFragment.createUserFriendListFragment(ownerId)
            UserRelationType.SECOND_DEGREE_FRIEND -> CommonFriendListFragment.createUserFriendListFragment(ownerId)
            else -> null
        }
    }

    /**
     * Same relation split as the friend list: first-degree and second-degree each get their own
     * introduce list, and any other relation yields null.
     */
    private fun createIntroduceListFragment(): BaseUserIntroduceListFragment? {
        return when (relationType) {
            UserRelationType.FIRST_DEGREE_FRIEND -> FirstDegreeFriendIntroduceListFragment.createIntroduceListFragment(ownerId)
            UserRelationType.SECOND_DEGREE_FRIEND -> SecondDegreeFriendIntroduceListFragment.createIntroduceListFragment(ownerId)
            else -> null
        }
    }

    /**
     * For a helper account it returns before anything is done, leaving layoutBottom's visibility
     * as it was. Otherwise it wires the buttons, shows the bar and pads the view pager's bottom by
     * HEIGHT_BOTTOM_LAYOUT dp, the height of that bar.
     */
    override fun initBottomButton(layoutBottom: View, userRelationType: UserRelationType) {
        //如果是小助手不需要展示小助手button
        if (viewModel.isHelper()) {
            return
        }
        // view!! throws if this runs while the fragment has no view, so it must only be called
        // between view creation and destruction.
        val textViewChat = view!!.findViewById<TextView>(R.id.textViewChat)
        val layoutChat = view!!.findViewById<ConstraintLayout>(R.id.layoutChat)
        val layoutWantToKnow = view!!.findViewById<ConstraintLayout>(R.id.layoutWantToKnow)
        handleButtonStatus(textViewChat, layoutChat, layoutWantToKnow, userRelationType)
        layoutBottom.visibility = View.VISIBLE
        view!!.findViewById<NoScrollViewPager>(R.id.viewPager).setPadding(
                0,
                0,
                0,
                ScreenHelper.dip2px(HEIGHT_BOTTOM_LAYOUT)
        )
    }

    /**
     * The chat button is set up for every relation; the want-to-know button is styled and shown
     * only for a second-degree friend, and for other relations its visibility stays as the layout
     * defines it.
     */
    private fun handleButtonStatus(textViewChat: TextView, layoutChat: View, layoutWantToKnow: View, userRelationType: UserRelationType) {
        setChatButtonDrawableLeft(textViewChat)
        setChatButtonBackground(layoutChat)
        layoutChat.setOnClickListener {
            // Taps for which ClickHelper.isFastClick(1000) returns true are ignored; only the taps
            // it lets through open the chat.
            if (ClickHelper.isFastClick(1000)) {
                return@setOnClickListener
            }
            startChatActivity()
        }
        if (userRelationType == UserRelationType.SECOND_DEGREE_FRIEND) {
            val textViewWantToKnow = view!!.findViewById<TextView>(R.id.textViewWantToKnow)
            setWantToKnowButtonDrawableLeft(textViewWantToKnow)
            setWanToKnowButtonBackground(layoutWantToKnow)
            layoutWantToKnow.visibility = View.VISIBLE
            layoutWantToKnow.setOnClickListener {
                if (ClickHelper.isFastClick(1000)) {
                    return@setOnClickListener
                }
                // Passes ownerId, the profile being viewed, as the user whose common friends are
                // chosen.
                showSelectCommonFriendDialog(ownerId)
            }
        }
    }

    /**
     * 选择共同好友去介绍
     */
    private fun showSelectCommonFriendDialog(userId: Long) {
        // Every profile field is read with safe calls, so if homepage data has not loaded yet the
        // dialog receives nulls rather than failing here.
        val userHomePageData = viewModel.userHomePageData
        val accid = userHomePageData?.user?.yunxinAccount?.accid
        val avatar = userHomePageData?.user?.avatar
        val sex = userHomePageData?.user?.sex
        val nickName = userHomePageData?.user?.nickName
        SelectCommonFriendDialogFragment.createFragment(userId, accid, avatar, sex, nickName).show(childFragmentManager, "")
    }

    private fun setChatButtonDrawableLeft(textViewChat: TextView) {
        // Only the left drawable is set; the three nulls clear any top, right and bottom
        // drawables.
        textViewChat.setCompoundDrawablesWithIntrinsicBounds(
                IconFontDrawableFactory.createIconFontDrawable(
                        context,
                        R.string.icon_homepage_chat,
                        R.dimen.sp_18,
                        R.color.white,
                        R.dimen.dp_18
                ), null, null, null)
    }

    private fun setWantToKnowButtonDrawableLeft(textViewWantToKnow: TextView) {
        textViewWantToKnow.setCompoundDrawablesWithIntrinsicBounds(
                IconFontDrawableFactory.createIconFontDrawable(
                        context,
                        R.string.icon_want_to_know,
                        R.dimen.sp_18,
                        R.color.white,
                        R.dimen.dp_18
                ), null, null, null)
    }

    private fun setChatButtonBackground(layoutChat: View) {
        // The two cyan colours form a gradient along BL_TR; the want-to-know button below uses the
        // same buildDrawable call with green colours.
        layoutChat.background = ViewHelper.buildDrawable(
                0,
                0,
                intArrayOf(
                        ContextCompat.getColor(layoutChat.context, R.color.cyan_8eb8cf),
                        ContextCompat.getColor(layoutChat.context, R.color.cyan_85bec1)
                ), ScreenHelper.dip2px(24f),
                GradientDrawable.Orientation.BL_TR
        )
    }

    private fun setWanToKnowButtonBackground(layoutWantToKnow: View) {
        layoutWantToKnow.background = ViewHelper.buildDrawable(
                0,
                0,
                intArrayOf(
                        ContextCompat.getColor(view!!.findViewById<ConstraintLayout>(R.id.layoutChat).context, R.color.green_1bdfac),
                        ContextCompat.getColor(view!!.findViewById<ConstraintLayout>(R.id.layoutChat).context, R.color.green_15d558)
                ), ScreenHelper.dip2px(24f),
                GradientDrawable.Orientation.BL_TR
        )
    }

    /**
     * Runs the base binding first, then reloads both flags from the latest homepage data so the
     * menu labels match the server state.
     */
    override fun bindView(context: Context?, list: List<TabData>) {
        super.bindView(context, list)
        bindUserAvatarPreview()
        val userHomePageData = viewModel.userHomePageData
        userHasBlocked = userHomePageData?.user?.hasShield == ApiConstant.CODE_HAS_BLOCKED_FRIEND
        userHasHidden = userHomePageData?.user?.hasInvisible == 1
    }

    private fun bindUserAvatarPreview() {
        // Tapping the avatar previews the current avatar URL after it has been passed through
        // PicResizeHelper.getW7Url.
        view!!.findViewById<CircleImageView>(R.id.avatarImage).setOnClickListener {
            val userHomePageData = viewModel.userHomePageData
            val avatar = userHomePageData?.user?.avatar ?: "'"
            AvatarPreviewFragment.createFragment(PicResizeHelper.getW7Url(avatar), false).show(childFragmentManager, "")
        }
    }

    /**
     * For a helper the menu stub is never inflated, so textMores is not found; the null and
     * visibility checks skip recolouring in that case.
     */
    override fun changeMenuIconColor(color: Int) {
        super.changeMenuIconColor(color)
        val moreTextView = view!!.findViewById<IconFontTextView>(R.id.textMores)
        if (null != moreTextView && moreTextView.visibility == View.VISIBLE) {
            moreTextView.setTextColor(color)
        }
    }

    override fun observeViewModel(viewModel: UserHomepageViewModel) {
        super.observeViewModel(viewModel)
        // On success (first is true) a toast is shown and the activity finishes. The DELETE_FRIEND
        // refresh event is posted for every emitted value, including failure and null.
        viewModel.deleteFriend.observe(this, Observer {
            if (it != null && it.first) {
                MyToast.showMsg(getString(R.string.delete_friend_success))
                activity?.finish()
            }
            EventBus.getDefault().post(MyFriendRefreshEvent(FriendRefreshType.DELETE_FRIEND, ownerId))
        })

        // The pair's first value is taken as the new hidden state. Any other value, including
        // null, sets userHasHidden to false and shows the cancel-invisible toast. The item in
        // second is then relabelled to match.
        viewModel.stealthFriend.observe(this, Observer {
            if (it != null && it.first) {
                userHasHidden = true
            } else {
                userHasHidden = false
                MyToast.showMsg(getString(R.string.cancel_invisible_success))
            }
            notifyHiddenMenu(it?.second)
        })

        // A successful block relabels the item, then closes the page. Any other value, including
        // null, is treated as an unblock. The CHANGE_FRIEND event is posted in both cases.
        viewModel.shieldFriend.observe(this, Observer {
            if (it != null && it.first) {
                userHasBlocked = true
                MyToast.showMsg(getString(R.string.shield_success))
                notifyBlockedMenu(it.second)
                activity?.finish()
            } else {
                userHasBlocked = false
                MyToast.showMsg(getString(R.string.unshield_success))
                notifyBlockedMenu(it?.second)
            }
            //更新和屏蔽的联系人
            EventBus.getDefault().post(MyFriendRefreshEvent(FriendRefreshType.CHANGE_FRIEND))
        })
    }

    /**
     * For a helper it returns before inflating the stub, so no more button exists. The layout
     * resource must be set before inflate(), and a ViewStub can be inflated only once. The
     * nickname is re-laid out after the menu view is in place.
     */
    override fun intiActionMenuView(menuViewStub: ViewStub?) {
        if (viewModel.isHelper()) {
            return
        }
        menuViewStub?.layoutResource = R.layout.item_menu_user_homepage
        menuViewStub?.inflate()
        view!!.findViewById<IconFontTextView>(R.id.textMores).setOnClickListener { showHomeMenu() }
        reLayoutNicknameOnActionBar()
    }

    /**
     * 小助手不需要展示右上角的菜单
     * 一度好友和二度好友要展示不同的菜单
     */
    private fun showHomeMenu() {
        if (viewModel.isHelper()) {
            return
        }
        // Every relation other than first-degree, not only second-degree, gets the shorter menu.
        if (relationType == UserRelationType.FIRST_DEGREE_FRIEND) {
            showFirstDegreeMenu(context)
        } else {
            showSecondDegreeMenu(context)
        }
    }

    /**
     * A single holder is created on first use and reused for every menu opening. notifyHiddenMenu
     * and notifyBlockedMenu refresh it after the items are changed.
     */
    private val moreMenuViewHolder by lazy {
        MoreMenuViewHolder()
    }

    /**
     * Returns shield_her when SexHelper.isFemale reports female, and shield_him for every other
     * value, including null.
     */
    private fun handelShieldText(gender: Int?): String {
        return if (SexHelper.isFemale(gender)) {
            getString(R.string.shield_her)
        } else {
            getString(R.string.shield_him)
        }
    }

    /**
     * Builds four items in the order stealth, delete, shield, report, labelled from the current
     * flags. Each click lambda receives its own item and forwards it, so later results can relabel
     * it in place. Nothing is shown when context is null.
     */
    private fun showFirstDegreeMenu(context: Context?) {
        context?.let {
            // For example, when userHasHidden is true the item shows icon_un_stealth and the
            // unStealth text; when it is false it shows icon_stealth and the stealth text.
            val stealthIcon = if (userHasHidden) R.string.icon_un_stealth else R.string.icon_stealth
            val stealthColor = R.color.white
            val stealthName = if (userHasHidden) getString(R.string.unStealth) else getString(R.string.stealth)
            val stealthItem = MoreMenuViewHolder.MoreMenuItem(stealthIcon, stealthColor, stealthName) {
                changeHiddenMenu(context, it)
            }

            val deleteIcon = R.string.icon_close
            val deleteColor = R.color.white
            val deleteName = getString(R.string.delete_friend_relation)
            val deleteItem = MoreMenuViewHolder.MoreMenuItem(deleteIcon, deleteColor, deleteName) {
                changeFriendRelation(context, it)
            }

            val shieldIcon = R.string.icon_shield
            val shieldColor = R.color.white
            // When not blocked, the label depends on the user's sex through handelShieldText; when
            // blocked, it is always unShield.
            val shieldName = if (userHasBlocked) getString(R.string.unShield) else handelShieldText(viewModel.userHomePageData?.user?.sex)
            val shieldItem = MoreMenuViewHolder.MoreMenuItem(shieldIcon, shieldColor, shieldName) {
                changeBlockRelation(context, it)
            }

            val reportIcon = R.string.icon_report
            val reportColor = R.color.white
            val reportName = getString(R.string.report)
            val reportItem = MoreMenuViewHolder.MoreMenuItem(reportIcon, reportColor, reportName) {
                report()
            }
            moreMenuViewHolder.addMenuItemList(listOf(stealthItem, deleteItem, shieldItem, reportItem))
            moreMenuViewHolder.showMenuView(it, view!!.findViewById<IconFontTextView>(R.id.textMores),
                    -ScreenHelper.dp2px(90), 0)
        }
    }

    /**
     * Offers only shield and report, built the same way as in the first-degree menu.
     */
    private fun showSecondDegreeMenu(context: Context?) {
        context?.let {
            val shieldIcon = R.string.icon_shield
            val shieldColor = R.color.white
            val shieldName = if (userHasBlocked) getString(R.string.unShield) else handelShieldText(viewModel.userHomePageData?.user?.sex)
            val shieldItem = MoreMenuViewHolder.MoreMenuItem(shieldIcon, shieldColor, shieldName) {
                changeBlockRelation(context, it)
            }

            val reportIcon = R.string.icon_report
            val reportColor = R.color.white
            val reportName = getString(R.string.report)
            val reportItem = MoreMenuViewHolder.MoreMenuItem(reportIcon, reportColor, reportName) {
                report()
            }
            moreMenuViewHolder.addMenuItemList(listOf(shieldItem, reportItem))
            moreMenuViewHolder.showMenuView(it, view!!.findViewById<IconFontTextView>(R.id.textMores),
                    -ScreenHelper.dp2px(90), 0)
        }
    }

    /**
     * The dialog receives !userHasHidden, the state being switched to, and the sex falls back to
     * FEMALE when it is unknown. The flag is not changed here; it changes only when the
     * stealthFriend observer fires.
     */
    private fun changeHiddenMenu(context: Context?, itemMenu: MoreMenuViewHolder.MoreMenuItem) {
        context?.let {
            val userHomePageData = viewModel.userHomePageData
            val nickName = userHomePageData?.user?.nickName.orEmpty()
            val sex = userHomePageData?.user?.sex ?: GenderType.FEMALE.sex
            CommonDialogHelper.onStealthBtnClick(it, !userHasHidden, nickName, sex) {
                viewModel.stealthFriend(ownerId, itemMenu, userHasHidden)
            }
        }
    }

    /**
     * Updates both icon and name from the already updated flag; a null item skips the refresh.
     */
    private fun notifyHiddenMenu(itemMenu: MoreMenuViewHolder.MoreMenuItem?) {
        itemMenu?.let {
            if (userHasHidden) {
                it.iconResId = R.string.icon_un_stealth
                it.name = getString(R.string.unStealth)
            } else {
                it.iconResId = R.string.icon_stealth
                it.name = getString(R.string.stealth)
            }
            moreMenuViewHolder.notifyDataChanged()
        }
    }

    /**
     * Only the name changes; the icon stays icon_shield in both states.
     */
    private fun notifyBlockedMenu(itemMenu: MoreMenuViewHolder.MoreMenuItem?) {
        itemMenu?.let {
            if (userHasBlocked) {
                it.name = getString(R.string.unShield)
            } else {
                it.name = handelShieldText(viewModel.userHomePageData?.user?.sex)
            }
            moreMenuViewHolder.notifyDataChanged()
        }
    }

    /**
     * The deletion runs only after the user confirms; userId comes from the loaded data and may be
     * null when passed on.
     */
    private fun changeFriendRelation(context: Context?, itemMenu: MoreMenuViewHolder.MoreMenuItem) {
        context?.let {
            val userHomePageData = viewModel.userHomePageData
            val userId = userHomePageData?.user?.userId
            val nickName = userHomePageData?.user?.nickName.orEmpty()
            val tipsMessage = getString(R.string.delete_friend_tips, nickName)
            AlertDialog.Builder(context)
                    .setTitle(getString(R.string.delete_friend_relation))
                    .setMessage(tipsMessage)
                    .setPositiveButton(getString(R.string.confirm)) { dialog, which ->
                        dialog.dismiss()
                        viewModel.deleteFriend(userId, itemMenu)
                    }
                    .setNegativeButton(getString(R.string.cancel)) { dialog, which -> dialog.dismiss() }
                    .create()
                    .show()
        }
    }

    /**
     * Unblocking is sent at once without confirmation, while blocking first needs the shield_tips
     * dialog to be confirmed. Both paths pass the current userHasBlocked so the view model knows
     * which way to switch.
     */
    private fun changeBlockRelation(context: Context?, itemMenu: MoreMenuViewHolder.MoreMenuItem) {
        context?.let {
            val userHomePageData = viewModel.userHomePageData
            val accId = userHomePageData?.user?.yunxinAccount?.accid
            val userId = userHomePageData?.user?.userId
            val nickName = userHomePageData?.user?.nickName.orEmpty()
            val tipsMessage = getString(R.string.shield_tips, nickName)
            if (userHasBlocked) {
                viewModel.shieldFriend(userId, accId, itemMenu, userHasBlocked)
            } else {
                AlertDialog.Builder(context)
                        .setTitle(getString(R.string.notify_tip))
                        .setMessage(tipsMessage)
                        .setPositiveButton(getString(R.string.confirm)) { dialog, which ->
                            dialog.dismiss()
                            viewModel.shieldFriend(userId, accId, itemMenu, userHasBlocked)
                        }
                        .setNegativeButton(getString(R.string.cancel)) { dialog, which -> dialog.dismiss() }
                        .create()
                        .show()
            }
        }
    }

    private fun report() {
        val userHomePageData = viewModel.userHomePageData
        val userId = userHomePageData?.user?.userId
        // Builds the report page URL from the current site URL with the viewed user's id as the
        // user_id query value.
        val url = "${WebSiteUrlHelper.getCurrentWebSiteUrl()}/report/index?user_id=$userId"
        UserRouter.goWebView(url, getString(R.string.report))
    }

    companion object {

        /**
         * Log key used in onViewCreated when another user's homepage is opened.
         */
        private const val KEY_OPEN_OTHER_USER_HOMEPAGE = "openOtherUserHomepage"
        private val TAG = UserHomepageFragment::class.java.simpleName

        /**
         * All arguments have defaults, so userId falls back to 0. ACC_ID is stored even when null,
         * and the tab type is stored as a Serializable only when one is given. getOwnerIdFromSuper
         * reads "USER_ID" back from this bundle.
         */
        fun createUserHomepageFragment(userId: Long = 0, homeTabType: HomeTabType? = null, accId: String? = null): UserHomepageFragment {
            val bundle = Bundle()
            bundle.putLong("USER_ID", userId)
            bundle.putString("ACC_ID", accId)
            homeTabType?.apply {
                bundle.putSerializable("HomeTabType", this)
            }
            val fragment = UserHomepageFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
