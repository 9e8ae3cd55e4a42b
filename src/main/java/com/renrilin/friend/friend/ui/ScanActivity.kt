/*
 * Runs the scan screen, which also lists pending friend requests in a horizontal row. On creation
 * it loads one page of unconfirmed friends through the view model and observes the result to fill
 * the list and track the next page. Each decoded scan is checked with FriendHelper and routed by
 * the user's isFriend value. Tapping a pending request opens a friend dialog; when that dialog
 * calls back, the list reloads from page one.
 */
package com.renrilin.friend.friend.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.renrilin.friend.common.arouter.friend.FriendRouter
import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.UnconfirmedFriends
import com.renrilin.friend.friend.helper.FriendHelper
import com.renrilin.friend.friend.ui.holder.UnconFirmFriendsHolder
import com.renrilin.friend.friend.viewmodel.FriendViewModel
import com.renrilin.widget.MyToast

/**
 * 二维码扫描页面
 */
@Route(path = "/friend/scanPage")
class ScanActivity : ScanPermissonActivity() {

    /**
     * Page to request next; the observer sets it to the returned page plus one, so a response for
     * page 2 makes it 3.
     */
    private var loadPage = 1

    /**
     * The factory returns a new FriendViewModel whatever class is asked for, so only
     * FriendViewModel may be requested through it.
     */
    private val viewModel: FriendViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return FriendViewModel() as T
            }
        }).get(FriendViewModel::class.java)
    }

    private lateinit var userListAdapter: ListAdapter
    private lateinit var waitFriendRecyclerView: RecyclerView
    private lateinit var waitFriendNumView: TextView


    /**
     * initView must run first because the observer's callback writes to the lateinit views and
     * adapter it assigns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        loadData()
        observerModel()
    }

    private fun observerModel() {
        viewModel.unConfirmFriends.observe(this, Observer<UnconfirmedFriends?> {
            if (it != null) {
                // If the response has no page, loadPage keeps its old value.
                it.page?.let { page -> loadPage = page + 1 }
                setAdapterData(it)
            }
        })
    }

    /**
     * A null list leaves everything unchanged. The counter shows the list size, not total, and the
     * views are shown only when total is non-null and non-zero; otherwise checkPhotoPermission
     * runs instead. The adapter's items are always replaced, not appended.
     */
    private fun setAdapterData(data: UnconfirmedFriends) {
        val list = data.list
        if (list != null) {
            if (data.total != null) {
                if (data.total != 0) {
                    waitFriendNumView.text = getString(R.string.qr_wait_friend_num, data.list?.size)
                    waitFriendRecyclerView.visibility = View.VISIBLE
                    waitFriendNumView.visibility = View.VISIBLE
                } else {
                    checkPhotoPermission()
                }
            } else {
                checkPhotoPermission()
            }
            userListAdapter.removeItemViews()
            userListAdapter.addItemDataList(list)
            userListAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The result arrives asynchronously through the unConfirmFriends observer.
     */
    fun loadData() {
        viewModel.getUnconfirmedFriendsList(loadPage)
    }

    private fun initView() {
        userListAdapter = ListAdapter()
        waitFriendRecyclerView = findViewById(R.id.waitFriendRecyclerView)
        waitFriendNumView = findViewById(R.id.waitFriendNumView)
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        waitFriendRecyclerView.layoutManager = manager
        waitFriendRecyclerView.adapter = userListAdapter
    }


    /**
     * On failure the message is shown and preview resumes. On success, isFriend 0 opens the add
     * dialog, 1 the introduce dialog, and 2 the user's home page, each closing this screen; null
     * or any other value resumes preview.
     */
    override fun handleDecodeText(code: String) {
        FriendHelper.checkQrCodeUser(this, code, {
            MyToast.showMsg(it)
            continuePreview()
        }, {
            when {
                0 == it?.isFriend -> {
                    AddFriendDialogActivity.start(this, it)
                    finish()
                }
                1 == it?.isFriend -> {
                    IntroduceFriendDialogActivity.start(this, it)
                    finish()
                }
                2 == it?.isFriend -> {
                    FriendRouter.goUserHome(it.userId)
                    finish()
                }
                else -> {
                    continuePreview()
                }
            }
        })
    }

    inner class ListAdapter : ListRecyclerViewAdapter() {
        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            // Throws if the parent ViewGroup is null.
            return UnconFirmFriendsHolder(viewGroup!!) {
                val data = FriendData().apply {
                    userId = it.userId
                    avatar = it.avatar
                    addFriendType = it.makeFriendType
                    nickName = it.nickname
                    sex = it.sex
                    friendCount = it.friendsTotal
                }
                // Sex 1 uses "她", 2 uses "他" and 0 uses "TA"; any other value leaves titleStr
                // unset.
                when (it.sex) {
                    1 -> {
                        data.titleStr = getString(R.string.add_friend_tips, "她")
                    }
                    2 -> {
                        data.titleStr = getString(R.string.add_friend_tips, "他")
                    }
                    0 -> {
                        data.titleStr = getString(R.string.add_friend_tips, "TA")
                    }
                }
                // The callback resets loadPage to 1 before reloading, so the refreshed list starts
                // from the first page.
                FriendHelper.showFriendDialogAndScan(this@ScanActivity, data, null) {
                    loadPage = 1
                    loadData()
                }
            }
        }
    }
}
