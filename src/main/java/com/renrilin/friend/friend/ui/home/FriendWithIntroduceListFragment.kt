/*
 * A paged friend list that gets its rows from a FriendListViewModel and shows, on each row, an
 * introduce block written about that friend. The base class asks for the first or next page, and
 * both requests go to the view model. Its dataSourceLiveData is observed, and each emission is
 * handed to addItemDataList. Each row is bound by super first, then either has its introduce block
 * cleared (when isHelper is true) or filled with the text, the writer name and a tap-through to
 * the friend's homepage. Subclasses pick which list is loaded by overriding getFriendListTypeCode.
 */
package com.renrilin.friend.friend.ui.home

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.TextView

import com.renrilin.friend.common.helper.ClickHelper
import com.renrilin.friend.common.helper.StringLengthHelper
import com.renrilin.friend.friend.api.ApiConstant
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.Friend
import com.renrilin.friend.friend.viewmodel.FriendListViewModel

abstract class FriendWithIntroduceListFragment : BaseUserFriendListFragment() {

    /**
     * Built lazily on first access, so targetUserId and getFriendListTypeCode() are read at that
     * moment. The provider keeps one instance for this fragment, and the factory only runs when no
     * instance exists yet.
     */
    val viewModel: FriendListViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                // The factory ignores modelClass and always builds a FriendListViewModel, so the
                // cast holds only because that is the class requested below.
                @Suppress("UNCHECKED_CAST")
                return FriendListViewModel(targetUserId, getFriendListTypeCode()) as T
            }
        })[FriendListViewModel::class.java]
    }

    open fun getFriendListTypeCode(): Int = ApiConstant.CODE_FRIEND_LIST_DEFAULT

    override fun loadFirsPageData() {
        viewModel.loadFirstData()
    }

    override fun loadNextPageData() {
        viewModel.loadNextData()
    }

    override fun observeViewModel() {
        // Tied to the fragment's lifecycle, and null emissions are skipped; isFirstPage is passed
        // so the list can tell a first page from a later one.
        viewModel.dataSourceLiveData.observe(this, Observer {
            it?.run {
                addItemDataList(dataList, isFirstPage)
            }
        })
    }

    /**
     * Common row fields are bound by super before the introduce block is decided.
     */
    override fun onBindItemView(itemView: View, friend: Friend?) {
        super.onBindItemView(itemView, friend)
        if (isHelper(friend)) {
            // 灯神在列表中不显示介绍
            hideIntroduceLayout(itemView)
        } else {
            bindUserIntroduce(itemView, friend)
        }
    }

    /**
     * 显示或隐藏 "我的Introduce" 布局
     */
    open fun bindUserIntroduce(itemView: View, friend: Friend?) {
        // Null friend, null comment, null text and empty text all count as "no introduce".
        val showIntroduce = friend?.comment?.text?.isNotEmpty() == true
        // Friend is checked for null again because the safe-call chain above does not let the
        // compiler treat friend as non-null below.
        if (!showIntroduce || friend == null) {
            hideIntroduceLayout(itemView)
            return
        }

        itemView.findViewById<TextView>(R.id.textViewIntroduceByMe).text = friend.comment?.text

        val writerName: String? = friend.comment?.nickname
        val isSelf = friend.comment?.isSelf
        bindIntroduceWriterName(itemView.findViewById(R.id.textViewIntroduceCreator), writerName, isSelf)

        // Made visible explicitly because a reused row may have been hidden by an earlier bind.
        itemView.findViewById<ConstraintLayout>(R.id.layoutIntroduce).visibility = View.VISIBLE

        itemView.findViewById<ConstraintLayout>(R.id.layoutIntroduce).setOnClickListener {
            // A second tap within 1000 ms is ignored.
            if (ClickHelper.isFastClick(1000)) return@setOnClickListener
            startUserHomepageActivity(itemView.context, friend.userId)
        }

    }

    /**
     * Clears both texts as well as hiding, so a reused row keeps nothing from a previous friend.
     */
    private fun hideIntroduceLayout(itemView: View) {
        itemView.findViewById<ConstraintLayout>(R.id.layoutIntroduce).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.textViewIntroduceByMe).text = ""
        itemView.findViewById<TextView>(R.id.textViewIntroduceCreator).text = ""
    }

    private fun bindIntroduceWriterName(textView: TextView, nickname: String?, isSelf: Int?) {
        // A null nickname returns without changing the text view.
        if (nickname == null) return
        // A self-written introduce uses a fixed label; any other writer's nickname is shortened to
        // MAX_LENGTH_INTRODUCE_WRITER_NAME and then inserted into the format string.
        val namePart = if (isSelf != null && isSelf == ApiConstant.CODE_IS_SELF_INTRODUCE) {
            getString(R.string.self_introduce_with_dash)
        } else {
            val formattedNickname =
                StringLengthHelper.formatIntroduceWriterNameInFriendList(nickname, MAX_LENGTH_INTRODUCE_WRITER_NAME)
            getString(R.string.introduce_in_friend_list_writer_name_format, formattedNickname)
        }
        textView.text = namePart
    }
}
