/*
 * ARouter-registered implementation of IFriendService that other modules reach by the path
 * /friend/service. It holds no state of its own. Each method either posts an event on the default
 * EventBus, writes a value into a helper or Preference object, or forwards the call and its
 * callbacks to a helper. Results from helpers are unpacked or mapped into the plain parameters
 * that the interface callbacks expect.
 */
package com.renrilin.friend.friend.service

import android.app.Activity
import android.content.Context
import android.support.v4.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.renrilin.friend.common.arouter.friend.IFriendService
import com.renrilin.friend.common.arouter.user.IUserService
import com.renrilin.friend.friend.event.FriendRefreshType
import com.renrilin.friend.friend.event.MyFriendRefreshEvent
import com.renrilin.friend.friend.event.UserAvatarRealPersonStatusChangeEvent
import com.renrilin.friend.friend.event.UserHomeRefreshEvent
import com.renrilin.friend.friend.event.VideoTagInfoChangeEvent
import com.renrilin.friend.friend.helper.ClipCommandCodeHelper
import com.renrilin.friend.friend.helper.CommonDialogHelper
import com.renrilin.friend.friend.helper.FriendHelper
import com.renrilin.friend.friend.helper.GuideHelper
import com.renrilin.friend.friend.helper.ShareFriendHelper
import com.renrilin.friend.friend.storage.Preference
import com.renrilin.friend.friend.ui.FriendData
import com.renrilin.friend.friend.ui.FriendDialogFragment
import com.renrilin.friend.zxing.helper.DecodeImageHelper
import org.greenrobot.eventbus.EventBus

@Route(path = "/friend/service")
class FriendService : IFriendService {

    /**
     * Nothing to set up, since the service is stateless.
     */
    override fun init(context: Context?) {}

    override fun handleCheckUserAvatarIsRealPersonResult(context: Context?, isRealPerson: Boolean?, callback: () -> Unit) {
        // A null result does nothing. A known result is always broadcast, and the dialog, which
        // receives the callback, is shown only when the avatar is not a real person.
        isRealPerson?.let{
            EventBus.getDefault().post(UserAvatarRealPersonStatusChangeEvent(it))
            if(!it) {
                CommonDialogHelper.onUserAvatarIsNoRealPerson(context, callback)
            }
        }
    }

    override fun refreshMyFriendList() {
        EventBus.getDefault().post(MyFriendRefreshEvent(FriendRefreshType.CHANGE_FRIEND))
    }

    override fun checkCommandCode(activity: Activity?, successCallback: (( String?, String?, Long?, Int?) -> Unit )?, failureCallback: ((String?) -> Unit)?) {
        ClipCommandCodeHelper.checkCommandCode(activity, {
            // Splits the helper's result into avatar, nickname, userId and makeFriendType; a null
            // result yields four nulls.
            successCallback?.invoke(it?.avatar, it?.nickname, it?.userId, it?.makeFriendType)
        }, {
            failureCallback?.invoke(it)
        })
    }

    override fun setShareUserId(shareUserId: Long) {
        // Kept on the ShareFriendHelper object rather than in this service.
        ShareFriendHelper.shareUserID = shareUserId
    }

    override fun setShareMakeFriendType(frienType: Int) {
        ShareFriendHelper.setShareType(frienType)
    }

    override fun setCurrentCommandText(context: Context?, code: String?) {
        ShareFriendHelper.setCurrentCommandText(context, code)
    }

    override fun clearCommandText(context: Context) {
        ShareFriendHelper.clearCommandText(context)
    }

    override fun stopScanImage(){
        FriendHelper.release()
    }

    override fun checkQrCodeAndAddFriend(activity: Activity?, code:String, failureCallback: ((String?) -> Unit)?, successCallback: (() -> Unit)?) {
        // Lookup failures reach failureCallback directly; only the success result is mapped below.
        FriendHelper.checkQrCodeUser(activity, code, failureCallback, {
            // Maps isFriend as follows: 0 means not yet added and succeeds. 1 (already a friend)
            // and 2 (oneself) fail with fixed messages. Any other value, or a null result, fails
            // with a generic message.
            if(it?.isFriend == 0){// 未添加
                successCallback?.invoke()
            }else if(it?.isFriend == 1){
                failureCallback?.invoke("对方已成为您的好友")
            }else if(it?.isFriend == 2){
                failureCallback?.invoke("不能添加自己为好友")
            }else{
                failureCallback?.invoke("添加好友失败")
            }
        })
    }

    override fun addFriendDialog(activity: FragmentActivity, userId: Long?, avatar: String?, nickName: String?, sex: Int?, friendCount: Int?, title: String?, okCallback: (() -> Unit)?, cancelCallback: (() -> Unit)?) {
        // addFriendType is fixed at 0, and the title is set after construction.
        val data = FriendData(userId = userId,avatar = avatar, nickName = nickName, sex = sex, friendCount =  friendCount, addFriendType = 0)
        data.titleStr = title
        // A new dialog fragment is created for each call and opened on the given activity with
        // both callbacks.
        FriendDialogFragment().open(activity = activity, data = data, okCallback= okCallback,cancelCallback = cancelCallback)
    }

    override fun videoTagInfoChange(tagId: Long?, videoId: Long?, eventCode: Int) {
        // Compares eventCode with each change type's code; a code matching none of DELETE, LIKE or
        // UNLIKE posts nothing.
        if(eventCode == VideoTagInfoChangeEvent.VideoTagInfoChangeType.DELETE.eventTypeCode) {
            EventBus.getDefault().post(VideoTagInfoChangeEvent.delete(tagId = tagId, videoId =  videoId))
        }else if(eventCode == VideoTagInfoChangeEvent.VideoTagInfoChangeType.LIKE.eventTypeCode) {
            EventBus.getDefault().post(VideoTagInfoChangeEvent.like(tagId = tagId, videoId =  videoId))
        }else if(eventCode == VideoTagInfoChangeEvent.VideoTagInfoChangeType.UNLIKE.eventTypeCode) {
            EventBus.getDefault().post(VideoTagInfoChangeEvent.unlike(tagId = tagId, videoId =  videoId))
        }
    }

    override fun decodeImage(path: String?, successCallback: (( String?) -> Unit)?, failureCallback: (() -> Unit)?) {
        DecodeImageHelper.decodeImage(path, successCallback, failureCallback)
    }

    override fun refreshLoginUserHomepage() {
        // Uses the single-argument event with the logged-in user's id, taken from the user service
        // via ARouter.
        EventBus.getDefault().post(UserHomeRefreshEvent(ARouter.getInstance().navigation(IUserService::class.java).getUserId()))
    }

    override fun setNoviceGuide(hasGuide: Boolean) {
        Preference.isNeedGuide = hasGuide
    }

    override fun showNotificationDialog(context: Context?) {
        GuideHelper.showNotificationDialog(context)
    }

}
