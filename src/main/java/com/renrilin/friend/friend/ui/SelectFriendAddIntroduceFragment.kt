/*
 * Lists the current user's friends so the user can pick one to write an introduction for. A
 * loading dialog covers the list from view creation until the view model reports a finished load.
 * Tapping a friend opens the introduction editor, either for a new introduction or, after a
 * confirmation dialog, for the existing one. An EventBus subscription, live between onCreateView
 * and onDestroyView, waits for an added or updated introduction, then opens its owner's home page
 * and closes the hosting activity.
 */
package com.renrilin.friend.friend.ui

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.renrilin.friend.common.arouter.friend.FriendRouter
import com.renrilin.friend.common.arouter.friend.HomeTabType
import com.renrilin.friend.common.arouter.user.IUserService
import com.renrilin.friend.common.viewmodel.PageInfo
import com.renrilin.friend.friend.api.ApiConstant
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.Friend
import com.renrilin.friend.friend.event.IntroduceChangeEvent
import com.renrilin.friend.friend.helper.CommonDialogHelper
import com.renrilin.friend.friend.ui.home.FriendWithIntroduceListFragment
import com.renrilin.widget.LoadingProgressDialog

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SelectFriendAddIntroduceFragment : FriendWithIntroduceListFragment() {

    private lateinit var loadingProgressDialog: LoadingProgressDialog

    override fun getFriendListTypeCode(): Int {
        return ApiConstant.CODE_FRIEND_LIST_MYSELF_FIRST
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //注册进入Eventbus的广播
        EventBus.getDefault().register(this)
        // Registration is paired with unregister in onDestroyView, and EventBus throws if the same
        // subscriber is registered twice, so this pairing must hold across view recreation.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        // The check avoids an UninitializedPropertyAccessException when the dialog was never
        // created.
        if (::loadingProgressDialog.isInitialized) loadingProgressDialog.dismiss()
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun getTargetUserIdFromSuper(): Long? {
        // The list target is the signed-in user's own id, fetched through the ARouter user
        // service.
        return ARouter.getInstance().navigation(IUserService::class.java).getUserId()
    }

    /**
     * Left empty, so no empty-state view is shown for this list.
     */
    override fun handleEmptyDataView(isDataEmpty: Boolean) {}

    override fun inflateLayout(): Int {
        return R.layout.layout_friend_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingProgressDialog = LoadingProgressDialog(context)
        loadingProgressDialog.show()
    }

    override fun onItemClick(itemView: View, friend: Friend) {
        val alreadyAddIntro = hasWriteIntroduceToFriend(friend)
        // A non-null comment counts as an introduction already written, and the dialog's confirm
        // action edits it by its id; a friend without one gets a new introduction with a null id.
        if (alreadyAddIntro) {
            CommonDialogHelper.onEditIntroduceClick(itemView.context, false, friend.comment?.praiseCount) {
                goToEditIntroduce(friend, friend.comment?.introduce_id?.toLong())
            }
        } else {
            goToEditIntroduce(friend, null)
        }
    }

    private fun goToEditIntroduce(friend: Friend, introduceId: Long?) {
        FriendRouter.goIntroduceEdit(friend.userId, friend.avatar, friend.sex, introduceId, 1)
    }

    private fun hasWriteIntroduceToFriend(friend: Friend): Boolean {
        return friend.comment != null
    }

    @Subscribe
    fun updateAfterIntroduceChange(event: IntroduceChangeEvent) {
        // Deletions and any other action types are ignored; add or update opens the introduce tab
        // of the owner's home and closes this screen.
        if (event.actionType == IntroduceChangeEvent.ACTION_ADD || event.actionType == IntroduceChangeEvent.ACTION_UPDATE) {
            FriendRouter.goUserHome(event.introduce.ownerUserId, HomeTabType.INTRODUCE)
            activity?.finish()
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Each finished load dismisses the dialog, including later pages; dismissing a dialog that
        // is already closed has no effect.
        viewModel.loadFinishLiveData.observe(this, Observer<PageInfo> {
            loadingProgressDialog.dismiss()
        })
    }

    override fun onBindItemView(itemView: View, friend: Friend?) {
        super.onBindItemView(itemView, friend)
        // Runs after the super binding so that disabling clicks on the avatar, introduction area
        // and nickname takes effect; taps on those children then fall through to the row's own
        // click handling.
        itemView.findViewById<CircleImageView>(R.id.avatarImage).apply {
            isClickable = false
        }
        itemView.findViewById<ConstraintLayout>(R.id.layoutIntroduce).apply {
            isClickable = false
        }
        itemView.findViewById<TextView>(R.id.textViewNickname).apply {
            isClickable = false
        }
    }
}
