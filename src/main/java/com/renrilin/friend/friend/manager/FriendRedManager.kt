/*
 * Tracks newly added friends as a list of user ids plus a separate red-point count, both stored in
 * a private SharedPreferences file. init loads them and listens for friend changes from the
 * message provider. The count is pushed to that provider, while newFriendChangeCallback always
 * receives the list size, so the two numbers can differ.
 */
package com.renrilin.friend.friend.manager

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.renrilin.friend.common.application.getAppContext
import com.renrilin.friend.common.arouter.message.IMessageProvider

object FriendRedManager {
    private const val keyFriendRedPointCount = "key_friend_red_point"
    private const val keyFriendRedPointList = "key_friends_list"
    private const val redConfig = "red_config"
    /**
     * Can drift from newFriendList: clearFriendRedPointCount zeroes it without touching the list,
     * and removeFriend shrinks the list without lowering it.
     */
    private var newFriendRedPointCount = 0
    var newFriendChangeCallback: ((Long) -> Unit)? = null

    private val newFriendList = ArrayList<Long>()

    private val messageProvider: IMessageProvider by lazy {
        ARouter.getInstance().navigation(IMessageProvider::class.java)
    }

    fun getNewFriendCount(): Int {
        return newFriendList.size
    }

    fun getFriendRedPointCount(): Int {
        return newFriendRedPointCount
    }

    private val redPointPreferences by lazy {
        getAppContext().getSharedPreferences(redConfig, Context.MODE_PRIVATE)
    }

    /**
     * Replaces the in-memory list with the stored JSON array; the "[]" default gives an empty list
     * when nothing is saved yet.
     */
    private fun readFriendList() {
        val data = redPointPreferences.getString(keyFriendRedPointList, "[]")
        val result = Gson().fromJson(data, Array<Long>::class.java)
        newFriendList.clear()
        if (!result.isNullOrEmpty()) {
            newFriendList += result
        }
    }

    private fun readNewFriendRedPointCount() {
        newFriendRedPointCount = redPointPreferences.getInt(keyFriendRedPointCount, 0)
    }

    /**
     * Call this before the other methods, since the list and count stay empty until they are
     * loaded here. Friends arriving through the listener raise and save the count but do not push
     * it to the provider.
     */
    fun init() {
        readFriendList()
        readNewFriendRedPointCount()
        messageProvider.addFriendChangeListener {
            addNewFriend(it, false)
            newFriendChangeCallback?.invoke(newFriendList.size.toLong())
        }
    }

    /**
     * First pushes the count and reports the list size to any previously set callback. It then
     * calls the new callback once with the same size and keeps it for later changes.
     */
    fun readRedPointCountCallback(callback: ((Long) -> Unit)? = null) {
        bindNewFriendRedPointCount()
        callback?.invoke(newFriendList.size.toLong())
        newFriendChangeCallback = callback
    }

    fun addNewFriend(userId: Long?, needShowRedPoint: Boolean = true) {
        if (userId == null) return
        if (isNewFriend(userId)) return
        appendNewFriendCount()
        appendFriend(userId)
        if (needShowRedPoint) {
            bindNewFriendRedPointCount()
        }
    }

    private fun appendNewFriendCount() {
        newFriendRedPointCount++
        saveRedPointCount(newFriendRedPointCount)
    }

    private fun appendFriend(id: Long) {
        newFriendList.add(id)
        saveFriendList()
    }

    fun isNewFriend(userId: Long?): Boolean {
        return newFriendList.contains(userId)
    }

    private fun bindNewFriendRedPointCount() {
        messageProvider.setFriendRedPointCount(newFriendRedPointCount, true)
        newFriendChangeCallback?.invoke(newFriendList.size.toLong())
    }

    private fun saveFriendList() {
        val json = Gson().toJson(newFriendList)
        redPointPreferences.edit().putString(keyFriendRedPointList, json).apply()
    }

    private fun saveRedPointCount(count: Int) {
        redPointPreferences.edit().putInt(keyFriendRedPointCount, count).apply()
    }

    fun clearFriendRedPointCount() {
        newFriendRedPointCount = 0
        saveRedPointCount(newFriendRedPointCount)
        bindNewFriendRedPointCount()
    }

    fun clearNewFriendsList() {
        newFriendList.clear()
        saveFriendList()
    }

    /**
     * The list is emptied first, so the callback fired by clearFriendRedPointCount reports 0
     * rather than the old size.
     */
    fun clearAll() {
        clearNewFriendsList()
        clearFriendRedPointCount()
    }

    fun removeFriend(userId: Long?) {
        if (userId == null) return
        newFriendList.remove(userId)
        saveFriendList()
    }
}
