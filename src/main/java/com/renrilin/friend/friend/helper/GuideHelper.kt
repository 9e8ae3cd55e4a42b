/*
 * Decides which onboarding prompts appear on the home screen and in what order, keeping its
 * progress in process-wide state. startForeground and checkGuide choose between the guide page,
 * used when a shared friend id is present, and the code-check-and-scan flow, which the scaning
 * flag keeps from running twice at once. Separately, the home page reports its visibility and the
 * two data flags. Once both data flags are true and the page is visible, handleLoadingPopupDialog
 * runs a chain: the notification prompt first, else location, else the market praise dialog. The
 * notification and praise prompts clear their stored flag before showing, so each appears once.
 */
package com.renrilin.friend.friend.helper

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.application.appContext
import com.renrilin.friend.common.arouter.setting.ISettingService
import com.renrilin.friend.common.arouter.user.IUserService
import com.renrilin.friend.common.arouter.user.UserRouter
import com.renrilin.friend.common.helper.NotificationHelper
import com.renrilin.friend.common.helper.WebSiteUrlHelper
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.InviteUser
import com.renrilin.friend.friend.dialogguide.GuideDialogActivity
import com.renrilin.friend.friend.storage.Preference
import com.renrilin.friend.friend.ui.OpenNotificationActivity

object GuideHelper {
    private val TAG = "GuideHelper"
    private val keyGuide = "guide:"

    // 是否正在进行验证码检测和扫描
    private var scaning = false

    private var homePageVisibility = false
    /**
     * Both this and hasPlazaData must be exactly true before the home popups run; null means the
     * data has not been reported.
     */
    var hasDynamicData: Boolean? = null
    var hasPlazaData: Boolean? = null

    /**
     * Checked together with the stored Preference.needMarketDialog; the praise dialog needs both
     * to be true.
     */
    var needShowMarketDialog = false

    fun startForeground(activity: Activity) {
        // isLogin returns null when the user service cannot be found, and that also counts as not
        // logged in.
        if (isLogin() != true) {
            return
        }
        YouYouLog.i(TAG, keyGuide, "startForeground ShareUserID= ${ShareFriendHelper.shareUserID} isShowGuiding=$isShowGuiding ")
        if (hasShareFriendUserId()) {
            if (!isShowGuiding) {
                showGuidePage(activity)
            }
        } else {
            // Without a shared id, the code check waits for the update check and runs only when no
            // new version is reported or when the check fails.
            val settingService = ARouter.getInstance().navigation(ISettingService::class.java)
            settingService?.checkUpdate(false, { hasNewVersion ->
                YouYouLog.i(TAG, keyGuide, " hasNewVersion = $hasNewVersion,${activity.enableCheckCode()}")
                if (!hasNewVersion) {
                    startCodeAndScan(activity)
                }
            }, {
                startCodeAndScan(activity)
            })
        }
    }

    /**
     * Unlike startForeground, this checks neither login nor isShowGuiding, so it can open the
     * guide again.
     */
    fun checkGuide(activity: Activity?) {
        YouYouLog.i(TAG, keyGuide, "checkGuide ShareUserID= ${ShareFriendHelper.shareUserID} isShowGuiding=$isShowGuiding")
        if (hasShareFriendUserId()) {
            showGuidePage(activity)
        } else {
            startCodeAndScan(activity)
        }
    }

    private fun showGuidePage(activity: Activity?) {
        isShowGuiding = true
        GuideDialogActivity.startGuide(activity)
    }

    fun showEditIntroduceDialog(context: Context?, data: InviteUser?) {
        if (context != null && data != null) {
            GuideDialogActivity.showEditIntroduceDialog(context, data)
        }
    }

    fun onDestroy() {
        LocationHelper.onDestroy()
    }

    /**
     * Within this object it is only ever set to true, so startForeground opens the guide page at
     * most once while the object lives.
     */
    private var isShowGuiding = false

    fun startCodeAndScan(activity: Activity?) {
        if (activity == null)
            return
        if (!scaning) {
            // 页面可通过 ENABLE_CHECK_CODE 关闭验证码检测
            if (activity.enableCheckCode()) {
                scaning = true
                // The scaning flag is reset and FriendHelper released only in this completion
                // callback, so until it fires, later calls to startCodeAndScan do nothing.
                FriendHelper.checkCommendCodeAndScan(activity) { needPopup ->
                    scaning = false
                    YouYouLog.i(TAG, keyGuide, "startCodeAndScan deal finish")
                    FriendHelper.release()
                }
            }
        }
    }

    private fun hasShareFriendUserId(): Boolean {
        // A null id counts as 0, so only a positive id leads to the guide page.
        return (ShareFriendHelper.shareUserID ?: 0L) > 0L
    }

    private fun isLogin(): Boolean? {
        val userService = ARouter.getInstance().navigation(IUserService::class.java)
        return userService?.isLogin()
    }

    /**
     * 判断该页面是否可以进行验证码填写。
     */
    internal fun Activity.enableCheckCode(): Boolean {
        // A missing intent or a missing extra both default to true, so the code check stays
        // enabled unless the starting intent passes false.
        return this.intent?.getBooleanExtra("ENABLE_CHECK_CODE", true) ?: true
    }

    /**
     * 展示去好评界面
     */
    internal fun showMarketPraisePage(context: Context?) {
        if (context != null) {
            val isShow = canShowMarketDialog()
            YouYouLog.i(TAG, keyGuide, "showMarketPraisePage needShowMarketPraise=$needShowMarketDialog isShow=$isShow")
            if (isShow && needShowMarketDialog) {
                // The stored flag is cleared before the dialog shows, so whichever button is
                // chosen, the dialog is not offered again until something sets the flag back.
                Preference.needMarketDialog = false
                AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.love_youyou))
                    .setMessage(context.getString(R.string.give_me_five))
                    .setPositiveButton(context.getString(R.string.praise)) { dialog, _ ->
                        dialog.dismiss()
                        val packageName = context.packageName
                        MarketHelper.toMarket(context, packageName, null)
                    }
                    .setNegativeButton(context.getString(R.string.has_idea)) { dialog, _ ->
                        dialog.dismiss()
                        // The feedback page URL is the current site base URL with /feedback/index
                        // appended; it opens in a web view titled with the feedback string.
                        UserRouter.goWebView(WebSiteUrlHelper.getCurrentWebSiteUrl() + "/feedback/index", context.getString(R.string.feed_back))
                    }
                    .setNeutralButton(context.getString(R.string.close)) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .create()
                    .show()
            }
        }
    }

    fun handleHomePageVisibility(activity: Activity?, isVisibility: Boolean) {
        // Only stores the flag that handleLoadingPopupDialog checks; nothing is shown from here.
        this.homePageVisibility = isVisibility
        YouYouLog.i(TAG, keyGuide, "handleHomePageVisibility homePageVisibility=$homePageVisibility ")
    }

    /**
     * 首页数据加载后，首页可见时处理弹窗
     */
    fun handleLoadingPopupDialog(activity: Activity?) {
        YouYouLog.i(TAG, keyGuide, "handleEntryPopupDialog hasDynamicData=$hasDynamicData hasPlazaData=$hasPlazaData ")
        // If the page is not visible yet or either data flag is not true, nothing happens, so a
        // later call is needed once all three line up.
        if (hasHomeData() && homePageVisibility) {
            handleHasDataPopWindow(activity)
        }
    }

    private fun hasHomeData(): Boolean {
        return hasDynamicData == true && hasPlazaData == true
    }

    private fun handleHasDataPopWindow(activity: Activity?) {
        YouYouLog.i(TAG, keyGuide, "handleHasDataPopWindow homePageVisibility=${homePageVisibility}  hasDynamicData=$hasDynamicData hasPlazaData=$hasPlazaData ")
        // The notification prompt has priority. Location and praise run only when the notification
        // prompt was not shown in this call.
        val isNotification = showOpenNotifyPage()
        if (!isNotification) {
            showLocation(activity) {
                YouYouLog.i(TAG, keyGuide, "showLocation isLocation=$it ")
                // The value is true when location failed and permission was requested, so the
                // praise dialog follows only a successful location.
                if (!it) {
                    showMarketPraisePage(activity)
                }
            }
        }
    }

    /**
     * 定位功能
     */
    private fun showLocation(activity: Activity?, callback: ((Boolean) -> Unit)? = null) {
        // With a null activity the callback is never invoked, so the praise dialog is skipped as
        // well.
        if (activity == null)
            return
        YouYouLog.i(TAG, keyGuide, "start Location")
        LocationHelper.startLocation(activity) { isLocation ->
            if (!isLocation) {
                LocationHelper.requestLoactionPermission(activity)
                callback?.invoke(true)
            } else {
                callback?.invoke(false)
            }
        }
    }

    /**
     * 通知是否显示
     */
    private fun showOpenNotifyPage(): Boolean {
        YouYouLog.i(TAG, keyGuide, "showOpenNotifyPage")
        val isShow = NotificationHelper.getMainTipEnable()
        val isOpenNotify = NotificationHelper.isNotificationEnabled(appContext)
        YouYouLog.i(TAG, keyGuide, "showOpenNotifyPage isShow =$isShow enable=$isOpenNotify")
        // Example: with the tip enabled and notifications off, this returns true and clears the
        // tip, so the next call returns false even if notifications stay off.
        return if (isShow && !isOpenNotify) {
            NotificationHelper.setMainTipEnable(false)
            showNotificationDialog(appContext)
            true
        } else {
            false
        }
    }

    fun showNotificationDialog(context: Context?) {
        if (context != null) {
            val intent = Intent(appContext, OpenNotificationActivity::class.java)
            // The prompt is started from the application context here, and starting an activity
            // from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private fun canShowMarketDialog(): Boolean {
        return Preference.needMarketDialog
    }
}
