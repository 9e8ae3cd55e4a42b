/*
 * Wraps the Umeng share SDK to send text, images and web links to QQ, Qzone, WeChat and Moments,
 * and to bind or unbind those accounts through OAuth. There are two paths. The trans* methods hand
 * the request to TransferActivity, which later calls back into the direct methods with its own
 * relay listeners. The direct methods build a ShareAction or call UMShareAPI at once on the given
 * activity. createAction and createUMAuthListener turn SDK callbacks, which report the SDK's
 * SHARE_MEDIA, into calls that report the caller's ShareMedia value.
 */
package com.renrilin.friend.share

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import java.util.Random

object ShareManager {

    /**
     * 透传分享的方式
     */

    fun transToShareText(activity: Activity, platForm: ShareMedia, textContent: String, shareListener: ShareCallBackListener?) {
        // The text travels as the Serializable DATA extra, while the listener is stored on
        // TransferActivity's companion, because only the extras go into the intent.
        TransferActivity.startShareActivity(activity, TransferAction.SHARE_TEXT, platForm, textContent, shareListener)
    }

    fun transToSharePicture(activity: Activity, platForm: ShareMedia, bitmap: Bitmap, shareListener: ShareCallBackListener?) {
    }

    fun transToShareWeb(activity: Activity, platForm: ShareMedia, shareContent: WebShareContent, shareListener: ShareCallBackListener?) {
        // The WebShareContent object is put into the intent as a Serializable extra, so
        // TransferActivity receives a deserialized copy of it.
        TransferActivity.startShareActivity(activity, TransferAction.SHARE_WEB, platForm, shareContent, shareListener)
    }

    fun transToBindPlatfrom(activity: Activity, platForm: ShareMedia, listener: BindPlatFormAuthListener?) {
        // The bind and unbind requests carry only the action name and platform, with no DATA
        // extra.
        TransferActivity.startBindActivity(activity, TransferAction.BIND_PLATFORM, platForm, listener)
    }

    fun transToUnbindPlatform(activity: Activity, platForm: ShareMedia, listener: BindPlatFormAuthListener?) {
        TransferActivity.startBindActivity(activity, TransferAction.UNBIND_PLATFORM, platForm, listener)
    }

    /**
     * 普通分享的方式
     */

    fun shareText(activity: Activity, platForm: ShareMedia, textContent: String, shareListener: ShareCallBackListener) {
        // createAction has already set the platform and callback, so only the text body is added
        // before share() starts the SDK flow.
        createAction(activity, platForm, shareListener).withText(textContent)
                .share()
    }

    fun sharePicture(activity: Activity, platForm: ShareMedia, bitmap: Bitmap, shareListener: ShareCallBackListener) {
        val action = createAction(activity, platForm, shareListener)
        // The image and its thumbnail are two separate UMImage objects built from the same bitmap.
        val umImage = UMImage(activity, bitmap)
        umImage.setThumb(UMImage(activity, bitmap))
        action.withMedia(umImage)
                .share()
    }

    fun shareWeb(activity: Activity, platForm: ShareMedia, shareContent: WebShareContent, shareListener: ShareCallBackListener) {
        val action = createAction(activity, platForm, shareListener)
        // The link target, title and description come from shareContent, and its icon is wrapped
        // in a UMImage to serve as the thumbnail.
        val umweb = UMWeb(shareContent.targetUrl)
        umweb.title = shareContent.title
        umweb.description = shareContent.description
        umweb.setThumb(UMImage(activity, shareContent.icon))
        action.withMedia(umweb)
        action.share()
    }


    /**
     *绑定平台授权
     */
    fun bindPlatform(activity: Activity, platform: ShareMedia, listener: BindPlatFormAuthListener?) {
        val config = UMShareConfig()
        //key：OAuth过程SDK是否需要获取用户资料，仅支持微信、QQ平台; value: true-获取，false-不获取
        config.isNeedAuthOnGetUserInfo = true

        // The config is applied to UMShareAPI before getPlatformInfo, so the OAuth run that
        // follows uses the user-info setting.
        UMShareAPI.get(activity).setShareConfig(config)
        // On success, the user-info map the SDK returns reaches listener.onComplete through
        // createUMAuthListener.
        UMShareAPI.get(activity).getPlatformInfo(activity, platform.shareMedia, createUMAuthListener(platform, listener))
    }

    /**
     * 绑定平台授权，获取授权信息
     */

    fun bindPlatformForBindData(activity: Activity, platform: ShareMedia, bindSuccessListener: (bindData: MutableMap<String, String>) -> Unit) {
        // Only a non-null, non-empty map reaches bindSuccessListener. Start, error and cancel
        // events are dropped, and a completion with an empty map invokes nothing.
        bindPlatform(activity, platform, object : BindPlatFormAuthListener {
            override fun onStart(shareMedia: ShareMedia) {

            }

            override fun onComplete(shareMedia: ShareMedia, code: Int, bindData: MutableMap<String, String>?) {
                bindData?.apply {
                    if (isNotEmpty()) {
                        bindSuccessListener.invoke(bindData)
                    }
                }
            }

            override fun onError(shareMedia: ShareMedia, code: Int, throwable: Throwable?) {

            }

            override fun onCancel(shareMedia: ShareMedia, code: Int) {

            }
        })
    }

    fun unbindPlatform(activity: Activity, platform: ShareMedia, listener: BindPlatFormAuthListener?) {
        // deleteOauth uses the same listener adapter as binding, so unbind callbacks also report
        // the ShareMedia value.
        UMShareAPI.get(activity).deleteOauth(activity, platform.shareMedia, createUMAuthListener(platform, listener))
    }

    /**
     * QQ 平台直接调起手机QQ分享文本，其余平台走友盟分享
     */

    fun shareQQText(activity: Activity, platForm: ShareMedia, textContent: String, shareListener: ShareCallBackListener) {
        // Only QQ takes the intent path. QZONE, WEIXIN and WEIXIN_CIRCLE go through shareText and
        // the SDK.
        if (platForm.shareMedia == SHARE_MEDIA.QQ) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, "")
            intent.putExtra(Intent.EXTRA_TEXT, textContent)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The explicit component targets the QQ app directly. In this branch shareListener
            // receives no callbacks, and if that package is absent, startActivity throws
            // ActivityNotFoundException.
            intent.component = ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")
            activity.startActivity(intent)
        } else {
            shareText(activity, platForm, textContent, shareListener)
        }
    }

    /**
     * 申请微信一次性订阅消息
     */
    fun applyOnceMessagePermission(activity: Activity) {
        val wxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID")
        val req = SubscribeMessage.Req()
        // The scene is a random value from 0 to 9999, picked again for each request.
        req.scene = Random().nextInt(10000)
        req.templateID = "YOUR_SUBSCRIBE_TEMPLATE_ID"

        wxapi.sendReq(req)
    }

    /**
     * Each SDK callback forwards the platForm argument captured here and ignores the SHARE_MEDIA
     * value the SDK passes in.
     */
    private fun createAction(activity: Activity, platForm: ShareMedia, shareListener: ShareCallBackListener): ShareAction {
        val action = ShareAction(activity).setPlatform(platForm.shareMedia)
        action.setCallback(object : UMShareListener {
            override fun onResult(shareMedia: SHARE_MEDIA?) {
                shareListener.onResult(platForm)
            }

            override fun onCancel(shareMedia: SHARE_MEDIA?) {
                shareListener.onCancel(platForm)
            }

            override fun onError(shareMedia: SHARE_MEDIA?, throwable: Throwable?) {
                shareListener.onError(platForm, throwable)
            }

            override fun onStart(shareMedia: SHARE_MEDIA?) {
                shareListener.onStart(platForm)
            }
        })
        return action
    }

    /**
     * With a null listener every callback does nothing, but the SDK auth flow still runs.
     */
    private fun createUMAuthListener(platform: ShareMedia, listener: BindPlatFormAuthListener?): UMAuthListener {
        return object : UMAuthListener {
            override fun onStart(shareMedia: SHARE_MEDIA?) {
                listener?.onStart(platform)
            }

            override fun onComplete(shareMedia: SHARE_MEDIA?, code: Int, data: MutableMap<String, String>?) {
                listener?.onComplete(platform, code, data)
            }

            override fun onError(shareMedia: SHARE_MEDIA?, code: Int, throwable: Throwable?) {
                listener?.onError(platform, code, throwable)
            }

            override fun onCancel(shareMedia: SHARE_MEDIA?, code: Int) {
                listener?.onCancel(platform, code)
            }
        }
    }
}
