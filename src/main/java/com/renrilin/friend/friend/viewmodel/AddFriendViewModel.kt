/*
 * Sends add-friend and cancel requests asynchronously and reports each outcome through its own
 * LiveData. addFriend posts the returned MakeFriend to addFriendSuccess, or null on failure, and
 * cancelFriend posts true or false to cancelSuccess. Both show the failure message as a toast
 * before posting.
 */
package com.renrilin.friend.friend.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import api.ApiExecutor

import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.result.Result
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.friend.api.MakeFriend
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast

class AddFriendViewModel : ViewModel() {
    val addFriendSuccess = MutableLiveData<MakeFriend>()
    val cancelSuccess = MutableLiveData<Boolean>()

    fun addFriend(friendUserId: Long?, makeFriendType: Int?) {
        val build = ApiExecutor.executeOnAsync(FriendApi.addFriend(friendUserId, makeFriendType),
                object : JsonToken<DataResult<MakeFriend>>() {}.type)
        // The response may arrive as a bare MakeFriend or wrapped in a DataResult; the wrapper's
        // data is unwrapped, and anything else, or wrapped data of another type, posts null.
        build._success = {
            when (it) {
                is MakeFriend -> addFriendSuccess.value = it
                is DataResult<*> -> addFriendSuccess.value = it.data as? MakeFriend
                else -> addFriendSuccess.value = if (it is MakeFriend) it else null
            }
        }
        build.failureCallback {
            MyToast.showMsg(it)
            // Posting null on failure gives observers an end signal for the attempt, but it
            // matches what a success with unusable data posts.
            addFriendSuccess.value = null
        }
    }

    fun cancelFriend(friendUserId: Long?) {
        val build = ApiExecutor.executeOnAsync(FriendApi.cancelReport(friendUserId),
                object : JsonToken<Result>() {}.type)
        // Any successful response posts true; the Result body is cast but none of its fields are
        // checked.
        build._success = {
            it as Result
            cancelSuccess.value = true
        }
        build.failureCallback {
            MyToast.showMsg(it)
            cancelSuccess.value = false
        }
    }
}
