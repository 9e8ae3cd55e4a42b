/*
 * Builds a user homepage screen: it reads an owner id from the subclass plus an account id and an
 * optional target tab from the arguments, then asks UserHomepageViewModel to load the page.
 * LiveData observers on the view model fill in user info, avatar, cover and the tab list. The tab
 * list is shared by a FragmentPagerAdapter for the ViewPager and a CommonNavigatorAdapter for the
 * tab strip. An AppBarLayout offset listener fades in the compact action bar as the header
 * collapses, while pull-to-refresh reloads data and posts a UserHomeRefreshEvent. The fragment is
 * on EventBus from onCreateView until onDestroyView and reloads when another sender posts a
 * refresh for the same user.
 */
package com.renrilin.friend.friend.ui.home

import android.animation.ArgbEvaluator
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.annotation.ColorRes
import android.support.constraint.ConstraintSet
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub

import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.arouter.friend.HomeTabType
import com.renrilin.friend.common.base.BaseFragment
import com.renrilin.friend.common.extension.getColorValue
import com.renrilin.friend.common.extension.setupViewPagerAndTab
import com.renrilin.friend.common.helper.CommonNavigatorTabFactory
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.helper.TabLineIndicator
import com.renrilin.friend.common.helper.TitleData
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.User
import com.renrilin.friend.friend.event.UserHomeRefreshEvent
import com.renrilin.friend.friend.helper.UserInfoFormatHelper
import com.renrilin.friend.friend.viewmodel.UserHomepageViewModel
import com.renrilin.friend.friend.viewmodel.UserRelationType

import kotlinx.android.synthetic.main.layout_user_home.*

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Subclasses supply the owner id, the per-tab fragments and the action menu, and may override the
 * observers, error handling, bottom buttons and back-button visibility.
 */
abstract class BaseUserHomepageFragment : BaseFragment() {
    companion object {
        /**
         * 底部布局高度 单位dp
         */
        const val HEIGHT_BOTTOM_LAYOUT = 85f

        private val TAG = BaseUserHomepageFragment::class.java.simpleName

        /**
         * Header height passed to the refresh layout; with the trigger rate of 0.5 a release past
         * 50 of these units starts a refresh, and the drag rate of 1.5 lets the header be pulled
         * to 150.
         */
        private const val HEIGHT_REFRESH_HEADER = 100f

        private const val RATE_REFRESH_HEADER_TRIGGER = 0.5f

        private const val MAX_RATE_REFRESH_HEADER_DRAG = 1.5f

        /**
         * 视频选项卡位置
         */
        const val POSITION_VIDEO_PAGE = 1

        /**
         * Prefix for the error log written when the view model reports an error code.
         */
        private const val KEY_DATA_INVALID = "dataInvalid: "
    }

    /**
     * 关系和tab信息
     */
    val viewModel by lazy {
        // A custom factory creates the view model with its no-argument constructor, scoped to this
        // fragment.
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return UserHomepageViewModel() as T
            }
        }).get(UserHomepageViewModel::class.java)
    }

    /**
     * May be null or non-positive until resolved; loadUserHomePageData asks the subclass again,
     * and the bindUserIdWhenEnterByAccId observer fills it in when the page was opened by account
     * id.
     */
    private var userId: Long? = null

    private var accId: String? = null

    /**
     * Target tab from the arguments; toHomeTab clears it once a matching tab is selected, so later
     * reloads do not jump back to it.
     */
    private var homeTabType: HomeTabType? = null

    private val defaultTabHomeType: HomeTabType?
        get() = homeTabType

    /**
     * 应该提供一个通用的逻辑：
     * 当 getOwnerId 方法有值返回时，就不管 getOwnerAccId 的值
     * 当 getOwnerId 方法为空时，就看 getOwnerAccId 的值有值，就会进入账号主页
     */
    abstract fun getOwnerIdFromSuper(): Long?

    protected val ownerId: Long
        get() = userId ?: 0

    protected val ownerAccId: String
        get() = accId ?: ""

    /**
     * Last vertical offset reported by the AppBarLayout: 0 when fully expanded, negative while
     * collapsing.
     */
    private var appBarLayoutOffset: Int = 0

    /**
     * Kept so bindView can remove the previous listener before adding a new one, leaving only one
     * listener after repeated reloads.
     */
    private var offsetChangedListener: AppBarLayout.OnOffsetChangedListener? = null

    lateinit var tabAdapter: TabAdapter

    private lateinit var homeFragmentAdapter: HomeFragmentAdapter

    /**
     * Read by both HomeFragmentAdapter and TabAdapter; bindView replaces its contents and then
     * notifies both.
     */
    var tabList = mutableListOf<TabData>()

    private var userRelationType: UserRelationType = UserRelationType.UNKNOWN

    protected val relationType: UserRelationType
        get() = userRelationType

    protected val gender: Int?
        get() = viewModel.userHomePageData?.user?.sex

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onCreateView, so events stop once the view is gone.
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.layout_user_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData starts loading and needs pageRefreshLayout, so it runs after the view exists;
        // the observers only deliver once the lifecycle is started, which comes after initView has
        // built the adapters that bindView uses.
        initData()
        observeViewModel(viewModel)
        initView(context)
        initActionBarView()
    }

    private fun initActionBarView() {
        // Below API 21 the action bar padding is cleared, and the action bar height, the
        // collapsing toolbar height and its minimum height are each reduced by the status bar
        // height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            val statusBarHeight = ScreenHelper.getStatusBarHeight(context)
            layoutActionBar.setPadding(0, 0, 0, 0)
            layoutActionBar.layoutParams.height -= statusBarHeight
            collapsingToolbarLayout.layoutParams.apply {
                with(collapsingToolbarLayout) {
                    minimumHeight -= statusBarHeight
                }
                height -= statusBarHeight
            }
        }
    }

    private fun initData() {
        userId = getOwnerIdFromSuper()
        accId = arguments?.getString("ACC_ID")
        // The safe cast leaves homeTabType null when the argument is missing or has another type.
        homeTabType = arguments?.getSerializable("HomeTabType") as? HomeTabType
        loadUserHomePageData(true)
    }

    @Subscribe
    fun refreshHomepage(event: UserHomeRefreshEvent) {
        // Only refreshes posted for this same user by a sender other than this homepage are
        // handled; this page's own pull-to-refresh posts with the flag set to true and is ignored
        // here.
        if (userId == event.userId && event.isFromUserHomepage == false) {
            loadUserHomePageData(false)
        }
    }

    private fun loadUserHomePageData(needShowLoading: Boolean) {
        if (needShowLoading) {
            pageRefreshLayout.showLoading()
        }
        // A null or non-positive id is asked for again from the subclass; if it is still unset,
        // the view model receives it along with accId.
        if ((userId ?: 0) <= 0) {
            userId = getOwnerIdFromSuper()
        }
        viewModel.getUserHomePageData(userId, accId)
    }

    /**
     * 聊天
     */
    protected fun startChatActivity() {
        viewModel.startChat(context)
    }

    /**
     * Positions are fixed: 0, 1 and 2 map to introduce, video and friend; any other index, or a
     * null pager, gives null.
     */
    private fun transformViewPagerCurrentItemToHomeType(viewPager: ViewPager?): HomeTabType? {
        return when (viewPager?.currentItem) {
            0 -> HomeTabType.INTRODUCE
            1 -> HomeTabType.VIDEO
            2 -> HomeTabType.FRIEND
            else -> null
        }
    }

    open fun observeViewModel(viewModel: UserHomepageViewModel) {
        viewModel.apply {
            // On error, the loading view and refresh are ended first; a non-null code is then
            // logged and handed to handleUserHomepageDataError.
            userDataError.observe(this@BaseUserHomepageFragment, Observer { errorCode: Int? ->
                pageRefreshLayout.hideLoading()
                pageRefreshLayout.finishRefresh()
                errorCode?.let {
                    YouYouLog.e(TAG, KEY_DATA_INVALID, "errorCode: $errorCode")
                    handleUserHomepageDataError(it)
                }
            })
            bindUserRelationType.observe(this@BaseUserHomepageFragment, Observer { userHomepageTabInfo: UserHomepageViewModel.UserHomepageTabInfo? ->
                userHomepageTabInfo?.let {
                    // The relation type is stored before bindView, so createFragment and
                    // initBottomButton see the new value.
                    userRelationType = userHomepageTabInfo.userRelationType
                    this@BaseUserHomepageFragment.bindView(context, it.tabInfoList)
                }
            })
            bindUserInfo.observe(this@BaseUserHomepageFragment, Observer { it: User? ->
                pageRefreshLayout.finishRefresh()
                it?.let {
                    textUserInfo.text = UserInfoFormatHelper.formatUserInfo(it.age, it.sex, it.city)
                    textNicknameOnActionBar.text = it.nickName
                    textNickname.text = it.nickName
                }
            })
            // Stores the numeric id resolved from an account id, so later reloads and
            // refresh-event matching use it.
            bindUserIdWhenEnterByAccId.observe(this@BaseUserHomepageFragment, Observer { userId: Long? ->
                userId?.let {
                    this@BaseUserHomepageFragment.userId = it
                }
            })
            bindUserAvatar.observe(this@BaseUserHomepageFragment, Observer { avatarUrl: String? ->
                avatarUrl?.let {
                    bindUserAvatarInfo(it)
                }
            })
            // A null cover leaves the current background image as it is.
            bindUserCover.observe(this@BaseUserHomepageFragment, Observer { coverUrl: String? ->
                bindBackgroundView(coverUrl)
            })
        }
    }

    private fun bindBackgroundView(imageUrl: String?) {
        imageUrl?.let {
            ImageLoadHelper.bindImageView(imageViewBackground, PicResizeHelper.getW6Url(imageUrl))
        }
    }

    open fun handleUserHomepageDataError(errorCode: Int?) {}

    open fun initView(context: Context?) {
        context?.let {
            initPageRefreshLayout()
            homeFragmentAdapter = HomeFragmentAdapter(childFragmentManager)
            viewPager.adapter = homeFragmentAdapter
            // Keeps up to two pages on each side of the current one alive, so with three tabs
            // every page stays created.
            viewPager.offscreenPageLimit = 2
            tabAdapter = TabAdapter()
            magicIndicator.setupViewPagerAndTab(viewPager, tabAdapter)
        }
    }

    /**
     * Does nothing when context is null; otherwise it relies on initView having created both
     * adapters.
     */
    open fun bindView(context: Context?, list: List<TabData>) {
        context?.let {
            pageRefreshLayout.hideLoading()
            this.tabList.clear()
            this.tabList.addAll(list)
            homeFragmentAdapter.notifyDataSetChanged()
            tabAdapter.notifyDataSetChanged()

            /**
             * 是否需要跳转到制定的tab页
             */
            toHomeTab(defaultTabHomeType)

            val listener = AppBarLayout.OnOffsetChangedListener { appBarL, verticalOffset ->
                appBarLayoutOffset = verticalOffset
                val absScrollOffset = Math.abs(verticalOffset)
                val totalScroll = appBarL.totalScrollRange

                // Rate runs from 0 when expanded to 1 when fully collapsed; for example offset
                // -150 with a scroll range of 300 gives 0.5, an icon color halfway from white to
                // black and an action bar alpha of 127.
                val rate = absScrollOffset.toFloat() / totalScroll
                val topBarIconColor = getGradientArgbColor(context, rate,
                        R.color.white, R.color.black)
                bindHomeActionBar(rate, topBarIconColor)
                // Only negative offsets move the background here; while expanded, the refresh
                // listener moves it instead.
                if (appBarLayoutOffset < 0) {
                    translateImageViewBackground(verticalOffset.toFloat())
                }
            }
            offsetChangedListener?.let { appBarLayout.removeOnOffsetChangedListener(it) }
            offsetChangedListener = listener
            appBarLayout.addOnOffsetChangedListener(listener)
            //初始化menu（每个页面只inflate一次，重新加载时不再调用）
            if (menuViewStub?.parent != null) intiActionMenuView(menuViewStub)

            initBottomButton(layoutHomepageBottom, userRelationType)

            initBackButton()
        }
    }

    /**
     * Receives the stub that holds the action menu; called at most once per view.
     */
    abstract fun intiActionMenuView(menuViewStub: ViewStub?)

    /**
     * Hook for the bottom layout, called on each bindView with the current relation type; the
     * default does nothing.
     */
    open fun initBottomButton(layoutBottom: View, userRelationType: UserRelationType) {

    }

    /**
     * When false, initBackButton leaves iconBack in its layout state and changeMenuIconColor skips
     * tinting it unless it is visible.
     */
    open fun hasBackButton() = true

    /**
     * 初始化刷新控件
     */
    private fun initPageRefreshLayout() {
        pageRefreshLayout.setHeaderHeight(HEIGHT_REFRESH_HEADER)
        pageRefreshLayout.setHeaderTriggerRate(RATE_REFRESH_HEADER_TRIGGER)
        pageRefreshLayout.setHeaderMaxDragRate(MAX_RATE_REFRESH_HEADER_DRAG)
        // A manual refresh reloads without the full loading view and posts an event flagged as
        // from this homepage, carrying the current tab type.
        pageRefreshLayout.setOnRefreshListener {
            loadUserHomePageData(false)
            EventBus.getDefault().post(UserHomeRefreshEvent(userId,
                    transformViewPagerCurrentItemToHomeType(viewPager),
                    true))
        }
        pageRefreshLayout.setEnableHeaderTranslationContent(true)
        // While the header is pulled or released, the background and mask follow the drag offset.
        pageRefreshLayout.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onHeaderReleasing(header: RefreshHeader?, percent: Float, offset: Int, headerHeight: Int, extendHeight: Int) {
                translateImageViewBackground(offset.toFloat())
            }

            override fun onHeaderPulling(header: RefreshHeader?, percent: Float, offset: Int, headerHeight: Int, extendHeight: Int) {
                translateImageViewBackground(offset.toFloat())
            }
        })
    }

    /**
     * Background and mask are moved by the same amount so the mask stays over the image.
     */
    private fun translateImageViewBackground(offset: Float) {
        imageViewBackground.translationY = offset
        imageViewMask.translationY = offset
    }

    abstract fun createFragment(tabData: TabData, userRelationType: UserRelationType): Fragment?

    inner class HomeFragmentAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment? {
            val tabData = tabList[position]
            return createFragment(tabData, userRelationType)
        }

        override fun getCount(): Int = tabList.size

        override fun getPageTitle(position: Int): CharSequence? =
                tabList[position].title
    }

    inner class TabAdapter : CommonNavigatorAdapter() {
        override fun getCount(): Int = tabList.size

        /**
         * The title is the tab title plus, when count is above 0, a space and the count at 12sp,
         * for example a count of 8 appended as " 8"; tapping the title selects that page, and a
         * null context gives null.
         */
        override fun getTitleView(context: Context?, positioin: Int): IPagerTitleView? {
            context?.let {
                val tab = tabList[positioin]
                val title: SpannableStringBuilder = SpannableStringBuilder(tab.title)
                if (tab.count > 0) {
                    val count = tab.count.toString()
                    val countStringBuilder = SpannableStringBuilder(count)
                    countStringBuilder.setSpan(AbsoluteSizeSpan(ScreenHelper.sp2px(12f)), 0, countStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    title.append(" ").append(countStringBuilder)
                }
                return CommonNavigatorTabFactory.createFontBoldTitleView(context = it, titleData = TitleData(title)) {
                    viewPager.currentItem = positioin
                }
            }
            return null
        }

        override fun getIndicator(context: Context?): IPagerIndicator? {
            context?.let {
                return CommonNavigatorTabFactory.createLineIndicator(it, TabLineIndicator())
            }
            return null
        }
    }

    /**
     * Linear search by tab id; the first match selects that page and clears homeTabType, while no
     * match keeps it for the next bindView.
     */
    private fun toHomeTab(tabType: HomeTabType?) {
        tabType?.let {
            val total = tabList.size
            for (index in 0 until total) {
                if (tabList[index].id == tabType.id) {
                    viewPager.currentItem = index
                    homeTabType = null
                    break
                }
            }
        }


    }

    /**
     * The large avatar uses the W4 size with a gray placeholder; the small action bar avatar uses
     * the W1 size.
     */
    private fun bindUserAvatarInfo(avatarUrl: String) {
        ImageLoadHelper.bindImageView(
                avatarImage,
                PicResizeHelper.getW4Url(avatarUrl),
                R.color.gray_holder)
        ImageLoadHelper.bindImageView(avatarImageSmall, PicResizeHelper.getW1Url(avatarUrl))
    }

    private fun initBackButton() {
        if (hasBackButton()) {
            iconBack.visibility = View.VISIBLE
            iconBack.setOnClickListener {
                activity?.finish()
            }
        }
    }

    /**
     * Constrains the nickname's end to the start of layout_menu with an 8dp margin, so the
     * nickname ends before the menu.
     */
    protected fun reLayoutNicknameOnActionBar() {
        ConstraintSet().apply {
            clone(layoutActionBar)
            connect(R.id.textNicknameOnActionBar, ConstraintSet.END, R.id.layout_menu, ConstraintSet.START, ScreenHelper.dip2px(8f))
            applyTo(layoutActionBar)
        }
    }

    /**
     * Nickname and small avatar go from transparent at ratio 0 (expanded) to opaque at ratio 1
     * (collapsed).
     */
    private fun bindHomeActionBar(ratio: Float, topBarIconColor: Int) {
        textNicknameOnActionBar.alpha = ratio
        avatarImageSmall.alpha = ratio
        changeMenuIconColor(topBarIconColor)
        changeActionBackgroundColor(ratio)
    }

    /**
     * At ratio 1 the avatar is at half scale and fully transparent; its vertical shift is the
     * offset divided by 5.4, so -54 moves it by -10.
     */
    private fun scrollImageAvatar(ratio: Float, offset: Int) {
        avatarImage.scaleX = 1.0f - ratio / 2
        avatarImage.scaleY = 1.0f - ratio / 2
        avatarImage.translationY = offset / 5.4F
        avatarImage.alpha = 1 - ratio
    }

    /**
     * Keeps white's RGB bits and replaces the alpha byte with ratio times 255; for example, ratio
     * 0.5 gives alpha 0x7F.
     */
    private fun changeActionBackgroundColor(ratio: Float) {
        val colorMaskColor = getColorValue(R.color.white) and 0x00FFFFFF
        layoutActionBar.setBackgroundColor(colorMaskColor or ((ratio * 0xFF).toInt() shl 24))
    }

    open fun changeMenuIconColor(color: Int) {
        if (iconBack.visibility == View.VISIBLE) {
            iconBack.setTextColor(color)
        }
    }

    fun changeViewPagerTab(position: Int) {
        // The position is checked against viewPager.childCount, the number of page views currently
        // attached to the pager.
        if (position >= 0 && position < viewPager.childCount) {
            viewPager.currentItem = position
        }
    }

    /**
     * ArgbEvaluator interpolates each channel separately: a value of 0 returns the start color and
     * 1 returns the end color.
     */
    private fun getGradientArgbColor(context: Context, value: Float, @ColorRes startColorId: Int, @ColorRes endColorId: Int): Int {
        val evaluator = ArgbEvaluator()
        return evaluator.evaluate(value,
                ContextCompat.getColor(context, startColorId),
                ContextCompat.getColor(context, endColorId)) as Int
    }
}
