/*
 * Shows one introduce on a detail screen. onCreate reads the owner and introduce ids from the
 * launching intent and the signed-in user id from the router's user service, then asks the view
 * model to load the introduce. The view model's bindSingleIntroduce LiveData feeds fillData, which
 * stores the introduce, rebuilds the adapter with the owner as header and the introduce as the
 * item, and may show a prompt to write an introduce for the writer. EventBus change events,
 * received between onCreate and onDestroy, push updates into the same LiveData. The holders read
 * the stored introduce and myUserId to decide which buttons, like counts and hidden hints appear.
 */
package com.renrilin.friend.friend.ui

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.renrilin.friend.common.arouter.friend.FriendRouter
import com.renrilin.friend.common.arouter.user.IUserService
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.emnu.GenderType
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.SexHelper
import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.Introduce
import com.renrilin.friend.friend.api.User
import com.renrilin.friend.friend.event.IntroduceChangeEvent
import com.renrilin.friend.friend.helper.UserInfoFormatHelper
import com.renrilin.friend.friend.ui.home.BaseUserIntroduceListFragment
import com.renrilin.friend.friend.viewmodel.IntroduceViewModel
import com.renrilin.widget.RecyclerViewHolder
import com.renrilin.widget.drawable.IconFontDrawableFactory

import kotlinx.android.synthetic.main.activity_introduce_detail.*
import kotlinx.android.synthetic.main.introduce_detail_header.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(path = "/friend/introduceDetail")
class IntroduceDetailActivity : BaseActivity() {
    /**
     * Id of the user whose introduce is shown, read from the USER_ID extra; change events are
     * accepted only when their introduce's ownerUserId equals it.
     */
    private var userId: Long? = 0L
    private var introduceId: Long = 0
    private var myUserId: Long? = null
    /**
     * Lazy so that it is built on first use in observeViewModel, after initData has set userId and
     * myUserId; building it earlier would capture the defaults 0 and null.
     */
    internal val viewModel by lazy { IntroduceViewModel(userId, myUserId) }
    private var adapter: IntroduceDetailAdapter? = null
    /**
     * Last introduce passed to fillData; the button and hint checks below all read it.
     */
    private var introduce: Introduce? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_introduce_detail)
        // Registered before the load starts and unregistered in onDestroy, so updates are received
        // only while the screen exists.
        EventBus.getDefault().register(this)
        // initData must run before anything touches viewModel, and initView must create the
        // adapter before fillData can add rows to it.
        initData()
        initView()
        observeViewModel()
        viewModel.getSignIntroduceInfo(userId, introduceId, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initView() {
        actionBarView.setTitle(getString(R.string.introduce_detail_title))
        adapter = IntroduceDetailAdapter()
        recyclerView.apply {
            adapter = this@IntroduceDetailActivity.adapter
            layoutManager = LinearLayoutManager(
                this@IntroduceDetailActivity,
                RecyclerView.VERTICAL,
                false
            )
        }
    }

    private fun initData() {
        // A missing extra yields 0 for either id.
        userId = intent.getLongExtra("USER_ID", 0)
        introduceId = intent.getLongExtra("INTRODUCE_ID",0)
        myUserId = ARouter.getInstance().navigation(IUserService::class.java).getUserId()
    }

    private fun observeViewModel() {
        viewModel.bindSingleIntroduce.observe(this, Observer {
            it?.let {
                fillData(it)
            }
        })
    }

    /**
     * True only for the owner viewing an introduce written by someone else. For example, with
     * owner 5, writer 7 and myUserId 5, the hide button shows; with writer 5 it does not.
     */
    private fun needShowHideIntroduceButton(): Boolean =
            (introduce?.ownerUserId == myUserId && introduce?.writeUser?.userId != introduce?.ownerUserId)

    private fun needShowEditIntroduceButton(): Boolean = introduce?.writeUser?.userId == myUserId

    /**
     * The writer of someone else's introduce sees the hidden-by-host hint, the owner of an
     * introduce written by another sees the hidden-by-me hint, and anyone else gets an empty
     * string.
     */
    private fun getHiddenTextHint(): String = when {
        (myUserId == introduce?.writeUser?.userId && myUserId != introduce?.ownerUserId) ->
            getString(R.string.introduce_has_hidden_by_host_remind)
        (myUserId == introduce?.ownerUserId && myUserId != introduce?.writeUser?.userId) ->
            getString(R.string.introduce_has_hidden_by_me_remind)
        else -> ""
    }

    internal fun needShowLikedNumber() = introduce?.ownerUserId == myUserId

    @Subscribe
    fun onEventMainThread(introduceChangeEvent: IntroduceChangeEvent) {
        // Runs before the owner and writer filter, so the prompt can hide even for an event about
        // a different introduce. It hides when the changed introduce is owned by this introduce's
        // writer.
        hideWriteIntroduceToWriterLayoutAfterWriteIntroduce(introduceChangeEvent, introduce)
        // Only events about the introduce this screen shows (same owner and writer) are applied.
        if (introduceChangeEvent.introduce.ownerUserId != userId ||
                introduceChangeEvent.introduce.writeUser?.userId != introduce?.writeUser?.userId) {
            return
        }
        // Only ACTION_UPDATE changes the screen; other action types are ignored.
        when (introduceChangeEvent.actionType) {
            IntroduceChangeEvent.ACTION_UPDATE -> {
                // Setting the value also notifies the observer from observeViewModel, which calls
                // fillData with the same introduce.
                viewModel.bindSingleIntroduce.value = introduceChangeEvent.introduce
                fillData(viewModel.bindSingleIntroduce.value ?: introduceChangeEvent.introduce)
            }
        }
    }

    private fun fillData(introduce: Introduce) {
        this.introduce = introduce
        // Both lists are cleared first so repeated calls leave exactly one header and one item.
        adapter?.removeHeaderList()
        adapter?.removeItemList()
        adapter?.addHeaderData(introduce.ownerUser)
        adapter?.addItemData(introduce)
        adapter?.notifyDataSetChanged()
        // Shown only when the viewer is not the writer and isWriteIntroduceForWriter is exactly
        // false; a null flag leaves the prompt hidden.
        if (myUserId != introduce.writeUser?.userId && introduce.isWriteIntroduceForWriter == false) {
            showWriteIntroduceToWriterLayout(introduce.writeUser)
        }
    }

    /**
     * 引导对方给自己写介绍
     */
    private fun showWriteIntroduceToWriterLayout(writerUser: User?) {
        writerUser?.let {
            createWantToKnowButtonDrawable(textViewWriteIntroduceToWriter)
            layoutWriteIntroduceToWriter.visibility = View.VISIBLE
            // Both placeholders get the same pronoun, chosen from the writer's sex, with the
            // unknown gender used when sex is null.
            textViewWriteIntroduceToWriterRemind.text =
                    getString(
                        R.string.write_introduce_to_writer_remind,
                        SexHelper.getTaBySex(writerUser.sex ?: GenderType.UNKNOWN.sex),
                        SexHelper.getTaBySex(writerUser.sex ?: GenderType.UNKNOWN.sex)
                    )
            layoutWriteIntroduceToWriter.setOnClickListener {
                // Opens the editor aimed at the writer, passing the writer's id, avatar and sex.
                FriendRouter.goIntroduceEdit(writerUser.userId, writerUser.avatar, writerUser.sex, null)
            }
        }
    }

    /**
     * 如果自己给被人写过介绍，那不需要再显示引导我给对方写介绍
     */
    private fun hideWriteIntroduceToWriterLayoutAfterWriteIntroduce(
            introduceChangeEvent: IntroduceChangeEvent,
            introduce: Introduce?
    ) {
        introduce?.let {
            if (introduce.writeUser?.userId == introduceChangeEvent.introduce.ownerUserId) {
                layoutWriteIntroduceToWriter.visibility = View.GONE
            }
        }
    }

    private fun createWantToKnowButtonDrawable(textView: TextView) {
        textView.setCompoundDrawablesWithIntrinsicBounds(
                IconFontDrawableFactory.createIconFontDrawable(this,
                        R.string.icon_edit, R.dimen.sp_22,
                        R.color.white, R.dimen.dp_22),
                null, null, null
        )
    }

    internal fun goUserHome() {
        // Reads the owner from the LiveData value rather than the stored introduce field; a null
        // value passes a null id.
        FriendRouter.goUserHome(viewModel.bindSingleIntroduce.value?.ownerUser?.userId)
    }

    inner class IntroduceDetailAdapter : ListRecyclerViewAdapter() {
        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            // The flags are computed once, when the holder is created, from the introduce and
            // myUserId at that moment.
            return BaseUserIntroduceListFragment.IntroduceInfoHolder(
                    viewGroup, introduce?.ownerUser,
                    needShowEditIntroduceButton = needShowEditIntroduceButton(),
                    needShowHideIntroduceButton = needShowHideIntroduceButton(),
                    needShowLikedNumber = needShowLikedNumber(),
                    hiddenTextHint = getHiddenTextHint()
            ).apply {
                initBackground()
                initImageRecyclerView(this@IntroduceDetailActivity)
            }
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            super.onBindViewHolder(viewHolder, position)
            if (viewHolder is BaseUserIntroduceListFragment.IntroduceInfoHolder) {
                // When hiding finishes, the view model hands back an introduce, and the hide
                // status, like layout and hidden hint are rebound from it.
                viewHolder.bindHideAction(getItem(position) as Introduce) {
                    viewModel.hideIntroduce(it) {
                        viewHolder.bindHideStatus(it)
                        viewHolder.bindLikeLayout(it)
                        viewHolder.bindHideHintText(it.hasHidden)
                    }
                }
                viewHolder.bindLikeAction(getItem(position) as Introduce) {
                    viewModel.likeIntroduce(it) {
                        // The like count is shown only when the viewer owns the introduce.
                        viewHolder.bindLikeButtonText(it, needShowLikedNumber())
                        viewHolder.bindLikeLayout(it)
                    }
                }
            }
        }

        /**
         * The header row binds the User added by fillData through addHeaderData.
         */
        override fun onCreateHeaderViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder =
                HeadHolder(viewGroup)
    }

    inner class HeadHolder(viewGroup: ViewGroup?) : RecyclerViewHolder<User>(
            viewGroup,
            R.layout.introduce_detail_header
    ) {
        /**
         * A null user binds nothing, leaving the header views as they were.
         */
        override fun onBind(user: User?) {
            user?.let {
                itemView.imagePortrait.let {
                    ImageLoadHelper.bindImageView(it, PicResizeHelper.getItemAvatar(user.avatar))
                }
                itemView.textName.text = user.nickName
                itemView.textDes.text = UserInfoFormatHelper.handleUserInfo(user)
                // Tapping the avatar opens the owner's home page through goUserHome.
                itemView.imagePortrait.setOnClickListener {
                    goUserHome()
                }
            }
        }
    }
}
