/*
 * Shows a bottom-anchored dialog that lists the common friends shared with one user, lets the
 * viewer pick up to three of them, and then opens WantToKnowActivity with that selection.
 * createFragment packs the user's details into arguments. onCreate reads the user id and starts
 * observing the view model. onCreateDialog builds the view and adapter and then triggers loading.
 * Each data delivery sets the grid layout and appends friends to the adapter. The adapter's
 * selectedFriendList is shared state: click handling changes it, and holders read it on every bind
 * to show or hide the selection mask.
 */
package com.renrilin.friend.friend.ui

import android.app.Activity
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.renrilin.friend.common.emnu.GenderType
import com.renrilin.friend.common.helper.ClickHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.helper.ViewHelper
import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.Friend
import com.renrilin.friend.friend.helper.FriendItemHelper
import com.renrilin.friend.friend.helper.UserInfoFormatHelper
import com.renrilin.friend.friend.ui.home.WantToKnowActivity
import com.renrilin.friend.friend.viewmodel.CommonFriendListViewModel
import com.renrilin.widget.IconFontTextView
import com.renrilin.widget.MyToast
import com.renrilin.widget.RecyclerViewHolder

import de.hdodenhof.circleimageview.CircleImageView

class SelectCommonFriendDialogFragment: DialogFragment() {
    private var commonFriendListAdapter: CommonFriendListAdapter? = null

    private var recyclerView: RecyclerView? = null

    private var wantToKnowUserId: Long? = null

    /**
     * The factory captures wantToKnowUserId at first access and builds a CommonFriendListViewModel
     * whatever class is asked for. onCreate therefore has to run initData before observeViewModel,
     * which is the first access, or the view model would be built with a null id.
     */
    private val viewModel:CommonFriendListViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return CommonFriendListViewModel(wantToKnowUserId) as T
            }
        }).get(CommonFriendListViewModel::class.java)
    }

    companion object {
        private const val CODE_REQUEST_WANT_TO_KNOW = 1

        private const val COUNT_SELECT_COMMON_FRIEND = 3

        private const val HEIGHT_WINDOW = 250f

        /**
         * A null userId is stored as 0L and a null gender as GenderType.UNKNOWN.sex, so readers of
         * these arguments never see null for those two keys. The string arguments may still be
         * null.
         */
        fun createFragment(userId: Long?, userAccId:String?,userAvatar:String?,userGender: Int?,
                           userNickname: String?) = SelectCommonFriendDialogFragment().apply {
            val bundle = Bundle()
            bundle.putLong("USER_ID", userId ?: 0L)
            bundle.putString("ACC_ID", userAccId)
            bundle.putString("USER_AVATAR", userAvatar)
            bundle.putInt("FROM_USER_SEX", userGender ?: GenderType.UNKNOWN.sex)
            bundle.putString("USER_NAME", userNickname)
            arguments = bundle
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A Dialog needs the host activity as its context, so creating the dialog while detached
        // fails here with a NullPointerException.
        val dialog = activity?.let { Dialog(it, R.style.dialog_base_style) } ?: throw NullPointerException()
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_select_common_friend, null).apply {
            initView(this)
        }

        dialog.setContentView(contentView)

        // Loading is requested only after initView has set the adapter and recycler view that the
        // observer writes into.
        loadFistData()

        // The window sits at the bottom, spans the full width with decor padding removed, and is
        // HEIGHT_WINDOW (250dp) tall, converted to pixels.
        dialog.window!!.run {
            setGravity(Gravity.BOTTOM)
            decorView.setPadding(0, 0, 0, 0)
            var params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = ScreenHelper.dip2px(HEIGHT_WINDOW)
            attributes = params
        }

        return dialog
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the want-to-know request closes the dialog. Any other result
        // leaves it open with the current selection intact.
        if (requestCode == CODE_REQUEST_WANT_TO_KNOW && resultCode == Activity.RESULT_OK) {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        observeViewModel()
    }

    private fun loadFistData() {
        viewModel.loadDataNoPage()
    }

    private fun initData() {
        // Missing arguments give null; a missing key gives 0.
        wantToKnowUserId = arguments?.getLong("USER_ID", 0L)
    }

    private fun initView(view: View) {
        commonFriendListAdapter = CommonFriendListAdapter()
        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView?.adapter = commonFriendListAdapter
        bindNextStepAction(view)
        bindCloseButtonAction(view)

        bindBackground(view)
    }

    private fun bindBackground(view: View) {
        view.background = ViewHelper.buildDrawable(0, 0, ContextCompat.getColor(view.context, android.R.color.white),
                ScreenHelper.dp2px(10f), ScreenHelper.dp2px(10f), 0.toFloat(), 0.toFloat())
    }

    private fun setLayoutManager(dataSize: Int?) {
        // dataSize is captured when the lookup is created, so every position uses the same span.
        // With one friend each item spans both columns and fills the row. With three friends there
        // are two per row, leaving one alone in the second row.
        val layoutManager = GridLayoutManager(context, 2)
        // A single common friend takes the whole row
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (dataSize != null && dataSize == 1)
                    2
                else
                    1
            }
        }
        recyclerView?.layoutManager = layoutManager
    }

    private fun observeViewModel() {
        // Layout setup and auto-selection happen only for the first page; later pages are just
        // appended. notifyDataSetChanged rebinds every holder, so each one rereads the selection.
        viewModel.dataSourceLiveData.observe(this, Observer { data -> data?.run {
                var dataList = this.dataList
                if (isFirstPage) {
                    setLayoutManager(dataList.size)
                    if (isSingleCommonFriend(dataList)) {
                        // The only friend is selected before the items bind, so its mask appears
                        // already shown and Next works without a tap.
                        commonFriendListAdapter?.addFriendToSelectedWhenOnlyOneCommonFriends(dataList[0])
                    }
                }
                commonFriendListAdapter?.addItemDataList(dataList)
                commonFriendListAdapter?.notifyDataSetChanged()
            }
        })
    }

    private fun isSingleCommonFriend(friendList: List<Friend>?) = friendList != null && friendList.size == 1

    private fun bindCloseButtonAction(view: View) {
        view.findViewById<IconFontTextView>(R.id.iconTextViewClose)
                .setOnClickListener { dismiss() }
    }

    private fun bindNextStepAction(view: View) {
        view.findViewById<IconFontTextView>(R.id.iconTextViewNextStep).setOnClickListener {
            // When ClickHelper.isFastClick(1000) reports true the tap is dropped, which stops the
            // activity from being started twice by quick repeated taps.
            if (ClickHelper.isFastClick(1000)) {
                return@setOnClickListener
            }

            if (hasSelectAnyFriend()) {
                // The user details come back from the arguments set in createFragment, and the
                // selected friends are passed along. The request code lets onActivityResult
                // recognise the reply.
                startActivityForResult(
                        WantToKnowActivity.createIntent(context, wantToKnowUserId, arguments?.getString("ACC_ID"),
                                arguments?.getString("USER_AVATAR"),
                                arguments?.getInt("FROM_USER_SEX"),
                                arguments?.getString("USER_NAME"),
                                commonFriendListAdapter?.selectedFriendList ), CODE_REQUEST_WANT_TO_KNOW)
            }
        }
    }

    /**
     * Returns false and shows a toast only when the list exists and is empty. If the adapter is
     * null the check is skipped and true is returned.
     */
    private fun hasSelectAnyFriend(): Boolean {
        var hasSelect = true
        commonFriendListAdapter?.selectedFriendList?.run {
            if (isEmpty()) {
                hasSelect = false
                MyToast.showMsg(R.string.please_select_common_friend_first)
            }
        }
        return hasSelect
    }

    inner class CommonFriendListAdapter: ListRecyclerViewAdapter() {
        /**
         * This list holds the selected friends in the order they were tapped and is read by every
         * holder when it binds.
         */
        val selectedFriendList    = arrayListOf<Friend>()
        override fun onCreateItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
            // Every holder routes item clicks to handleSelectedCommonFriendList. The mask
            // background is built once per holder here rather than on each bind.
            return CommonFriendListHolder(parent, { itemView, friend ->
                handleSelectedCommonFriendList(itemView, friend)
            }).apply {
                setSelectedMaskBackground()
            }
        }

        fun addFriendToSelectedWhenOnlyOneCommonFriends(friend: Friend) {
            selectedFriendList.add(friend)
        }

        private fun handleSelectedCommonFriendList(itemView: View, friend: Friend) {
            // Tapping toggles the friend. A selected friend is removed and its mask hidden. An
            // unselected friend is added while fewer than COUNT_SELECT_COMMON_FRIEND (3) are
            // chosen; otherwise a toast is shown. Example: with three chosen, tapping a fourth
            // only shows the toast, while tapping one of the three drops the count to two.
            // Matching relies on Friend equality.
            if (selectedFriendList.contains(friend)) {
                itemView.findViewById<IconFontTextView>(R.id.iconTextViewAvatarMask).visibility = View.INVISIBLE
                selectedFriendList.remove(friend)
            } else if (!selectedFriendList.contains(friend) && selectedFriendList.size < COUNT_SELECT_COMMON_FRIEND) {
                itemView.findViewById<IconFontTextView>(R.id.iconTextViewAvatarMask).visibility = View.VISIBLE
                selectedFriendList.add(friend)
            } else if (selectedFriendList.size >= COUNT_SELECT_COMMON_FRIEND) {
                MyToast.showMsg(itemView.context.getString(R.string.select_three_common_friend_most))
            }
        }
    }

    inner class CommonFriendListHolder(parent: ViewGroup?, val onItemClickListener: (View, Friend) -> Unit): RecyclerViewHolder<Friend>(parent, R.layout.item_select_common_friend) {
        override fun onBind(bean: Friend?) {
                bean?.let { friend ->
                    FriendItemHelper.bindUserAvatar(itemView, friend.avatar)
                    FriendItemHelper.bindUserNickname(itemView, friend.nickName)
                    FriendItemHelper.bindUserDetailInfo(itemView, friend,

                            UserInfoFormatHelper.handleUserInfo(friend)
                    )

                    // The listener is reattached on every bind so a recycled view reports its
                    // current friend.
                    itemView.setOnClickListener { onItemClickListener(it, friend) }

                    // Runs after the helpers have bound the child views, so that those children do
                    // not take taps meant for the row's listener.
                    unEnableClick()

                    // The mask is set on every bind in both directions, because a recycled view
                    // would otherwise keep the previous friend's mask state.
                    bindDefaultSelectedFriend(friend)
                }
        }

        private fun bindDefaultSelectedFriend(friend: Friend) {
            // The mask is visible exactly when this friend is in the adapter's selected list.
            if (commonFriendListAdapter?.selectedFriendList != null
                    && commonFriendListAdapter?.selectedFriendList?.contains(friend)!!) {
                itemView.findViewById<IconFontTextView>(R.id.iconTextViewAvatarMask).
                        visibility = View.VISIBLE
            } else {
                itemView.findViewById<IconFontTextView>(R.id.iconTextViewAvatarMask).
                        visibility = View.INVISIBLE
            }
        }

        private fun unEnableClick() {
            itemView.findViewById<CircleImageView>(R.id.avatarImage).isClickable = false
            itemView.findViewById<TextView>(R.id.textViewNickname).isClickable = false
            itemView.findViewById<TextView>(R.id.textViewUserInfo).isClickable = false
        }

        /**
         * Gives the mask a dark rounded background with a 92dp radius value. It is called once per
         * holder in onCreateItemViewHolder.
         */
        fun setSelectedMaskBackground() {
            itemView.findViewById<IconFontTextView>(R.id.iconTextViewAvatarMask).
                    background = ViewHelper.buildRoundedDrawable(
                            ContextCompat.getColor(itemView.context, R.color.gray_50_222222),
                            ScreenHelper.dip2px(92f))
        }
    }
}
