/*
 * Base fragment for a paged list of recommended users; subclasses implement loadFistPage and
 * loadNextPage and report results back through bindDataResult. onViewCreated sets up the action
 * bar, list and refresh listeners, then posts an autoRefresh on the refresh layout. Each row shows
 * avatar, nickname and a dotted summary line. Tapping a row asks for confirmation, then posts a
 * MessagePersonCardEvent with that user on EventBus and finishes the host activity.
 */
package com.renrilin.friend.message.ui

import android.app.AlertDialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.netease.nim.uikit.api.model.MessageUser
import com.netease.nim.uikit.event.MessagePersonCardEvent
import com.renrilin.friend.common.base.BaseFragment
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PageRefreshLayoutHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.SexHelper
import com.renrilin.friend.common.widget.ActionBarView
import com.renrilin.friend.common.widget.PageRefreshLayout
import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter
import com.renrilin.friend.common.widget.model.EmptyViewData
import com.renrilin.friend.message.R
import com.renrilin.widget.RecyclerViewHolder

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus

abstract class BaseChatRecommendUserListFragment: BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Every later lookup expects this layout to contain actionBarView, recyclerView and
        // pageRefreshLayout.
        return inflater.inflate(R.layout.system_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val actionBarView = requireView().findViewById<ActionBarView>(R.id.actionBarView)
        initActionBar(actionBarView)
        initView()
        // initView has already installed the refresh and load-more listeners, and post delays
        // autoRefresh until the view's message queue runs it.
        requireView().findViewById<PageRefreshLayout>(R.id.pageRefreshLayout).post {
            // 延迟初始化数据
            requireView().findViewById<PageRefreshLayout>(R.id.pageRefreshLayout).autoRefresh()
        }
    }

    /**
     * 初始化头部ActionBar
     */
    open fun initActionBar(actionBarView: ActionBarView) {
        actionBarView.setTitle(getString(R.string.recommend_friend))
    }

    /**
     * Assigned only in initView; calling bindDataResult before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: Adapter

    private fun initView() {
        adapter = Adapter()

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)

        requireView().findViewById<PageRefreshLayout>(R.id.pageRefreshLayout).setOnRefreshListener {
            loadFistPage()
        }
        requireView().findViewById<PageRefreshLayout>(R.id.pageRefreshLayout).setOnLoadMoreListener {
            loadNextPage()
        }
    }

    /**
     * On the first page the adapter is cleared and the empty view is shown or hidden; later pages
     * only append. For example, an empty first page shows the not_recommend_user view, while an
     * empty later page keeps the existing rows. hasNext goes to finishRefresh. requireView throws
     * if the view is gone, so call this only while it exists.
     */
    fun bindDataResult(dataList: List<MessageUser>, isFirstPage: Boolean, hasNext: Boolean) {

        if (isFirstPage) {
            adapter.clear()
            if (dataList.isEmpty()) {
                requireView().findViewById<PageRefreshLayout>(R.id.pageRefreshLayout)?.showEmptyView(EmptyViewData(R.string.not_recommend_user))
            } else {
                requireView().findViewById<PageRefreshLayout>(R.id.pageRefreshLayout)?.hideEmptyView()
            }
        }
        if (dataList.isNotEmpty()) {
            adapter.addItemDataList(dataList)
        }
        // Runs even when nothing was appended, so a cleared first page redraws as empty.
        adapter.notifyDataSetChanged()
        PageRefreshLayoutHelper.finishRefresh(requireView().findViewById<PageRefreshLayout>(R.id.pageRefreshLayout), hasNext)
    }

    abstract fun loadFistPage()
    abstract fun loadNextPage()


    private inner class Holder(viewGroup: ViewGroup?) : RecyclerViewHolder<MessageUser>(viewGroup, R.layout.item_person) {

        override fun onBind(data: MessageUser?) {
            if (null == data) return

            itemView.findViewById<CircleImageView>(R.id.avatarImage).apply {
                ImageLoadHelper.bindImageView(this, PicResizeHelper.getItemAvatar(data.avatar))
            }
            itemView.findViewById<TextView>(R.id.textTitle).apply {
                text = data.nickname
            }
            // Age is added only when above 0 (null counts as 0), the sex label only when non-empty
            // (a null sex is passed as -1), and the city only when non-empty. Age 25 with a sex
            // label and an empty city gives two parts joined by one "·".
            val list = arrayListOf<String>()
            if ((data.age ?: 0) > 0) {
                list.add("${data.age}岁")
            }
            val sex = SexHelper.getSexByType(data.sex ?: -1)
            if (!sex.isNullOrEmpty()) {
                list.add(sex)
            }
            data.city?.let {
                if (it.isNotEmpty()) {
                    list.add(it)
                }
            }
            itemView.findViewById<TextView>(R.id.textDesc).apply {
                text = TextUtils.join("·", list)
            }
            // Set anew on each bind, so the dialog uses the data bound last to this row.
            itemView.setOnClickListener {
                AlertDialog.Builder(context)
                        .setTitle("发送名片")
                        .setMessage(getString(R.string.send_friend_title, data.nickname))
                        .setPositiveButton(
                                getString(R.string.send_friend_confirm)
                        ) { dialog, which ->
                            dialog.dismiss()
                            // The event is posted before the host activity finishes, so it carries
                            // the chosen user out of this screen.
                            EventBus.getDefault().post(MessagePersonCardEvent(data))
                            activity?.finish()
                        }
                        .setNegativeButton(
                                getString(R.string.cancel)
                        ) { dialog, which -> dialog.dismiss() }
                        .create()
                        .show()
            }

        }
    }

    private inner class Adapter : ListRecyclerViewAdapter() {
        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return Holder(viewGroup)
        }
    }
}
