/*
 * Shows the phone's contacts and marks which of them are already friends on the server. On first
 * use a one-time explanation dialog comes before the READ_CONTACTS request; later visits go
 * straight to the request. Once permission is granted, a worker thread reads mobile numbers
 * through the ContentResolver, fills localAddressLists and uploads every contact as JSON. A failed
 * upload or any non-null upload result then leads to getAddressList, which marks local entries
 * that match server friends by phone, sorts friends first and hands the list to the adapter.
 * localAddressLists is the shared state: it is filled before the upload starts and changed in
 * place by the fetch callbacks.
 */
package com.renrilin.friend.friend.addresslist

import android.Manifest
import android.content.ContentResolver
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import api.ApiExecutor

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Setting
import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.arouter.user.IUserService
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.widget.ActionBarView
import com.renrilin.friend.common.widget.PageRefreshLayout
import com.renrilin.friend.common.widget.model.EmptyViewData
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.addresslist.holder.AddressListHolder
import com.renrilin.friend.friend.api.ContactsFriend
import com.renrilin.friend.friend.api.ContactsFriendList
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.friend.dialogguide.AddressPermissionDialog
import com.renrilin.friend.friend.storage.Preference
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.LoadingProgressDialog
import com.renrilin.widget.RecyclerAdapter
import com.renrilin.widget.RecyclerView

import java.util.LinkedHashMap
import java.util.Objects

/**
 * Acts as the permission dialog's callback: startPremission goes on to the runtime permission
 * request, while cancel closes the screen.
 */
class AddressListActivity : BaseActivity(), AddressPermissionDialog.AddressPermissionDialogCallback {
    /**
     * Assigned in initView, which onCreate calls before any permission or network callback can use
     * it.
     */
    private lateinit var adapter: AddressListAdapter
    //用户通讯录
    var localAddressLists = ArrayList<ContactsFriend>()
    /**
     * Read on the worker thread in loadData to drop the user's own contact; an exact string match
     * is needed to exclude it.
     */
    private var loginPhoneNum = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_list)
        initView()
        // Set before either permission path starts, so the value is in place by the time loadData
        // runs.
        loginPhoneNum=ARouter.getInstance().navigation(IUserService::class.java).getUserPhoneNum().toString()
        //第一次使用通讯录添加好友 请求权限
        if (Preference.isFristAddressDialogPermission) {
            // The flag is cleared before the dialog appears, so even if the user cancels, the next
            // visit skips the dialog and asks for the permission directly.
            Preference.isFristAddressDialogPermission = false
            val dialog = AddressPermissionDialog()
            dialog.initCallback(this)
            dialog.show(this.supportFragmentManager, "")
        } else {
            setPermission()
        }
    }

    /**
     * The list is loaded once, so pull-to-refresh and load-more are turned off; the loading state
     * stays until data or an empty view replaces it.
     */
    private fun initView() {
        adapter = AddressListAdapter()
        val mRecyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        mRecyclerView.setAdapter(adapter)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<PageRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        findViewById<PageRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        findViewById<ActionBarView>(R.id.actionBarView).setTitle(getString(R.string.address_list_title))
        findViewById<PageRefreshLayout>(R.id.refreshLayout).showLoading()
    }

    override fun startPremission() {
        setPermission()
    }

    override fun cancel() {
        finish()
    }

    /**
     * Asks for READ_CONTACTS; only a grant starts loadData, and a denial leaves the screen on an
     * empty view instead of a list.
     */
    private fun setPermission() {
        AndPermission.with(this)
            .permission(Manifest.permission.READ_CONTACTS)
            .onGranted(object : Action<List<String>> {
                override fun onAction(permissions: List<String>) {
                    loadData()
                }
            })
            .onDenied(object : com.yanzhenjie.permission.Action<List<String>> {
                override fun onAction(permissions: List<String>) {
                    // On denial the list is never loaded; the empty view's button sends the user
                    // to the app's settings page, and the title changes to the permission heading.
                    Toast.makeText(this@AddressListActivity, "无法使用该功能，请允许获取读取联系人权限", Toast.LENGTH_LONG).show()
                    findViewById<PageRefreshLayout>(R.id.refreshLayout).hideLoading()
                    //缺省页
                    val mData = EmptyViewData(R.string.address_list_permission_content)
                    mData.buttonStringRes = R.string.address_list_permission_ok
                    mData.iconStringRes = R.string.icon_book_empty
                    mData.emptyStyleConfig.iconColorRes = R.color.black_10
                    mData.buttonClickListener = View.OnClickListener { openSetting() }
                    findViewById<ActionBarView>(R.id.actionBarView).setTitle(this@AddressListActivity.getString(R.string.address_list_permission_head))
                    findViewById<PageRefreshLayout>(R.id.refreshLayout).showEmptyView(mData)
                }
            }).start()
    }

    /**
     * The contacts query and the JSON building run off the main thread; the network calls are then
     * started from that same worker thread.
     */
    private fun loadData() {
        //耗时的操作
        Thread(Runnable {
            val addressList = getLocalAddressList()
            YouYouLog.i("loadData ", "loginPhoneNum $loginPhoneNum ")
            for (info in addressList) {
                // Contacts are kept or dropped as a whole: a contact with numbers ["13812345678",
                // "13900000000"] is dropped when the login number is "13900000000".
                if (!info.phones.contains(loginPhoneNum)) {
                    // Only the first number becomes the row's phone, so in that example
                    // "13812345678" is the one later matched against server friends. nickName is
                    // empty until a server match fills it.
                    localAddressLists.add(ContactsFriend(0L, info.phones.firstOrNull(), "", info.displayname, false))
                }
            }
            // Uploads the full Info list from the query, including the user's own contact and
            // every number per contact, not the filtered localAddressLists.
            val json = Gson().toJson(addressList)
            this.sendAddressList(json)
        }).start()
    }

    private fun sendAddressList(json: String) {
        val request = FriendApi.postAddressList(json)
        // The anonymous subclass keeps the generic type so the response can be parsed as
        // DataResult.
        val dataType = object : JsonToken<DataResult<Objects>>() {}.type
        ApiExecutor
            .executeOnAsync(request, dataType)
            .failureCallback {
                //通讯录提交失败后仍获取好友列表
                this.getAddressList()
            }.set_success { result ->
                if (result is Any) {
                    this.getAddressList()
                } else
                    if (result is DataResult<*> && result.data != null) {
                        this.getAddressList()
                    } else
                        if (null != result) {
                            this.getAddressList()
                        }
            }
    }

    /**
     * Turns the server friend list into isFriend marks on the local rows. Whatever the response
     * shape, the local contacts are shown, marked where possible.
     */
    private fun getAddressList() {
        showLoadingDialog()
        val listRequest = FriendApi.getAddressList()
        val dataType = object : JsonToken<DataResult<ContactsFriendList>>() {}.type
        ApiExecutor
            .executeOnAsync(listRequest, dataType)
            .failureCallback {
                // On failure the local contacts are shown without friend marks; the empty view
                // appears only when no contact had a usable number.
                hideLoadingDialog()
                this.adapter.setAddressListFriends(localAddressLists)
                findViewById<PageRefreshLayout>(R.id.refreshLayout).hideLoading()
                findViewById<PageRefreshLayout>(R.id.refreshLayout).hideEmptyView()
                if (localAddressLists.size == 0) {
                    //缺省页
                    val mData = EmptyViewData(R.string.address_list_permission_content)
                    mData.iconStringRes = R.string.icon_book_empty
                    findViewById<PageRefreshLayout>(R.id.refreshLayout).showEmptyView(mData)
                }
            }.set_success { result ->
                val list: ContactsFriendList?
                if (result is ContactsFriendList) {
                    list = result
                    hideLoadingDialog()
                    // Compares every local row with every server friend by exact phone string. If
                    // two server entries share a phone, the last one's nickName and userId win.
                    for (friend in localAddressLists) {
                        val friendList = list.list
                        if (friendList != null && friendList.isNotEmpty()) {
                            for (serverFriend in friendList) {
                                if (friend.phone == serverFriend.phone) {
                                    friend.isFriend = true
                                    friend.nickName = serverFriend.nickName
                                    friend.userId = serverFriend.userId
                                }
                            }
                        }
                    }
                    //排序，好友在前
                    if (this.localAddressLists.size > 1) {
                        // sortBy is stable and false sorts before true, so friends (key false)
                        // come first and keep their name order: [A, B(friend), C] becomes [B, A,
                        // C]. A null isFriend counts as not a friend.
                        localAddressLists.sortBy { it.isFriend != true }
                    }
                    findViewById<PageRefreshLayout>(R.id.refreshLayout).hideLoading()
                    findViewById<PageRefreshLayout>(R.id.refreshLayout).hideEmptyView()
                    //显示数据
                    this.adapter.setAddressListFriends(localAddressLists)
                    if (localAddressLists.size == 0) {
                        //缺省页
                        val mData = EmptyViewData(R.string.address_list_empty)
                        mData.iconStringRes = R.string.icon_default_empty
                        // Below API 23 there is no runtime prompt, so an empty list gets the same
                        // settings button and book icon as the denied case.
                        if (Build.VERSION.SDK_INT < 23) {
                            mData.buttonStringRes = R.string.address_list_permission_ok
                            mData.iconStringRes = R.string.icon_book_empty
                            mData.emptyStyleConfig.iconColorRes = R.color.black_10
                            mData.buttonClickListener = View.OnClickListener { openSetting() }
                        }
                        findViewById<PageRefreshLayout>(R.id.refreshLayout).showEmptyView(mData)
                    }
                } else if (result is DataResult<*>) {
                    // A wrapped payload that is null or of another type skips matching and shows
                    // the unmarked local list.
                    list = result.data as? ContactsFriendList
                    hideLoadingDialog()
                    if (list != null) {
                        for (friend in localAddressLists) {
                            val friendList = list.list
                            if (friendList != null && friendList.isNotEmpty()) {
                                for (serverFriend in friendList) {
                                    if (friend.phone.equals(serverFriend.phone)) {
                                        friend.isFriend = true
                                        friend.nickName = serverFriend.nickName
                                        friend.userId = serverFriend.userId
                                    }
                                }
                            }
                        }
                        //排序，好友在前
                        if (localAddressLists.size > 1) {
                            localAddressLists.sortBy { it.isFriend != true }
                        }
                        findViewById<PageRefreshLayout>(R.id.refreshLayout).hideLoading()
                        findViewById<PageRefreshLayout>(R.id.refreshLayout).hideEmptyView()
                        //显示数据
                        adapter.setAddressListFriends(localAddressLists)
                        if (localAddressLists.size == 0) {
                            //缺省页
                            val mData = EmptyViewData(R.string.address_list_empty)
                            mData.iconStringRes = R.string.icon_default_empty
                            if (Build.VERSION.SDK_INT < 23) {
                                mData.buttonStringRes = R.string.address_list_permission_ok
                                mData.iconStringRes = R.string.icon_book_empty
                                mData.emptyStyleConfig.iconColorRes = R.color.black_10
                                mData.buttonClickListener = View.OnClickListener { openSetting() }
                            }
                            findViewById<PageRefreshLayout>(R.id.refreshLayout).showEmptyView(mData)
                        }
                    } else {
                        // Unlike the matched path, the empty view is not hidden here before the
                        // list is set.
                        findViewById<PageRefreshLayout>(R.id.refreshLayout).hideLoading()
                        adapter.setAddressListFriends(localAddressLists)
                        if (localAddressLists.size == 0) {
                            val mData = EmptyViewData(R.string.address_list_empty)
                            mData.iconStringRes = R.string.icon_default_empty
                            findViewById<PageRefreshLayout>(R.id.refreshLayout).showEmptyView(mData)
                        }
                    }
                } else {
                    // Any other value is cast if possible. If it is not a ContactsFriendList, the
                    // local list is shown unmarked.
                    list = result as? ContactsFriendList
                    hideLoadingDialog()
                    if (list != null) {
                        for (friend in localAddressLists) {
                            val friendList = list.list
                            if (friendList != null && friendList.isNotEmpty()) {
                                for (serverFriend in friendList) {
                                    if (friend.phone == serverFriend.phone) {
                                        friend.isFriend = true
                                        friend.nickName = serverFriend.nickName
                                        friend.userId = serverFriend.userId
                                    }
                                }
                            }
                        }
                        //排序，好友在前
                        if (localAddressLists.size > 1) {
                            localAddressLists.sortBy { it.isFriend != true }
                        }
                        findViewById<PageRefreshLayout>(R.id.refreshLayout).hideLoading()
                        findViewById<PageRefreshLayout>(R.id.refreshLayout).hideEmptyView()
                        //显示数据
                        adapter.setAddressListFriends(localAddressLists)
                        if (localAddressLists.size == 0) {
                            //缺省页
                            val mData = EmptyViewData(R.string.address_list_empty)
                            mData.iconStringRes = R.string.icon_default_empty
                            if (Build.VERSION.SDK_INT < 23) {
                                mData.buttonStringRes = R.string.address_list_permission_ok
                                mData.iconStringRes = R.string.icon_book_empty
                                mData.emptyStyleConfig.iconColorRes = R.color.black_10
                                mData.buttonClickListener = View.OnClickListener { openSetting() }
                            }
                            findViewById<PageRefreshLayout>(R.id.refreshLayout).showEmptyView(mData)
                        }
                    } else {
                        findViewById<PageRefreshLayout>(R.id.refreshLayout).hideLoading()
                        adapter.setAddressListFriends(localAddressLists)
                        if (localAddressLists.size == 0) {
                            val mData = EmptyViewData(R.string.address_list_empty)
                            mData.iconStringRes = R.string.icon_default_empty
                            findViewById<PageRefreshLayout>(R.id.refreshLayout).showEmptyView(mData)
                        }
                    }
                }
            }
    }

    /**
     * Opens the app's permission settings page. The return callback is empty, so coming back does
     * not ask for permission again or reload the list.
     */
    fun openSetting() {
        AndPermission.with(this).runtime().setting()
            .onComeback(object : Setting.Action {
                override fun onAction() {}
            })
            .start()
    }

    /**
     * LoadingProgressDialog is driven through static calls, so hideLoadingDialog dismisses
     * whichever dialog it is tracking.
     */
    private fun showLoadingDialog() {
        LoadingProgressDialog.show(this)
    }

    internal fun hideLoadingDialog() {
        LoadingProgressDialog.dismissDialog()
    }

    /**
     * 获取本地通讯录方法
     */
    private fun getLocalAddressList(): List<Info> {
        // Logs the start time and then the elapsed milliseconds around the full contacts read.
        val startTime = System.currentTimeMillis()
        YouYouLog.i("contact", "start read contact:$startTime")
        // Passing null means no row limit.
        val list = this.readContactList(null)
        YouYouLog.i("contact", "end read contact:" + (System.currentTimeMillis() - startTime))
        return list
    }

    /**
     * 读取联系人
     */
    private fun readContactList(maxCount: Int?): ArrayList<Info> {
        // Joins the contacts table with the phone map built first. A contact with no accepted
        // number has no map entry and is skipped, so contacts with only landlines never appear.
        val CONTENT_URI = ContactsContract.Contacts.CONTENT_URI
        val contentResolver = contentResolver
        val allPhoneNumber = this.readAllPhoneNumber(contentResolver)
        val projection = arrayOf(
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME
        )

        // The row limit, if given, is appended to the sort order string, for example "display_name
        // asc limit 50" for maxCount 50.
        val sortOrder = StringBuilder("${ContactsContract.Contacts.DISPLAY_NAME} asc")

        if (maxCount != null) {
            sortOrder.append(" limit " + maxCount)
        }
        val startTime = System.currentTimeMillis()
        YouYouLog.i("contact", "start query contact:" + startTime)
        val cursor = contentResolver.query(
            CONTENT_URI,
            projection,
            null,
            null,
            sortOrder.toString()
        )
        YouYouLog.i("contact", "start query contact finish:" + (System.currentTimeMillis() - startTime))
        val list = ArrayList<Info>()
        // A null cursor gives an empty list, which later ends in the empty view.
        while (cursor != null && cursor.moveToNext()) {
            val contactId =
                cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
            val name =
                cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
            val phones = allPhoneNumber[contactId]
            if (phones != null) {
                // The display name is passed as both displayname and lastname.
                list.add(Info(contactId, name, name, phones))
            }
        }
        cursor?.close()
        return list
    }

    /**
     * 读取所有联系人的电话号码
     */
    private fun readAllPhoneNumber(resolver: ContentResolver): Map<String, List<String>> {
        // One query over all phone data rows, grouped by contact id. LinkedHashMap keeps the
        // first-seen order of contacts.
        val map = LinkedHashMap<String, MutableList<String>>()
        val projection = arrayOf(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER)
        val sortOrder = null
        val selection: String? = null
        val selectionArgs: Array<String>? = null
        val c = resolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            projection,
            selection,
            selectionArgs,
            sortOrder
        )

        while (c != null && c.moveToNext()) {
            val contactId =
                c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID))
            val number =
                c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))

            // Only spaces are stripped before checking for 11 characters starting with "1": "138
            // 1234 5678" is kept as "13812345678", while "+8613812345678" (14 characters) and
            // "138-1234-5678" are dropped.
            if (number.replace(" ", "").isNotEmpty() && number.replace(" ", "").startsWith("1") && number.replace(" ", "").length == 11) {
                // A contact's first accepted number creates its list; further numbers are
                // appended, and duplicates are not removed.
                var phones = map[contactId]
                if (phones == null) {
                    phones = ArrayList()
                    map[contactId] = phones
                }
                phones.add(number.replace(" ", ""))
            }
        }

        c?.close()

        return map
    }


    /**
     * Serialized by Gson for the upload, so the property names become the JSON keys the server
     * receives.
     */
    data class Info(val contactId: String, val displayname: String, val lastname: String, val phones: List<String>)


    /*
  *添加好友 搜索添加 以及通讯录添加
   */
    inner class AddressListAdapter : RecyclerAdapter() {
        /**
         * Holds its own copy of the rows; later changes to localAddressLists do not show until
         * setAddressListFriends is called again.
         */
        private val mFriends = ArrayList<ContactsFriend>()
        override fun onCreateViewTypeHolder(parent: ViewGroup?, viewType: Int): android.support.v7.widget.RecyclerView.ViewHolder? {
            return AddressListHolder(LayoutInflater.from(parent?.context).inflate(R.layout.item_address_list, parent, false))
        }

        fun setAddressListFriends(friends: List<ContactsFriend>) {
            // Appends to the rows already held and redraws the whole list.
            mFriends.addAll(friends)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return mFriends.size
        }

        override fun getItem(position: Int): Any {
            return mFriends[position]
        }
    }


}
