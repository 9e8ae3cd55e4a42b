/*
 * Fetches friend data through FriendApi and exposes each result as LiveData for observing screens.
 * Each public method builds a request, runs it with ApiExecutor.executeOnAsync and a DataResult
 * type token, and in the success handler accepts the payload bare, wrapped in DataResult or cast
 * loosely, then posts it or null. myQrCodeFailure is shared between the QR code fetch and
 * getShareUserFriend. The methods do not depend on each other's order; only the share tabs are
 * derived from another result, the QR code fetch.
 */
package com.renrilin.friend.friend.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context

import api.ApiExecutor

import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.friend.api.InviteUser
import com.renrilin.friend.friend.api.MakeFriend
import com.renrilin.friend.friend.api.MarketCommand
import com.renrilin.friend.friend.api.QrCodeCommandData
import com.renrilin.friend.friend.api.ShareQrCodeCommendData
import com.renrilin.friend.friend.api.ShareUserData
import com.renrilin.friend.friend.api.UnconfirmedFriends
import com.renrilin.friend.friend.command.CommandManager
import com.renrilin.library.api.json.type.JsonToken

/**
 * Holds no state beyond its LiveData outputs; each output carries the latest result of its
 * request, or null where a method posts a missing or mismatched payload.
 */
class FriendViewModel : ViewModel() {
    val myQrCodeUrl = MutableLiveData<String>()
    val myCommandCode = MutableLiveData<String>()
    val shareFriendData = MutableLiveData<ShareUserData>()
    val addFriendSuccess = MutableLiveData<MakeFriend>()
    /**
     * The shown code only ever sets this to true, both when the QR code fetch fails and when
     * getShareUserFriend rejects a share, so the value alone does not tell an observer which of
     * the two happened.
     */
    val myQrCodeFailure = MutableLiveData<Boolean>()
    val unConfirmFriends = MutableLiveData<UnconfirmedFriends>()
    val marketCommand = MutableLiveData<MarketCommand>()
    val showAddIntroduceDialog = MutableLiveData<InviteUser>()
    val shareQrCodeCommendListData = MutableLiveData<List<ShareQrCodeCommendData>>()

    fun getMyQrCodeOrCommand() {
        val request = FriendApi.getQrCodeCommand()
        val build = ApiExecutor.executeOnAsync(request, object : JsonToken<DataResult<QrCodeCommandData>>() {}.type)
        // The result may arrive unwrapped, wrapped in DataResult, or as something else, and each
        // shape is unpacked into the same two values, then into the share tabs its switch opens.
        // A DataResult whose data is null or not QrCodeCommandData posts null to both and leaves
        // the tabs as they were.
        build._success = {
            it.let {
                if (it is QrCodeCommandData) {
                    myCommandCode.value = it.message
                    myQrCodeUrl.value = it.qrCodeImage
                    postShareTabs(it)
                } else if (it is DataResult<*>) {
                    (it.data as? QrCodeCommandData).let {
                        myCommandCode.value = it?.message
                        myQrCodeUrl.value = it?.qrCodeImage
                        postShareTabs(it)
                    }
                } else {
                    (it as? QrCodeCommandData).let {
                        myCommandCode.value = it?.message
                        myQrCodeUrl.value = it?.qrCodeImage
                        postShareTabs(it)
                    }
                }
            }
        }
        // Only the failure path touches myQrCodeFailure here; a success with empty data posts
        // nulls instead.
        build.failureCallback {
            myQrCodeFailure.value = true
        }
    }

    // One tab per open switch (1), the command before the QR code as in the invite page's tab
    // enum. Without data or switch nothing is posted, so the page keeps the tabs it has.
    private fun postShareTabs(data: QrCodeCommandData?) {
        // For commandOpen 1 and qrCodeOpen 0 the list holds a single TYPE_COMMAND entry with the
        // message and no image; with both switches at 0 an empty list is posted rather than
        // skipped.
        val switch = data?.switch ?: return
        shareQrCodeCommendListData.value = listOfNotNull(
                if (switch.commandOpen == 1) ShareQrCodeCommendData(FriendApi.TYPE_COMMAND, null, data.message) else null,
                if (switch.qrCodeOpen == 1) ShareQrCodeCommendData(FriendApi.TYPE_QRCODE, data.qrCodeImage, null) else null)
    }

    /**
     * page goes straight into the request, and each response replaces unConfirmFriends whole; a
     * payload of another type posts null.
     */
    fun getUnconfirmedFriendsList(page : Int) {
        val request = FriendApi.getUnconfirmedFriendsList(page)
        ApiExecutor.executeOnAsync(request, object : JsonToken<DataResult<UnconfirmedFriends>>() {}.type)
                ._success = {
                    it.let {
                        if (it is UnconfirmedFriends) {
                            unConfirmFriends.value = it
                        } else if (it is DataResult<*>) {
                                unConfirmFriends.value = it.data as? UnconfirmedFriends
                        } else {
                            unConfirmFriends.value = it as? UnconfirmedFriends
                        }
                    }
                }
    }

    /**
     * A found user is accepted unless isFriend equals 2. With isFriend null or 1 the user is
     * posted and the clipboard is cleared; with isFriend 2, a null payload or a failed call,
     * myQrCodeFailure becomes true and the clipboard is kept.
     */
    fun getShareUserFriend(context : Context, type: String, code: String) {
        val request = FriendApi.getShareUser(type, code)
        val build = ApiExecutor.executeOnAsync(request, object : JsonToken<DataResult<ShareUserData>>() {}.type)
        build._success = {
            it.let {
                if (it is ShareUserData) {
                    if (it.isFriend == null || it.isFriend != 2) {
                        shareFriendData.value = it
                        clearClipCommandCode(context)
                    } else {
                        myQrCodeFailure.value = true
                    }
                } else if (it is DataResult<*>) {
                    (it.data as? ShareUserData).let {
                        // This is the same test as in the first branch, written inverted: null
                        // data or isFriend 2 rejects the share.
                        if (it == null || (it.isFriend != null && it.isFriend == 2)) {
                            myQrCodeFailure.value = true
                        } else {
                            shareFriendData.value = it
                            clearClipCommandCode(context)
                        }
                    }
                } else {
                    (it as? ShareUserData).let {
                        if (it == null || (it.isFriend != null && it.isFriend == 2)) {
                            myQrCodeFailure.value = true
                        } else {
                            shareFriendData.value = it
                            clearClipCommandCode(context)
                        }
                    }
                }
            }
        }
        build.failureCallback {
            myQrCodeFailure.value = true
        }
    }

    /**
     * This runs only after a share user is accepted, so a rejected code stays on the clipboard.
     */
    private fun clearClipCommandCode(context: Context) {
        CommandManager.clearClipboardText(context)
    }

    /**
     * Both arguments may be null and are passed to the request as given. On success the returned
     * MakeFriend has its userId overwritten with friendUserId before posting, so observers see the
     * requested id whatever the response carried.
     */
    fun addFriend(friendUserId: Long?, makeFriendType: Int?) {
        val request = FriendApi.addFriend(friendUserId, makeFriendType)
        ApiExecutor.executeOnAsync(request, object : JsonToken<DataResult<MakeFriend>>() {}.type)
                ._success = {
                    it.let {
                        if (it is MakeFriend) {
                            it.userId = friendUserId
                            addFriendSuccess.value = it
                        } else if (it is DataResult<*>) {
                            (it.data as? MakeFriend)?.let {
                                it.userId = friendUserId
                            }
                            // The value is posted even when data is missing or is not a
                            // MakeFriend, in which case observers receive null.
                            addFriendSuccess.value = it.data as? MakeFriend
                        } else {
                            (it as? MakeFriend)?.let {
                                it.userId = friendUserId
                            }
                            addFriendSuccess.value = it as? MakeFriend
                        }
                    }
                }
    }

    fun requestGuideIntroduceDialog() {
        val request = FriendApi.checkInvalidIntroduce()
        val build = ApiExecutor.executeOnAsync(request, object : JsonToken<DataResult<InviteUser>>() {}.type)
        build._success = {
            it.let {
                if (it is InviteUser) {
                    // Elvis binds tighter than >, so a null userId counts as 0. For example,
                    // userId 7 shows the dialog, while userId 0 or null posts null, as a failed
                    // call does.
                    if (it.userId ?: 0L > 0L) showAddIntroduceDialog.value = it
                    else showAddIntroduceDialog.value = null
                } else if (it is DataResult<*>) {
                    val data = (it.data as? InviteUser)
                    if (data?.userId ?: 0L > 0L) showAddIntroduceDialog.value = data
                    else showAddIntroduceDialog.value = null
                } else {
                    val data = (it as? InviteUser)
                    if (data?.userId ?: 0L > 0L) showAddIntroduceDialog.value = data
                    else showAddIntroduceDialog.value = null
                }
            }
        }
        build.failureCallback {
            showAddIntroduceDialog.value = null
        }
    }

    /**
     * Whatever MarketCommand arrives is posted unchecked, or null for another payload type.
     */
    fun requestMarketComment() {
        val request = FriendApi.isPopMarketComment()
        ApiExecutor.executeOnAsync(request, object : JsonToken<DataResult<MarketCommand>>() {}.type)
                ._success = {
                    it.let {
                        if (it is MarketCommand) {
                            marketCommand.value = it
                        } else if (it is DataResult<*>) {
                            marketCommand.value = it.data as? MarketCommand
                        } else {
                            marketCommand.value = it as? MarketCommand
                        }
                    }
                }
    }
}
