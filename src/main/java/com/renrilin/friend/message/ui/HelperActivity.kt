/*
 * Shows a paged list of helper notifications in a pull-to-refresh list, plus a more-menu that pins
 * or unpins the helper chat group. onCreate sets the layout, attaches the adapter and subscribes
 * to the view model, in that order. A refresh clears the helper red point and asks the view model
 * for the first page, and load-more asks for the next one. Each page arrives through the view
 * model's data LiveData and either replaces or extends the adapter's list. A second LiveData
 * supplies the chat group: a group builds the pin menu, and null closes the screen with a message.
 */
package com.renrilin.friend.message.ui

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.makeramen.roundedimageview.RoundedImageView
import com.netease.nim.uikit.common.util.sys.TimeUtil
import com.netease.nim.uikit.service.INotificationService
import com.renrilin.friend.chat.ChatGroupEntity
import com.renrilin.friend.chat.ChatGroupTagType
import com.renrilin.friend.chat.ChatMessageHelper
import com.renrilin.friend.common.arouter.user.UserRouter
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PageRefreshLayoutHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.widget.MoreMenuViewHolder
import com.renrilin.friend.common.widget.PageRefreshLayout
import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter
import com.renrilin.friend.common.widget.model.EmptyViewData
import com.renrilin.friend.message.R
import com.renrilin.friend.message.api.ChatHelperData
import com.renrilin.friend.message.database.MessageDatabase
import com.renrilin.friend.message.database.NotificationEntity
import com.renrilin.friend.message.service.CustomNotificationType
import com.renrilin.friend.message.viewmodel.ChatHelperViewModel
import com.renrilin.widget.IconFontTextView
import com.renrilin.widget.MyToast
import com.renrilin.widget.RecyclerViewHolder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Route(path = "/messageCore/helperNotification")
class HelperActivity : BaseActivity() {
    private val RECENT_TAG_STICKY: Long = 1
    /**
     * Created once on first access and shared by the refresh listener, the load-more listener and
     * both observers, so all of them talk to the same paging state.
     */
    private val viewModel by lazy { ChatHelperViewModel() }
    private val adapter by lazy { Adapter() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_helper)
        initView()
        initAdapter()
        observeViewModel()
    }

    private fun initView() {
        val tvTitle = findViewById<TextView>(R.id.textTitle)
        tvTitle.text = getString(R.string.friend_helper)
        findViewById<PageRefreshLayout>(R.id.refreshLayout).autoRefresh()
        findViewById<PageRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        // Pull-to-refresh goes through loadData, so every refresh restarts from the first page and
        // resets the red point.
        findViewById<PageRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { loadData() }
        findViewById<PageRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            viewModel.loadNextData()
        }
        findViewById<IconFontTextView>(R.id.icon_text_back).setOnClickListener { finish() }
    }

    private fun updateNotificationEntity(notification: NotificationEntity) {
        GlobalScope.launch {
            MessageDatabase.database()?.notificationDao?.updateNotification(notification)
        }
    }

    /**
     * Runs on every emission of the group LiveData, so each emission builds a new
     * MoreMenuViewHolder and replaces the more button's click listener. The single item's icon and
     * label start from whether the tag equals ChatGroupTagType.TOP.value.
     */
    private fun initMenuActionBar(chatGroupEntity: ChatGroupEntity) {
        val textMore = findViewById<IconFontTextView>(R.id.textMore)
        textMore.setTextColor(ContextCompat.getColor(this, R.color.gray_222222))
        textMore.visibility = View.VISIBLE
        val moreMenuViewHolder = MoreMenuViewHolder()
        val items = ArrayList<MoreMenuViewHolder.MoreMenuItem>()
        val isTop = chatGroupEntity.tag == ChatGroupTagType.TOP.value

        items.add(
                MoreMenuViewHolder.MoreMenuItem(if (isTop) R.string.icon_down else R.string.icon_top, R.color.white, getString(if (isTop) R.string.cancel_chat_top else R.string.chat_top), {
                    // The tap re-reads the tag instead of reusing isTop, because the same item can
                    // be tapped many times. Each tap flips the tag between 0 and TOP.value and
                    // updates the item's label and icon in place. It then refreshes the menu and
                    // syncs the new pinned state by group id.
                    if (chatGroupEntity.tag == ChatGroupTagType.TOP.value) {
                        it.name = getString(R.string.chat_top)
                        it.iconResId = R.string.icon_top
                        chatGroupEntity.tag = 0
                    } else {
                        it.name = getString(R.string.cancel_chat_top)
                        it.iconResId = R.string.icon_down
                        chatGroupEntity.tag = ChatGroupTagType.TOP.value
                    }
                    moreMenuViewHolder.notifyDataChanged()
                    ChatMessageHelper.chatGroupTopOnSync(chatGroupEntity.id, chatGroupEntity.tag == ChatGroupTagType.TOP.value)
                })
        )
        // The popup is 160dp wide and is shown at an x offset of -110dp from the more button.
        val xOffset = ScreenHelper.dip2px(110f)
        moreMenuViewHolder.setPopupMenuWidth(ScreenHelper.dip2px(160f));
        moreMenuViewHolder.addMenuItemList(items)
        textMore.setOnClickListener {
            moreMenuViewHolder.showMenuView(this, findViewById(R.id.textMore), -xOffset, 0)
        }
    }

    /**
     * Clearing the red point before requesting data means any refresh, manual or automatic, marks
     * helper notifications as seen.
     */
    private fun loadData() {
        this.clearRedPoint()
        viewModel.loadFirstData()
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
    }

    private fun clearRedPoint() {
        ARouter.getInstance().navigation(INotificationService::class.java).clearNotificationRedPoint(CustomNotificationType.HELPER_NOTIFICATION)
    }

    private fun observeViewModel() {
        viewModel.dataSourceLiveData.observe(this, Observer {
            it?.let {
                // Stops the refresh or load-more indicator and passes hasNext() so the layout
                // knows whether another page can be loaded.
                PageRefreshLayoutHelper.finishRefresh(findViewById<PageRefreshLayout>(R.id.refreshLayout), it.hasNext())
                // Only a first-page result replaces the list. Later pages are appended, and the
                // empty view shows only while the first page has no items.
                if (it.isFirstPage) {
                    adapter.clear()
                    if (it.dataList.isNullOrEmpty()) {
                        findViewById<PageRefreshLayout>(R.id.refreshLayout).showEmptyView(EmptyViewData(R.string.empty_data))
                    } else {
                        findViewById<PageRefreshLayout>(R.id.refreshLayout).hideEmptyView()
                    }
                }
                // An empty later page adds nothing. A non-empty page is appended and the whole
                // list is redrawn.
                if (!it.dataList.isEmpty()) {
                    adapter.addItemDataList(it.dataList)
                    adapter.notifyDataSetChanged()
                }
            }
        })
        viewModel.getChatGroupHelperLiveData()?.observe(this, Observer {
            // A null group is treated as the helper having been deleted, so the user sees a
            // message and the screen closes.
            it?.let { initMenuActionBar(it) } ?: let {
                MyToast.showMsg(getString(R.string.delete_helper_notification))
                finish()
            }
        })
    }

    /**
     * Every row uses the same Holder, so the adapter has a single view type.
     */
    private inner class Adapter : ListRecyclerViewAdapter() {
        override fun onCreateItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
            return Holder(parent)
        }
    }

    inner class Holder(parent: ViewGroup?) : RecyclerViewHolder<ChatHelperData>(parent, R.layout.chat_item_helper) {
        override fun onBind(data: ChatHelperData?) {
            data?.let {
                it.createdAt?.let {
                    // createdAt is in seconds and is scaled to milliseconds with a Long factor,
                    // for example 1600000000 becomes 1600000000000, which keeps the product out of
                    // Int overflow.
                    itemView.findViewById<TextView>(R.id.textTime).text = TimeUtil.getTimeShowString(it * 1000L, false)
                }
                it.image?.let {
                    // The image URL is first passed through PicResizeHelper.getW6Url before
                    // loading into the rounded image view.
                    ImageLoadHelper.bindImageView(itemView.findViewById<RoundedImageView>(R.id.imageView), PicResizeHelper.getW6Url(it))
                }
                it.text?.let {
                    itemView.findViewById<TextView>(R.id.textContent).text = it
                }
                // Tapping a row opens the row's url through the user web view route.
                itemView.setOnClickListener {
                    UserRouter.goWebView(data.url)
                }
            }
        }
    }
}
