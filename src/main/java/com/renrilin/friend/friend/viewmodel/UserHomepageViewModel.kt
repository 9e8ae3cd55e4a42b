/*
 * Loads and edits the data behind a user's homepage and publishes every result through
 * MutableLiveData fields that the screen observes. getUserHomePageData runs an async ApiExecutor
 * request by user id or accId and caches the reply in userHomePageData. isHelper, the tab builder,
 * startChat and getLastVideoAliYunId all read that cache, so they return defaults until a load has
 * succeeded. Avatar and cover updates switch handleLoadingVisibility on before the request and off
 * on every outcome. The delete, stealth and shield actions each post a Pair of the new state and
 * the menu item that triggered it.
 */
package com.renrilin.friend.friend.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context

import api.ApiExecutor

import com.alibaba.android.arouter.launcher.ARouter
import com.renrilin.friend.common.application.appContext
import com.renrilin.friend.common.arouter.friend.HomeTabType
import com.renrilin.friend.common.arouter.message.IMessageProvider
import com.renrilin.friend.common.arouter.message.IMessageService
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.result.Result
import com.renrilin.friend.common.widget.MoreMenuViewHolder
import com.renrilin.friend.friend.api.ApiConstant
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.friend.api.User
import com.renrilin.friend.friend.api.UserHomePageData
import com.renrilin.friend.friend.ui.home.TabData
import com.renrilin.library.api.FailureListener
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast

class UserHomepageViewModel : ViewModel() {

    /**
     * Receives ERROR_CODE_ID_INVALID when no usable id was given,
     * ERROR_CODE_USER_ID_FROM_SERVER_INVALID when the server's user id is not positive, or the
     * failure code passed to the load request's failure callback.
     */
    val userDataError = MutableLiveData<Int>()

    val bindUserAvatar = MutableLiveData<String>()

    val bindUserCover = MutableLiveData<String>()

    val bindUserRelationType = MutableLiveData<UserHomepageTabInfo>()

    /**
     * Set only when the page was opened without a positive userId; carries the id the server
     * resolved from the accId.
     */
    val bindUserIdWhenEnterByAccId = MutableLiveData<Long>()

    val bindUserInfo = MutableLiveData<User>()

    /**
     * First is true once the delete request succeeds; it is never posted as false.
     */
    val deleteFriend = MutableLiveData<Pair<Boolean, MoreMenuViewHolder.MoreMenuItem>>()

    val shieldFriend = MutableLiveData<Pair<Boolean, MoreMenuViewHolder.MoreMenuItem>>()

    /**
     * First is true after a successful hide request and false after a successful show request.
     */
    val stealthFriend = MutableLiveData<Pair<Boolean, MoreMenuViewHolder.MoreMenuItem>>()

    val bindCheckUserAvatarIsRealPerson = MutableLiveData<Boolean>()

    val handleLoadingVisibility = MutableLiveData<Boolean>()

    /**
     * Null until the first successful load; replaced on each successful load and partly
     * overwritten by avatar updates.
     */
    var userHomePageData: UserHomePageData? = null

    /**
     * Both services are looked up at the end of each getUserHomePageData call that passes id
     * validation, so startChat does nothing before then.
     */
    var messageProvider: IMessageProvider? = null

    var iMessageService: IMessageService? = null

    fun getUserHomePageData(userId: Long?, accId: String?) {
        // For example, userId null or 0 with accId "" fails here: error -1 is posted, a toast is
        // shown and no request is sent.
        if (!isIdValid(userId, accId)) {
            userDataError.value = ERROR_CODE_ID_INVALID
            MyToast.showMsg(appContext.getString(R.string.abnormal_user_data))
            return
        }
        val build = ApiExecutor.executeOnAsync(
            FriendApi.getUserHomeData(userId, accId),
            object : JsonToken<DataResult<UserHomePageData>>() {}.type
        )
        // The callback may receive the bare payload, a DataResult wrapper or another object, so
        // each branch runs the same caching and publishing steps.
        build.set_success {
            when (it) {
                is UserHomePageData -> {
                    // This must run before handleUserTabDataCount, because that method calls
                    // isHelper, which reads this field rather than its argument.
                    userHomePageData = it
                    // When only an accId was given, the server's user id must be positive.
                    // Otherwise error -2 is posted and nothing is published, but the data stays
                    // cached.
                    if (!isUserIdValid(userId) && !bindUserIdWhenEnterByAccId(it.user?.userId)) {
                        return@set_success
                    }
                    bindUserRelationType.value = UserHomepageTabInfo(
                        tabInfoList = handleUserTabDataCount(it),
                        userRelationType = UserRelationType.valueOf(it.relation)
                    )
                    bindUserInfo.value = it.user
                    bindUserAvatar.value = it.user?.avatar
                    bindUserCover.value = it.user?.coverImageUrl
                }
                is DataResult<*> -> {
                    (it.data as? UserHomePageData)?.let { data ->
                        userHomePageData = data
                        if (!isUserIdValid(userId) && !bindUserIdWhenEnterByAccId(data.user?.userId)) {
                            return@set_success
                        }
                        bindUserRelationType.value = UserHomepageTabInfo(
                            tabInfoList = handleUserTabDataCount(data),
                            userRelationType = UserRelationType.valueOf(data.relation)
                        )
                        bindUserInfo.value = data.user
                        bindUserAvatar.value = data.user?.avatar
                        bindUserCover.value = data.user?.coverImageUrl
                    }
                }
                else -> (it as? UserHomePageData)?.let { data ->
                    userHomePageData = data
                    if (!isUserIdValid(userId) && !bindUserIdWhenEnterByAccId(data.user?.userId)) {
                        return@set_success
                    }
                    bindUserRelationType.value = UserHomepageTabInfo(
                        tabInfoList = handleUserTabDataCount(data),
                        userRelationType = UserRelationType.valueOf(data.relation)
                    )
                    bindUserInfo.value = data.user
                    bindUserAvatar.value = data.user?.avatar
                    bindUserCover.value = data.user?.coverImageUrl
                }
            }
        }
        // The server's code goes to userDataError and its message is shown as a toast.
        build.failureCallback(FailureListener { code, message ->
            userDataError.value = code
            MyToast.showMsg(message)
        })
        // These lookups run whether or not the request later succeeds.
        iMessageService =
            ARouter.getInstance().navigation(IMessageService::class.java)
        messageProvider =
            ARouter.getInstance().navigation(IMessageProvider::class.java)
    }

    /**
     * Returns true after publishing a positive server id; otherwise it posts error -2, shows a
     * toast and returns false.
     */
    private fun bindUserIdWhenEnterByAccId(userIdFromServer: Long?) : Boolean {
        return if (isUserIdValid(userIdFromServer)) {
            bindUserIdWhenEnterByAccId.value = userIdFromServer
            true
        } else {
            userDataError.value = ERROR_CODE_USER_ID_FROM_SERVER_INVALID
            MyToast.showMsg(appContext.getString(R.string.abnormal_user_data))
            false
        }
    }

    private fun isUserIdValid(userId: Long?): Boolean {
        // Null counts as 0, so null, 0 and -5 are invalid and 7 is valid.
        return (userId ?: 0L) > 0L
    }

    private fun isIdValid(userId: Long?, accId: String?): Boolean {
        // Passes when at least one is usable: a positive userId or a non-empty accId.
        return if (!isUserIdValid(userId) && accId.isNullOrEmpty()) false else true
    }

    /**
     * Null when nothing is loaded or the count data is absent.
     */
    fun getLastVideoAliYunId(): String? {
        return userHomePageData?.userHomePageCountData?.lastVideoAliYunId
    }

    fun updateUserImage(imageUrl: String, updateImageType: UpdateImageType?) {
        // The loader shows before dispatch. A null type hides it again at once and sends no
        // request.
        handleLoadingVisibility.value = true
        when (updateImageType) {
            UpdateImageType.USER_AVATAR -> updateUserAvatar(imageUrl)
            UpdateImageType.USER_COVER -> updateUserCover(imageUrl)
            null -> handleLoadingVisibility.value = false
        }
    }

    /**
     * False when no data or user is loaded; otherwise compares the user's isHelper value with
     * ApiConstant.CODE_IS_HELPER.
     */
    fun isHelper(): Boolean = userHomePageData?.user?.isHelper?.equals(ApiConstant.CODE_IS_HELPER) ?: false

    /**
     * @param avatarUrl 新的用户头像地址
     */
    private fun updateUserAvatar(avatarUrl: String) {
        // Only the avatar argument is non-null in this modifyUserInfo call.
        val build = ApiExecutor.executeOnAsync(
            FriendApi.modifyUserInfo(null, null, null, avatarUrl, null),
            object : JsonToken<DataResult<User>>() {}.type
        )
        build.set_success {
            when (it) {
                is User -> {
                    // Replaces the cached user with the returned one, so later reads of the cache
                    // see the new avatar.
                    userHomePageData?.user = it
                    bindUserAvatar.value = it.avatar
                    bindCheckUserAvatarIsRealPerson.value = it.isRealPersonAvatar == ApiConstant.CODE_IS_REAL_PERSON_AVATAR
                    handleLoadingVisibility.value = false
                }
                is DataResult<*> -> {
                    // If data is not a User, the cached user and the published avatar become null,
                    // and the real-person flag becomes false.
                    val user = it.data as? User
                    userHomePageData?.user = user
                    bindUserAvatar.value = user?.avatar
                    bindCheckUserAvatarIsRealPerson.value = user?.isRealPersonAvatar == ApiConstant.CODE_IS_REAL_PERSON_AVATAR
                    handleLoadingVisibility.value = false
                }

                else -> (it as? User).let { user ->
                    userHomePageData?.user = user
                    bindUserAvatar.value = user?.avatar
                    bindCheckUserAvatarIsRealPerson.value = user?.isRealPersonAvatar == ApiConstant.CODE_IS_REAL_PERSON_AVATAR
                    handleLoadingVisibility.value = false
                }
            }

        }
        // Hides the loader and shows the failure message.
        build.failureCallback {
            handleLoadingVisibility.value = false
            MyToast.showMsg(it)
        }
    }

    private fun updateUserCover(coverUrl: String) {
        val build = ApiExecutor.executeOnAsync(
            FriendApi.modifyUserInfo(null, null, null, null, coverUrl),
            object : JsonToken<DataResult<User>>() {}.type
        )
        build.set_success {
            when (it) {
                is User -> {
                    // Publishes the requested URL rather than a value from the response; every
                    // success branch does the same.
                    bindUserCover.value = coverUrl
                    handleLoadingVisibility.value = false
                }
                is DataResult<*> -> {
                    bindUserCover.value = coverUrl
                    handleLoadingVisibility.value = false
                }
                else -> (it as? User).let { user ->
                    bindUserCover.value = coverUrl
                    handleLoadingVisibility.value = false
                }
            }
        }
        build.failureCallback {
            MyToast.showMsg(it)
            handleLoadingVisibility.value = false
        }
    }

    fun deleteFriend(userId: Long?, itemMenu: MoreMenuViewHolder.MoreMenuItem) {
        // Only success posts to deleteFriend; a failed request changes no LiveData.
        ApiExecutor.executeOnAsync(FriendApi.deleteFriend(userId), object : JsonToken<Result>() {}.type)
            .set_success {
                deleteFriend.value = Pair(true, itemMenu)
            }
    }

    fun stealthFriend(userId: Long?, itemMenu: MoreMenuViewHolder.MoreMenuItem, isStealth: Boolean) {
        // A null id sends no request and posts nothing.
        if (userId == null) return
        // isStealth is the current state: false sends the hide request, true sends the show
        // request.
        if (!isStealth) {
            val build = ApiExecutor.executeOnAsync(
                FriendApi.stealthToHisFriend(userId),
                object : JsonToken<Result>() {}.type
            )
            build.set_success {
                stealthFriend.value = Pair(true, itemMenu)
            }
            build.set_failure { code, message -> MyToast.showMsg(message) }
        } else {
            val build = ApiExecutor.executeOnAsync(
                FriendApi.showToHisFriend(userId),
                object : JsonToken<Result>() {}.type
            )
            build.set_success {
                stealthFriend.value = Pair(false, itemMenu)
            }
            build.set_failure { code, message -> MyToast.showMsg(message) }
        }
    }

    fun shieldFriend(
        userId: Long?,
        accid: String?,
        itemMenu: MoreMenuViewHolder.MoreMenuItem,
        isShield: Boolean
    ) {
        // Shielding goes through an IMessageService fetched from ARouter on each call, not through
        // the iMessageService field; a null userId does nothing.
        if (userId == null) return
        if (!isShield) {
            ARouter.getInstance().navigation(IMessageService::class.java)
                .blockUserChat(userId, accid, 1, 0L) {
                    shieldFriend.value = Pair(true, itemMenu)
                }
        } else {
            ARouter.getInstance().navigation(IMessageService::class.java)
                .unblockUserChat(userId, accid) {
                    shieldFriend.value = Pair(false, itemMenu)
                }
        }
    }

    fun startChat(context: Context?) {
        // A null context returns at once. The accid passed on is null when no data has been
        // loaded.
        context ?: return
        messageProvider?.startRealChat(context, userHomePageData?.user?.yunxinAccount?.accid)
    }

    /**
     * Always starts with the introduce and highlight tabs, whose counts default to 0 when count
     * data is missing. Helpers get only these two. First-degree friends get a third friend tab
     * with friendCount. Second-degree friends get one labelled same_friend with commonFriendCount.
     * Any other relation keeps two tabs.
     */
    private fun handleUserTabDataCount(userHomePageData: UserHomePageData): MutableList<TabData> {
        val tabInfoList = mutableListOf(
            TabData(
                HomeTabType.INTRODUCE.id,
                appContext.getString(R.string.introduce),
                userHomePageData.userHomePageCountData?.introduceCount ?: 0
            ),
            TabData(
                HomeTabType.VIDEO.id,
                appContext.getString(R.string.highlight),
                userHomePageData.userHomePageCountData?.tagCount ?: 0
            )
        )
        // Uses the cached field, so the caller must cache the data before calling this method.
        if (isHelper()) return tabInfoList
        when (userHomePageData.relation) {
            UserRelationType.FIRST_DEGREE_FRIEND.type -> {
                tabInfoList.add(
                    TabData(
                        HomeTabType.FRIEND.id,
                        appContext.getString(R.string.friend),
                        userHomePageData.userHomePageCountData?.friendCount ?: 0
                    )
                )
            }
            UserRelationType.SECOND_DEGREE_FRIEND.type -> {
                tabInfoList.add(
                    TabData(
                        HomeTabType.FRIEND.id,
                        appContext.getString(R.string.same_friend),
                        userHomePageData.userHomePageCountData?.commonFriendCount ?: 0
                    )
                )
            }
        }
        return tabInfoList
    }

    /**
     * Sent through bindUserRelationType so the screen receives the tabs and the relation together.
     */
    data class UserHomepageTabInfo(
        val tabInfoList: List<TabData>,
        var userRelationType: UserRelationType
    )

    companion object {
        /**
         * Both codes are posted to userDataError: -1 when the caller supplied no usable id, and -2
         * when the server returned a non-positive user id.
         */
        const val ERROR_CODE_ID_INVALID = -1
        const val ERROR_CODE_USER_ID_FROM_SERVER_INVALID = -2
    }
}
