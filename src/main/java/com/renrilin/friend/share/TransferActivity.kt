/*
 * A relay activity opened by ShareManager's trans* methods. The static start methods put the
 * action name, platform and payload into intent extras and park the caller's listener in a
 * companion field. onCreate reads both back and clears that field. transferToShareOrBind then
 * dispatches on the action name to ShareManager's direct methods, passing inner relay listeners
 * that forward each event and finish the activity when the flow ends. onActivityResult hands
 * results to UMShareAPI so that SDK callbacks can arrive.
 */
package com.renrilin.friend.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.umeng.socialize.UMShareAPI
import java.io.Serializable

/**
 * 透明中转 Activity，先跳转到此页再分享或绑定授权
 */
class TransferActivity : AppCompatActivity() {
    /**
     * These are set once in initData from the launching intent and are read by
     * transferToShareOrBind.
     */
    private var actionName: String? = null
    private var platForm: ShareMedia? = null
    private var data: Serializable? = null

    /**
     * These are taken from the companion's pending slots and are held for the life of this
     * activity.
     */
    private var shareListener: ShareCallBackListener? = null
    private var bindListener: BindPlatFormAuthListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        // initData must run first, because the dispatch reads the fields it fills.
        transferToShareOrBind()
    }

    private fun initData() {
        actionName = intent?.getStringExtra(ACTION_NAME)
        platForm = intent?.getSerializableExtra(PLAT_FORM) as ShareMedia
        data = intent?.getSerializableExtra(DATA)
        // Listeners can't travel in the intent, so the start methods leave them here.
        shareListener = pendingShareListener
        bindListener = pendingBindListener
        // The static slots are cleared so that a later launch does not pick up this caller's
        // listener.
        pendingShareListener = null
        pendingBindListener = null
    }

    private fun transferToShareOrBind() {
        when {
            actionName == TransferAction.SHARE_TEXT.name -> {
                // Without a caller listener, no share is started and the relay closes at once.
                if (shareListener != null) {
                    // If the platform extra is missing, the share falls back to WEIXIN. The String
                    // cast matches what transToShareText stored as DATA.
                    ShareManager.shareText(this, platForm ?: ShareMedia.WEIXIN, data as String, MyShareListener())
                } else {
                    finish()
                }
            }
            actionName == TransferAction.SHARE_PICTURE.name -> {
                if (shareListener != null) {
                    ShareManager.sharePicture(this, platForm ?: ShareMedia.WEIXIN, data as Bitmap, MyShareListener())
                }
            }
            actionName == TransferAction.SHARE_WEB.name -> {
                if (shareListener != null) {
                    // The cast matches the WebShareContent that transToShareWeb stored as DATA.
                    ShareManager.shareWeb(this, platForm ?: ShareMedia.WEIXIN, data as WebShareContent, MyShareListener())
                } else {
                    finish()
                }
            }
            actionName == TransferAction.BIND_PLATFORM.name -> {
                // apply works as a null check here, and with a null bindListener nothing runs.
                // Inside the block, this is the listener, so the activity is named as
                // this@TransferActivity.
                bindListener?.apply {
                    ShareManager.bindPlatform(this@TransferActivity, platForm ?: ShareMedia.WEIXIN, MyBindListener())
                }
            }
            actionName == TransferAction.UNBIND_PLATFORM.name -> {
                bindListener?.apply {
                    ShareManager.unbindPlatform(this@TransferActivity, platForm ?: ShareMedia.WEIXIN, MyBindListener())
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding here lets the SDK deliver auth and share results to the callbacks passed from
        // transferToShareOrBind.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Passes each share event on to the caller's listener; the relay closes once the share ends.
     */
    inner class MyShareListener : ShareCallBackListener {
        override fun onStart(shareMedia: ShareMedia?) {
            // A start event only forwards, because the flow is still running.
            shareListener?.onStart(shareMedia)
        }

        override fun onResult(shareMedia: ShareMedia?) {
            shareListener?.onResult(shareMedia)
            // The relay finishes after the result, error and cancel events, because each one ends
            // the share.
            finish()
        }

        override fun onError(shareMedia: ShareMedia?, throwable: Throwable?) {
            shareListener?.onError(shareMedia, throwable)
            finish()
        }

        override fun onCancel(shareMedia: ShareMedia?) {
            shareListener?.onCancel(shareMedia)
            finish()
        }
    }

    /**
     * Passes each bind event on to the caller's listener; the relay closes once the bind ends.
     */
    inner class MyBindListener : BindPlatFormAuthListener {
        override fun onStart(platform: ShareMedia) {
            bindListener?.onStart(platform)
        }

        override fun onComplete(platform: ShareMedia, action: Int, data: MutableMap<String, String>?) {
            bindListener?.onComplete(platform, action, data)
            finish()
        }

        override fun onError(platform: ShareMedia, action: Int, throwable: Throwable?) {
            bindListener?.onError(platform, action, throwable)
            finish()
        }

        override fun onCancel(platform: ShareMedia, action: Int) {
            bindListener?.onCancel(platform, action)
            finish()
        }
    }

    companion object {
        private const val ACTION_NAME = "ACTION_NAME"
        private const val PLAT_FORM = "PLAT_FORM"
        private const val DATA = "DATA"
        private const val SHARE_LISTENER = "SHARE_LISTENER"
        private const val BIND_LISTENER = "BIND_LISTENER"

        /**
         * These are the request codes the caller launches the relay with, so the caller's
         * onActivityResult sees 0x22 after a share and 0x33 after a bind.
         */
        private const val REQUEST_SHARE = 0x22
        private const val REQUEST_BIND = 0x33

        /**
         * Each slot holds one listener. A second start before the relay's onCreate runs replaces
         * the first listener.
         */
        private var pendingShareListener: ShareCallBackListener? = null
        private var pendingBindListener: BindPlatFormAuthListener? = null

        //跳转去分享
        fun startShareActivity(context: Context, action: TransferAction, platform: ShareMedia, data: Serializable, shareListener: ShareCallBackListener?) {
            val intent = Intent(context, TransferActivity::class.java)
            intent.putExtra(ACTION_NAME, action.name)
            intent.putExtra(PLAT_FORM, platform)
            intent.putExtra(DATA, data)
            // The listener is stored before startActivityForResult, so it is ready by the time
            // onCreate reads it.
            pendingShareListener = shareListener
            (context as Activity)?.startActivityForResult(intent, REQUEST_SHARE)
        }

        //跳转去绑定授权
        fun startBindActivity(context: Context, action: TransferAction, platform: ShareMedia, bindPlatFormAuthListener: BindPlatFormAuthListener?) {
            // The bind intent carries only the action name and platform, and the bind listener
            // goes into its own slot.
            val intent = Intent(context, TransferActivity::class.java)
            intent.putExtra(ACTION_NAME, action.name)
            intent.putExtra(PLAT_FORM, platform)
            pendingBindListener = bindPlatFormAuthListener
            (context as Activity)?.startActivityForResult(intent, REQUEST_BIND)
        }
    }
}
