/*
 * Passes novice-guide and friend-sharing settings to a friend service, which is looked up through
 * ARouter on every call. It also keeps the last make-friend type in a field that lasts for the
 * whole process. The QR and code entry points each set the shared user id, a fixed share type and
 * an optional make-friend type. They also set the current command text, taken from a string for QR
 * and from a context for code. Null inputs are skipped, and if no service is found the call does
 * nothing.
 */
package com.renrilin.friend.user.ui.login.helper

import android.content.Context

import com.alibaba.android.arouter.launcher.ARouter
import com.renrilin.friend.common.arouter.friend.IFriendService

object NoviceGuideHelper {


    /**
     * initFromUserInfoByCode sends this value, and initFromUserInfoByQr sends
     * MAKE_FRIEND_TYPE_QRCODE.
     */
    const val MAKE_FRIEND_TYPE_COMMAND = 0
    const val MAKE_FRIEND_TYPE_QRCODE = 1

    /**
     * Held only in memory, so it is null again after the process restarts until
     * setShareMakeFriendType runs.
     */
    var globalShareType: Int? = null


    /**
     * set novice guide visible
     *
     * @param guide  1 hides the guide, any other value shows it
     */
    fun setNoviceGuide(guide: Int?) {
        // A null guide leaves the service unchanged. For example, 1 disables the guide while 0 or
        // 2 enables it.
        guide?.let {
            val friendService = ARouter.getInstance().navigation(IFriendService::class.java)
            if (friendService != null) {
                if (guide == 1) {
                    friendService.setNoviceGuide(false)
                } else {
                    friendService.setNoviceGuide(true)
                }
            }
        }
    }

    fun initFromUserInfoByQr(userId: Long?, commandText: String?, makeFriendType: Int?) {
        setShareFriendid(userId)
        setShareFriendType(MAKE_FRIEND_TYPE_QRCODE)
        makeFriendType?.let { setShareMakeFriendType(it) }
        setCurrentCommandText(commandText)
    }

    fun initFromUserInfoByCode(applicationContext: Context?, userId: Long?, makeFriendType: Int?) {
        setShareFriendid(userId)
        setShareFriendType(MAKE_FRIEND_TYPE_COMMAND)
        // This passes a context, so the service gets a null command text for this entry point.
        setCurrentCommandText(applicationContext)
        makeFriendType?.let { setShareMakeFriendType(it) }
    }


    /**
     * A null type keeps the value stored before.
     */
    fun setShareMakeFriendType(type: Int?) {
        type?.let {
            globalShareType = it
        }
    }

    fun getShareType(): Int? {
        return globalShareType
    }

    fun setShareFriendType(shareType: Int?) {
        shareType?.let {
            val friendService = ARouter.getInstance().navigation(IFriendService::class.java)
            friendService?.setShareMakeFriendType(shareType)
        }
    }

    fun setShareFriendid(shareUserid: Long?) {
        shareUserid?.let {
            val friendService = ARouter.getInstance().navigation(IFriendService::class.java)
            friendService?.setShareUserId(it)
        }
    }


    /**
     * The two public overloads each send exactly one non-null argument to the private method:
     * either the context or the text.
     */
    fun setCurrentCommandText(context: Context?) {
        if (context != null)
            setCurrentCommandText(context, null)
    }

    fun setCurrentCommandText(commandText: String?) {
        if (commandText != null)
            setCurrentCommandText(null, commandText)
    }

    /**
     * The service decides how to use whichever argument is non-null.
     */
    private fun setCurrentCommandText(context: Context?, commandText: String?) {
        val friendService = ARouter.getInstance().navigation(IFriendService::class.java)
        friendService?.setCurrentCommandText(context, commandText)
    }

}
