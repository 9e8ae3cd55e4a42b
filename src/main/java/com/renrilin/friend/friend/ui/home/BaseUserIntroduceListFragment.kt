/*
 * Shows a paged, load-more list of one user's introduces, with an optional header row that prompts
 * the viewer to write one. `onViewCreated` reads the user id, starts the first page load in
 * `IntroduceViewModel`, builds the adapter and item decoration, and then observes the view model's
 * LiveData. Page results flow into `UserIntroduceListAdapter`. `IntroduceInfoHolder` binds each
 * row and sends hide and like clicks back into the view model, rebinding from its callbacks.
 * EventBus events trigger a reload or patch the header and first item. Subclasses supply the flags
 * and strings that decide which buttons and hints appear.
 */
package com.renrilin.friend.friend.ui.home

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.arouter.friend.FriendRouter
import com.renrilin.friend.common.arouter.friend.HomeTabType
import com.renrilin.friend.common.arouter.user.IUserService
import com.renrilin.friend.common.base.BaseFragment
import com.renrilin.friend.common.helper.ClickHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.helper.ViewHelper
import com.renrilin.friend.common.widget.GridDivider
import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter
import com.renrilin.friend.friend.api.ApiConstant
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.Images
import com.renrilin.friend.friend.api.Introduce
import com.renrilin.friend.friend.api.User
import com.renrilin.friend.friend.event.IntroduceChangeEvent
import com.renrilin.friend.friend.event.UserHomeRefreshEvent
import com.renrilin.friend.friend.helper.CommonDialogHelper
import com.renrilin.friend.friend.helper.TextViewHelper
import com.renrilin.friend.friend.ui.adapter.ImageGridAdapter
import com.renrilin.friend.friend.viewmodel.IntroduceViewModel
import com.renrilin.widget.RecyclerViewHolder
import com.renrilin.widget.drawable.IconFontDrawableFactory

import kotlinx.android.synthetic.main.layout_homepage_introduce_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Subclasses choose whether the add header, hide button, edit button and like count appear, and
 * supply the hint texts.
 */
abstract class BaseUserIntroduceListFragment : BaseFragment() {
    /**
     * Stays null until `initData` reads it from the arguments; events are matched against it.
     */
    private var userId: Long? = null
    /**
     * Set by the `bindOwnerUser` observer. Each row holder receives the value current when it is
     * constructed and keeps that reference.
     */
    protected var ownerUser: User? = null
    /**
     * Assigned in `initView`. The observers and `onLoadFirstPageSuccess` use it, so `initView`
     * must run before `observeViewModel`.
     */
    private lateinit var userIntroduceListAdapter: UserIntroduceListAdapter
    /**
     * Uses the runtime class, so log entries carry the concrete subclass's name.
     */
    private val TAG = this.javaClass.simpleName

    inner class UserIntroduceListAdapter : ListRecyclerViewAdapter() {

        /**
         * Stable id for each row: the introduce's `introduce_id`. Non-introduce items and missing
         * ids both map to 0.
         */
        override fun getViewId(data: Any?): Long {
            return if (data is Introduce) {
                data.introduceContent?.introduce_id?.toLong() ?: 0
            } else 0
        }

        /**
         * The subclass flags and hidden-text hint are read when each holder is created and then
         * fixed inside that holder.
         */
        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            val introduceInfoHolder = IntroduceInfoHolder(
                viewGroup,
                ownerUser,
                needShowEditIntroduceButton(),
                needShowHideIntroduceButton(),
                needShowLikedNumber(),
                getHiddenTextRemind()
            )
            // Needs the parent's context; the null check inside makes repeated calls harmless.
            introduceInfoHolder.initImageRecyclerView(viewGroup?.context)
            introduceInfoHolder.initBackground()
            return introduceInfoHolder
        }

        override fun onCreateHeaderViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return AddIntroduceHolder(viewGroup)
        }

        /**
         * After the base bind, wires the hide and like clicks for introduce rows only; the header
         * holder is skipped. The item at this position is cast to `Introduce`.
         */
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            super.onBindViewHolder(viewHolder, position)

            if (viewHolder is IntroduceInfoHolder) {
                // After the user confirms, the view model hides the introduce. Its callback then
                // rebinds the button, the like area and the hidden hint from the returned
                // introduce, because hiding also removes the like button.
                viewHolder.bindHideAction(getItem(position) as Introduce) {
                    viewModel.hideIntroduce(it) { introduce: Introduce ->
                        viewHolder.bindHideStatus(introduce)
                        viewHolder.bindLikeLayout(introduce)
                        viewHolder.bindHideHintText(introduce.hasHidden)
                    }
                }

                // The holder has already updated the like state locally before this runs. The
                // callback rebinds text and icon from the introduce the view model returns.
                viewHolder.bindLikeAction(getItem(position) as Introduce) {
                    viewModel.likeIntroduce(it) { introduce: Introduce ->
                        viewHolder.bindLikeButtonText(introduce, needShowLikedNumber())
                        viewHolder.bindLikeLayout(introduce)
                    }
                }
            }

        }
    }

    /**
     * Header row; it ignores its bound value and always shows the subclass hint.
     */
    inner class AddIntroduceHolder(viewGroup: ViewGroup?) :
        RecyclerViewHolder<String?>(viewGroup, R.layout.layout_add_introduce) {
        override fun onBind(introduceListItem: String?) {

            itemView.findViewById<TextView>(R.id.iconTextViewAddIntroduce).text = getAddIntroduceHint()
            // Puts a 36-unit edit icon at the left of the hint text.
            itemView.findViewById<TextView>(R.id.iconTextViewAddIntroduce).setCompoundDrawablesWithIntrinsicBounds(
                IconFontDrawableFactory.createIconFontDrawable(
                    itemView.context,
                    R.string.icon_edit,
                    R.dimen.sp_36,
                    R.color.gray_19_222222,
                    R.dimen.dp_36
                )
                , null, null, null
            )

            // Opens the editor with a null introduce id, so it starts a new introduce. It passes
            // this fragment's `userId` together with the owner's avatar and sex.
            itemView.findViewById<TextView>(R.id.iconTextViewAddIntroduce).setOnClickListener {
                FriendRouter.goIntroduceEdit(
                    this@BaseUserIntroduceListFragment.userId,
                    ownerUser?.avatar,
                    ownerUser?.sex,
                    null,
                    2
                )
            }
        }

    }

    companion object {
        /**
         * Bottom gap in dp reserved under every row.
         */
        const val HEIGHT_ITEM_DECORATION = 10f
        /**
         * Height of the painted strip. It equals the gap, so the strip exactly fills each reserved
         * gap.
         */
        const val HEIGHT_ITEM_DECORATION_LINE = 10.0f
        private const val KEY_LOAD_INTRODUCE_LIST = "loadIntroduceList"
        /**
         * Adapter position of the header row; also used as the index of the item replaced after an
         * edit.
         */
        const val POSITION_ADD_INTRODUCE_LAYOUT = 0

    }

    /**
     * Created on first access. The factory reads `userId` at that moment, so `userId` must be
     * assigned first, as `initData` does. A missing viewed-user id or a missing signed-in id
     * becomes 0. Because the provider is scoped to this fragment, the factory only runs when no
     * instance exists yet.
     */
    private val viewModel: IntroduceViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                val userId = this@BaseUserIntroduceListFragment.userId ?: 0
                return IntroduceViewModel(
                    userId,
                    ARouter.getInstance().navigation(IUserService::class.java)?.getUserId() ?: 0
                ) as T
            }
        }).get(IntroduceViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registered per view and paired with the unregister in `onDestroyView`, so events only
        // reach a fragment that has a view.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.layout_homepage_introduce_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters. `initData` sets `userId` before the lazy view model exists. `initView`
        // creates the adapter before the observers can touch it. LiveData then delivers any value
        // already loaded once observation starts.
        initData()
        initView()
        observeViewModel()
    }

    /**
     * Overrides must keep setting `userId` before touching `viewModel`.
     */
    open fun initData() {
        // `getLong` yields 0 when the key is absent; it stays null only when there are no
        // arguments.
        userId = arguments?.getLong("USER_ID")
        viewModel.loadFirstData()
        YouYouLog.i(TAG, KEY_LOAD_INTRODUCE_LIST, "userId:${getUserId()}")
    }

    abstract fun needShowAddIntroduceLayout(): Boolean

    abstract fun needShowHideIntroduceButton(): Boolean

    open fun needShowEditIntroduceButton(): Boolean = true

    /**
     * Clears the current items so a reloaded first page replaces the list instead of appending to
     * it. Overrides get `isDataEmpty` for empty-state handling.
     */
    open fun onLoadFirstPageSuccess(isDataEmpty: Boolean) {
        userIntroduceListAdapter.removeItemList()
    }

    abstract fun getAddIntroduceHint(): String

    private fun observeViewModel() {
        viewModel.dataSourceLiveData.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // First pages clear the list first; later pages are appended. For example, a
                // reload with 3 items leaves exactly those 3.
                if (it.isFirstPage) {
                    onLoadFirstPageSuccess(it.dataList.isEmpty())
                }
                // Ends the load-more indicator that `setOnLoadMoreListener` started.
                pageRefreshLayout.finishLoadMore()
                userIntroduceListAdapter.addItemDataList(it.dataList)
                userIntroduceListAdapter.notifyDataSetChanged()
            }
        })

        viewModel.bindOwnerUser.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                ownerUser = it
            }
        })

        // The value says whether the viewer has already written an introduce for this user;
        // `false` may add the header.
        viewModel.bindIntroduceByMeView.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                initAddIntroduceLayout(it)
            }
        })

        viewModel.loadFinishLiveData.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // Turns load-more off once the server reports no next page.
                pageRefreshLayout.setEnableLoadMore(it.hasNextPage)
            }
        })
    }

    @Subscribe
    fun refresh(userHomeRefreshEvent: UserHomeRefreshEvent) {
        // Reloads only for this fragment's user and only when the introduce tab is targeted.
        if (userId == userHomeRefreshEvent.userId && userHomeRefreshEvent.tabType == HomeTabType.INTRODUCE) {
            viewModel.loadFirstData()
        }
    }

    abstract fun getHiddenTextRemind(): String

    private fun initView() {
        userIntroduceListAdapter = UserIntroduceListAdapter()
        recyclerView.adapter = userIntroduceListAdapter
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Reserves a 10 dp gap under every child and paints it with the background color. The
        // header also gets the gap but no painted strip.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.bottom = ScreenHelper.dip2px(HEIGHT_ITEM_DECORATION)
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                // A new `Paint` is built on every draw pass.
                val paint = Paint()
                paint.color = ContextCompat.getColor(parent.context, R.color.background_default)
                // Walks only the currently attached children, comparing their adapter positions to
                // find the header.
                for (i in 0 until parent.childCount) {
                    // While the header is shown, the header child gets no strip below it.
                    if (addIntroduceLayoutHasShown() &&
                        parent.getChildAdapterPosition(parent.getChildAt(i)) == POSITION_ADD_INTRODUCE_LAYOUT
                    ) {
                        continue
                    }
                    val child = parent.getChildAt(i)
                    // The strip spans the full screen width, from the child's bottom edge down by
                    // the line height.
                    c.drawRect(
                        0f,
                        child.bottom.toFloat(),
                        ScreenHelper.getScreenWidth().toFloat(),
                        (child.bottom + ScreenHelper.dip2px(HEIGHT_ITEM_DECORATION_LINE)).toFloat(),
                        paint
                    )
                }
            }
        })

        // Pull-to-refresh is off. Paging happens only by load-more, triggered automatically near
        // the end of the list.
        pageRefreshLayout.setEnableRefresh(false)
        pageRefreshLayout.setEnableAutoLoadMore(true)
        pageRefreshLayout.setOnLoadMoreListener {
            viewModel.loadNextData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Returns 0 when `userId` was never set, matching the view model's fallback.
     */
    protected fun getUserId(): Long = userId ?: 0

    @Subscribe
    fun onEventMainThread(introduceChangeEvent: IntroduceChangeEvent) {
        // Ignores changes to introduces owned by any other user.
        if (introduceChangeEvent.introduce.ownerUserId != userId) {
            return
        }
        // 1: 新增介绍，0: 修改介绍
        if (introduceChangeEvent.actionType == IntroduceChangeEvent.ACTION_ADD) {
            updateHeaderAfterAddIntroduceByMe(introduceChangeEvent.introduce)
        } else if (introduceChangeEvent.actionType == IntroduceChangeEvent.ACTION_UPDATE) {
            updateHeaderAfterModifyIntroduceByMe(introduceChangeEvent.introduce)
        }
    }

    /**
     * 自己有没有写过介绍，需要根据接口的返回数据进行判断
     */
    private fun initAddIntroduceLayout(hasWriteSelfIntroduce: Boolean) {
        // Adds the header only when the subclass allows it, the viewer has not written one, and no
        // header exists yet, so repeated emissions cannot stack headers.
        if (needShowAddIntroduceLayout() && !hasWriteSelfIntroduce
            && !addIntroduceLayoutHasShown()
        ) {
            userIntroduceListAdapter.addHeaderData(getAddIntroduceHint())
            userIntroduceListAdapter.notifyHeaderChanged()
        }
    }

    /**
     * The header is the adapter's only header, so a count above zero means the add row is visible.
     */
    private fun addIntroduceLayoutHasShown(): Boolean {
        return userIntroduceListAdapter.getHeaderCount() > 0
    }

    private fun updateHeaderAfterAddIntroduceByMe(introduce: Introduce) {
        // Does nothing when no header is shown.
        if (addIntroduceLayoutHasShown()) {
            // 移除头部布局，并把创建的介绍插入列表头部,刷新列表
            EventBus.getDefault().post(UserHomeRefreshEvent(ownerUser?.userId))
            userIntroduceListAdapter.removeHeaderView()
            // Puts the new introduce first so it shows without waiting for a reload.
            userIntroduceListAdapter.addFirstItemDataList(listOf(introduce))
            userIntroduceListAdapter.notifyItemChanged()
        }
    }

    private fun updateHeaderAfterModifyIntroduceByMe(introduce: Introduce) {
        // 修改列表中的具体某一项，刷新该项列表
        userIntroduceListAdapter.updateData(POSITION_ADD_INTRODUCE_LAYOUT, introduce)
        userIntroduceListAdapter.notifyItemChanged(POSITION_ADD_INTRODUCE_LAYOUT)
    }

    /**
     * Nested rather than inner, so it cannot reach the fragment; everything it needs comes through
     * the constructor.
     */
    class IntroduceInfoHolder(
        viewGroup: ViewGroup?,
        private val ownerUser: User?,
        private val needShowEditIntroduceButton: Boolean,
        private val needShowHideIntroduceButton: Boolean,
        private val needShowLikedNumber: Boolean,
        private val hiddenTextHint: String
    ) :
        RecyclerViewHolder<Introduce?>(viewGroup, R.layout.item_introduce_list) {

        /**
         * Null until `initImageRecyclerView` runs; the image binding calls are skipped while it is
         * null.
         */
        private var imageAdapter: ImageGridAdapter? = null

        override fun onBind(introduceListItem: Introduce?) {
            // A null item triggers no rebinding, so the views keep whatever they last showed.
            if (introduceListItem != null) {
                bindLikeLayout(introduceListItem)
                bindHideStatus(introduceListItem)
                bindLikeButtonText(introduceListItem,needShowLikedNumber)
                bindEditButton(introduceListItem)
                bindHideHintText(introduceListItem.hasHidden)
                bindIntroduceImage(introduceListItem.introduceContent?.images)
                bindCreatorName(
                    introduceListItem.nickName ?: "",
                    isSelfIntroduce(introduceListItem.introduceContent?.isSelf)
                )
                toggleTextView(introduceListItem)
            }
        }

        private fun toggleTextView(introduceListItem: Introduce) {
            // Lets clickable spans in the content, such as the expand text, receive taps.
            itemView.findViewById<TextView>(R.id.textViewIntroduceContent).movementMethod =
                LinkMovementMethod.getInstance()
            // Collapses the content to 4 lines and appends the expand text in green; empty text is
            // used when the content is missing.
            TextViewHelper().toggleEllipsize(
                itemView.findViewById(R.id.textViewIntroduceContent),
                4,
                introduceListItem.introduceContent?.text ?: "",
                itemView.context.getString(R.string.more_text_hide),
                R.color.green_08cf4e,
                false
            )
        }

        fun initImageRecyclerView(context: Context?) {
            // The null check keeps the layout manager and divider from being added twice to the
            // same grid.
            if (imageAdapter == null) {
                imageAdapter = ImageGridAdapter()

                itemView.findViewById<RecyclerView>(R.id.imageRecyclerView).layoutManager =
                    GridLayoutManager(context, 3)
                itemView.findViewById<RecyclerView>(R.id.imageRecyclerView)
                    .addItemDecoration(GridDivider(context, 10, 0))
                itemView.findViewById<RecyclerView>(R.id.imageRecyclerView).adapter = imageAdapter

            }
        }

        fun initBackground() {
            itemView.findViewById<ConstraintLayout>(R.id.layoutContent)
                .setBackground(
                    ViewHelper.buildDrawable(
                        Color.TRANSPARENT,
                        Color.TRANSPARENT,
                        ContextCompat.getColor(itemView.context, R.color.background_default),
                        ScreenHelper.dip2px(10f)
                    )
                )
        }

        /**
         * A null flag counts as "not self".
         */
        private fun isSelfIntroduce(isSelf: Int?): Boolean = isSelf == ApiConstant.CODE_IS_SELF_INTRODUCE

        private fun bindIntroduceImage(images: List<Images>?) {
            // A null image list leaves the grid's visibility as it was. An empty list hides the
            // grid, and a non-empty list refills it from scratch.
            images?.apply {
                val imageList = this.map {
                    PicResizeHelper.getW5Url(it.url)
                }
                if (imageList.isNotEmpty()) {
                    imageAdapter?.setImageList(images)
                    imageAdapter?.removeItemList()
                    imageAdapter?.addItemDataList(this)
                    imageAdapter?.notifyDataSetChanged()
                    itemView.findViewById<RecyclerView>(R.id.imageRecyclerView).visibility = View.VISIBLE

                } else {
                    itemView.findViewById<RecyclerView>(R.id.imageRecyclerView).visibility = View.GONE
                }
            }
        }

        private fun bindCreatorName(creatorName: String, isSelfIntroduce: Boolean) {
            // Own introduces get the fixed self label; others show the creator name through
            // `dash_from`.
            itemView.findViewById<TextView>(R.id.textViewIntroduceCreator).text =
                if (isSelfIntroduce) itemView.context.getString(R.string.self_introduce)
                else itemView.context.getString(R.string.dash_from, creatorName)
        }

        private fun setEditButtonDrawableLeft() {
            itemView.findViewById<TextView>(R.id.textViewIntroduceEdit).setCompoundDrawablesRelativeWithIntrinsicBounds(
                IconFontDrawableFactory.createIconFontDrawable(
                    itemView.context,
                    R.string.icon_edit_introduce,
                    R.dimen.sp_16,
                    R.color.gray_50_222222,
                    R.dimen.dp_16
                ), null, null, null
            )
        }

        private fun bindEditButton(introduceListItem: Introduce) {
            // Shown only when the subclass allows editing and the server marks the item editable;
            // a null `canEdit` counts as false.
            if (needShowEditIntroduceButton && introduceListItem.canEdit == true) {
                itemView.findViewById<TextView>(R.id.textViewIntroduceEdit).visibility = View.VISIBLE
                setEditButtonDrawableLeft()
                itemView.findViewById<TextView>(R.id.textViewIntroduceEdit).setOnClickListener {
                    // Taps within 1000 ms of the last one are dropped.
                    if (ClickHelper.isFastClick(1000)) return@setOnClickListener
                    // The dialog gets the hidden state and praise count. The editor opens only
                    // from its confirm callback, with this introduce's id so the existing entry is
                    // edited.
                    CommonDialogHelper.onEditIntroduceClick(
                        itemView.context,
                        introduceListItem.hasHidden,
                        introduceListItem.praiseCount
                    ) {
                        FriendRouter.goIntroduceEdit(
                            ownerUser?.userId,
                            ownerUser?.avatar,
                            ownerUser?.sex,
                            introduceListItem.introduceContent?.introduce_id?.toLong(),
                            2
                        )
                    }
                }
            } else {
                itemView.findViewById<TextView>(R.id.textViewIntroduceEdit).visibility = View.GONE
            }
        }

        private fun setHideButtonDrawableLeft(hasHidden: Boolean) {
            itemView.findViewById<TextView>(R.id.textViewIntroduceVisibleControl)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                    IconFontDrawableFactory.createIconFontDrawable(
                        itemView.context,
                        if (hasHidden) R.string.icon_show_introduce
                        else R.string.icon_hide_introduce,
                        R.dimen.sp_16,
                        R.color.gray_50_222222,
                        R.dimen.dp_16
                    ), null, null, null
                )
        }

        fun bindHideStatus(introduceListItem: Introduce) {
            // Both the server's `canHide` and the subclass flag are required; otherwise the button
            // is removed.
            if (introduceListItem.canHide == true && needShowHideIntroduceButton) {
                itemView.findViewById<TextView>(R.id.textViewIntroduceVisibleControl).visibility = View.VISIBLE
                setHideButtonDrawableLeft(introduceListItem.hasHidden)
                // The label names the action, not the state: a hidden item shows "show".
                itemView.findViewById<TextView>(R.id.textViewIntroduceVisibleControl).text =
                    if (introduceListItem.hasHidden) itemView.context.getString(R.string.show)
                    else itemView.context.getString(R.string.hide)
            } else {
                itemView.findViewById<TextView>(R.id.textViewIntroduceVisibleControl).visibility = View.GONE
            }
        }

        fun bindHideAction(
            introduceListItem: Introduce,
            hideStatusChangeCallback: (introduce: Introduce) -> Unit
        ) {
            // The listener captures the introduce bound at this time, and the callback fires only
            // after the dialog confirms.
            itemView.findViewById<TextView>(R.id.textViewIntroduceVisibleControl).setOnClickListener {
                if (ClickHelper.isFastClick(1000)) return@setOnClickListener
                CommonDialogHelper.onHideIntroduceClick(
                    itemView.context, introduceListItem.hasHidden
                ) {
                    hideStatusChangeCallback(introduceListItem)
                }
            }
        }

        /**
         * Liked means `hasPraised` equals the view model's liked code; any other value, including
         * null, means not liked.
         */
        private fun isLiked(introduceListItem: Introduce): Boolean =
            introduceListItem.hasPraised == IntroduceViewModel.LIKED_CODE

        /**
         * The hint text is always set, even while hidden, so a later show needs no extra bind.
         */
        fun bindHideHintText(hasHidden: Boolean) {
            itemView.findViewById<TextView>(R.id.textViewIntroduceHiddenStatus).visibility =
                if (hasHidden) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(R.id.textViewIntroduceHiddenStatus).text = hiddenTextHint
        }

        private fun setLikeButtonDrawableLeft(isLike: Boolean) {
            itemView.findViewById<TextView>(R.id.textViewLikeIntroduce)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                    IconFontDrawableFactory.createIconFontDrawable(
                        itemView.context,
                        if (isLike) R.string.icon_like_solid else R.string.icon_like_hollow,
                        R.dimen.sp_16,
                        if (isLike) R.color.red_E94F4F else R.color.gray_50_222222,
                        R.dimen.dp_16
                    ), null, null, null
                )
        }

        private fun setLikeTextColor(isLike: Boolean) {
            itemView.findViewById<TextView>(R.id.textViewLikeIntroduce)
                .setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        if (isLike) R.color.red_E94F4F else R.color.gray_50_222222
                    )
                )
        }

        fun bindLikeButtonText(introduce: Introduce,needShowLikedNumber: Boolean) {
            // Shows either the raw praise count or the agree / already-agreed label.
            if (needShowLikedNumber) {
                itemView.findViewById<TextView>(R.id.textViewLikeIntroduce).text = introduce.praiseCount.toString()
            } else {
                itemView.findViewById<TextView>(R.id.textViewLikeIntroduce).text =
                    if (isLiked(introduce)) itemView.context.getString(R.string.has_agree)
                    else itemView.context.getString(R.string.agree)
            }

        }

        fun bindLikeLayout(introduceListItem: Introduce) {
            // Hidden introduces cannot be liked, so the like button is removed entirely.
            if (introduceListItem.hasHidden) {
                itemView.findViewById<TextView>(R.id.textViewLikeIntroduce).visibility = View.GONE
            } else {
                setLikeButtonDrawableLeft(isLiked(introduceListItem))
                setLikeTextColor(isLiked(introduceListItem))
                // Clickable only while not liked. After a local like this turns false, which
                // blocks further taps.
                itemView.findViewById<TextView>(R.id.textViewLikeIntroduce).isClickable =
                    !isLiked(introduceListItem)
                itemView.findViewById<TextView>(R.id.textViewLikeIntroduce).visibility = View.VISIBLE

            }
        }

        fun bindLikeAction(introduce: Introduce, likeStatusChangeCallback: (introduce: Introduce) -> Unit) {
            // Liked introduces get no listener; liking is one-way here.
            if (!isLiked(introduce)) {
                // The local update runs first so the icon and count change at once. For example, a
                // count of 4 becomes 5 before the view model call.
                itemView.findViewById<TextView>(R.id.textViewLikeIntroduce).setOnClickListener {
                    if (ClickHelper.isFastClick(1000)) return@setOnClickListener
                    likeIntroduceLocal(introduce)
                    bindLikeLayout(introduce)
                    bindLikeButtonText(introduce,needShowLikedNumber)
                    likeStatusChangeCallback(introduce)
                }
            } else {
                // Clears any listener left from a previous item when this holder is recycled for a
                // liked introduce.
                itemView.findViewById<TextView>(R.id.textViewLikeIntroduce).setOnClickListener(null)
            }
        }

        private fun likeIntroduceLocal(introduce: Introduce) {
            // Mutates the same `Introduce` object the adapter holds, so later rebinds of this row
            // also show it as liked.
            introduce.hasPraised = IntroduceViewModel.LIKED_CODE
            introduce.praiseCount = introduce.praiseCount + 1
        }
    }

    /**
     * Defaults to the agree / already-agreed label instead of a number.
     */
    open fun needShowLikedNumber(): Boolean = false
}
