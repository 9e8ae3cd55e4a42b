/*
 * Declares the friend module's service contract as an ARouter IProvider, so other modules can
 * reach friend features through the interface alone. Results come back through callback lambdas
 * rather than return values. Most of these callbacks are nullable, which lets a caller ignore an
 * outcome.
 */
package com.renrilin.friend.common.arouter.friend

import android.app.Activity
import android.content.Context
import android.support.v4.app.FragmentActivity
import com.alibaba.android.arouter.facade.template.IProvider

/**
 *
 * @FileName:
 *          com.renrilin.friend.common.arouter.friend.IFriendService
 * @Description: 好友模块对外暴露的接口类
 */

interface IFriendService : IProvider {

    fun refreshLoginUserHomepage()

    fun addFriendDialog(
        activity: FragmentActivity,
        userId: Long?,
        avatar: String?,
        nickName: String?,
        sex: Int?,
        friendCount: Int?,
        title: String?,
        okCallback: (() -> Unit)?, cancelCallback: (() -> Unit)?
    )

    fun showNotificationDialog(context: Context?)

    fun checkCommandCode(
        activity: Activity?,
        successCallback: ((nickName: String?, avatar: String?, accId: Long?, gender: Int?) -> Unit)?,
        failureCallback: ((msg: String?) -> Unit)?
    )

    /**
     * Here the failure callback comes before the success callback, the reverse of checkCommandCode
     * and decodeImage, so positional lambdas must follow this order.
     */
    fun checkQrCodeAndAddFriend(
        activity: Activity?,
        code: String,
        failureCallback: ((msg: String?) -> Unit)?,
        successCallback: (() -> Unit)?
    )

    fun setCurrentCommandText(context: Context?, code: String?)

    /**
     * Unlike setCurrentCommandText, this takes a non-null Context.
     */
    fun clearCommandText(context: Context)

    fun stopScanImage()

    /**
     * Unlike the other callbacks, this one is non-null, so a caller must always supply it.
     */
    fun handleCheckUserAvatarIsRealPersonResult(context: Context?, isRealPerson: Boolean?, callback: () -> Unit)

    fun decodeImage(path: String?, successCallback: ((qr: String?) -> Unit)?, failureCallback: (() -> Unit)?)

    fun setShareUserId(shareUserId: Long)

    fun setShareMakeFriendType(type: Int)

    fun videoTagInfoChange(tagId: Long?, videoId: Long?, eventCode: Int)

    fun setNoviceGuide(hasGuide: Boolean)

    fun refreshMyFriendList()
}
