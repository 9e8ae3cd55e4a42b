/*
 * Shows the user's own QR code, lets them save or share it, opens the scanner, and copies their
 * command code. onCreate wires the buttons, starts the fetch through FriendViewModel, then
 * observes its two LiveData values: the QR URL is downloaded into a bitmap and the command enables
 * the copy button. qrBitmap is the shared state behind saving, platform sharing and system
 * sharing; until the download succeeds all three do nothing. Platform share outcomes come back
 * through shareCallback as short toasts.
 */
package com.renrilin.friend.friend.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.helper.ClickHelper
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.StatisticContent
import com.renrilin.friend.common.helper.StatisticsHelper
import com.renrilin.friend.common.widget.ActionBarView
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.command.CommandManager
import com.renrilin.friend.friend.dialog.BottomShareDialog
import com.renrilin.friend.friend.helper.AlbumHelper
import com.renrilin.friend.friend.helper.CommonDialogHelper
import com.renrilin.friend.friend.viewmodel.FriendViewModel
import com.renrilin.friend.share.ShareCallBackListener
import com.renrilin.friend.share.ShareManager
import com.renrilin.friend.share.ShareMedia
import com.renrilin.widget.LoadingProgressDialog
import com.renrilin.widget.MyToast

import java.io.File

@Route(path = "/friend/myQrPage")
class MyQRCodeActivity : BaseActivity() {
    /**
     * Set only in onBitmapLoaded; while null, the save and share actions quietly do nothing.
     */
    private var qrBitmap: Bitmap? = null
    /**
     * Created on first access, which is initData, through a factory that calls FriendViewModel's
     * no-argument constructor; ViewModelProviders scopes the instance to this activity.
     */
    private val friendViewModel: FriendViewModel by lazy {
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return FriendViewModel() as T
            }
        }
        ViewModelProviders.of(this, factory).get(FriendViewModel::class.java)
    }

    /**
     * Passed to ShareManager.sharePicture; each ending (result, error, cancel) first runs the
     * interface's own handling and then shows a matching toast.
     */
    private var shareCallback = object : ShareCallBackListener {
        override fun onStart(media: ShareMedia?) {
            super.onStart(media)
        }

        override fun onResult(shareMedia: ShareMedia?) {
            super.onResult(shareMedia)
            Toast.makeText(this@MyQRCodeActivity, R.string.share_success, Toast.LENGTH_SHORT).show()
        }

        override fun onError(shareMedia: ShareMedia?, throwable: Throwable?) {
            super.onError(shareMedia, throwable)
            Toast.makeText(this@MyQRCodeActivity, R.string.share_error, Toast.LENGTH_SHORT).show()
        }

        override fun onCancel(shareMedia: ShareMedia?) {
            super.onCancel(shareMedia)
            Toast.makeText(this@MyQRCodeActivity, R.string.share_cancle, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The layout must be set before initView looks up views; initData starts the request whose
     * results observeViewModel then renders.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_qrcode)
        initView()
        initData()
        observeViewModel()
    }

    private fun initView() {
        findViewById<ActionBarView>(R.id.actionbar).setTitle(getString(R.string.my_qrcode_title))
        findViewById<ActionBarView>(R.id.actionbar).setTitleColor(ContextCompat.getColor(this, R.color.white))
        findViewById<ActionBarView>(R.id.actionbar).setBackIconColor(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.textViewSaveQrCode).setOnClickListener {
            // When ClickHelper.isFastClick(1000) reports a fast click, the tap is dropped, so one
            // quick double tap does not save twice.
            if (ClickHelper.isFastClick(1000)) {
                return@setOnClickListener
            }
            saveQrCodeImage()
        }
        findViewById<TextView>(R.id.textViewScanQrCode).setOnClickListener {
            if (ClickHelper.isFastClick(1000)) {
                return@setOnClickListener
            }
            startScanActivity()
        }
        findViewById<TextView>(R.id.textViewShare).setOnClickListener {
            if (ClickHelper.isFastClick(1000)) {
                return@setOnClickListener
            }
            showChooseSharePlatformDialog()
        }
    }

    private fun startScanActivity() {
        val intent = Intent(this, ScanActivity::class.java)
        startActivity(intent)
    }

    /**
     * The first lambda gets the chosen ShareMedia and shares through ShareManager; the trailing
     * lambda uses the Android share sheet instead.
     */
    private fun showChooseSharePlatformDialog() {
        BottomShareDialog.show(this, {
            share(it)
        }) {
            systemShare()
        }
    }

    /**
     * The loading dialog is dismissed only by the download callbacks in observeViewModel, on
     * success or failure.
     */
    private fun initData() {
        LoadingProgressDialog.show(this)
        friendViewModel.getMyQrCodeOrCommand()
    }

    private fun observeViewModel() {
        // A null URL is skipped; a non-null one is turned into a resized URL by
        // PicResizeHelper.getW6Url and downloaded as a bitmap.
        friendViewModel.myQrCodeUrl.observe(this, Observer {
            if (it != null) {
                ImageLoadHelper.downLoadBitmap(this, PicResizeHelper.getW6Url(it), object : ImageLoadHelper.LoadedCallback {
                    override fun onBitmapFailed(e: Exception?) {
                        LoadingProgressDialog.dismissDialog()
                        MyToast.showMsg(getString(R.string.qr_code_not_work_please_try_again))
                    }

                    // Storing the bitmap here is what makes the save and share buttons work.
                    override fun onBitmapLoaded(bitmap: Bitmap) {
                        qrBitmap = bitmap
                        findViewById<ImageView>(R.id.imageQR).setImageBitmap(bitmap)
                        LoadingProgressDialog.dismissDialog()
                    }
                })
            }
        })
        // The copy button has no listener until a non-null command arrives; each later command
        // replaces the listener, so the newest one is copied.
        friendViewModel.myCommandCode.observe(this, Observer { command ->
            if (command != null) {
                findViewById<TextView>(R.id.textViewCopyCommand).setOnClickListener {
                    if (ClickHelper.isFastClick(1000)) {
                        return@setOnClickListener
                    }
                    copyCommand(command)
                }
            }
        })
    }

    /**
     * Puts the command on the clipboard, then confirms with a dialog that has one OK button.
     */
    fun copyCommand(command: String) {
        CommandManager.saveClipboardText(this, command)
        CommonDialogHelper.onCopyCommandCodeSuccess(this, getString(R.string.command_has_been_copy_remind), getString(R.string.ok))
    }

    private fun saveQrCodeImage() {
        qrBitmap?.apply {
            AlbumHelper.storeBitmapToAlbum(this@MyQRCodeActivity, this, object : AlbumHelper.AlbumCallback {
                override fun savePathFile(imageFile: File) {
                    MyToast.showMsg(getString(R.string.qr_code_has_been_save_to_gallery))
                }
            })
        }
    }

    private fun share(media: ShareMedia) {
        qrBitmap?.apply {
            ShareManager.sharePicture(this@MyQRCodeActivity, media, this, shareCallback)
        }
        // Records an analytics event for each of the four platforms; any other ShareMedia value
        // records nothing.
        when (media) {
            ShareMedia.WEIXIN -> {
                StatisticsHelper.umengTrack(this, StatisticContent.UmengEvent.SHARE_QRCODE_WECHAT)
            }
            ShareMedia.WEIXIN_CIRCLE -> {
                StatisticsHelper.umengTrack(this, StatisticContent.UmengEvent.SHARE_QRCODE_MOMENT)
            }
            ShareMedia.QQ -> {
                StatisticsHelper.umengTrack(this, StatisticContent.UmengEvent.SHARE_QRCODE_QQ)
            }
            ShareMedia.QZONE -> {
                StatisticsHelper.umengTrack(this, StatisticContent.UmengEvent.SHARE_QRCODE_QZONE)
            }
        }
    }

    private fun systemShare() {
        qrBitmap?.apply {
            // insertImage writes the bitmap into the shared image store and returns a content URI
            // string, or null if the insert fails, in which case an error toast is shown and
            // nothing is sent.
            val path = MediaStore.Images.Media.insertImage(contentResolver, this, null, null)
            if (path == null) {
                Toast.makeText(this@MyQRCodeActivity, R.string.share_error, Toast.LENGTH_SHORT).show()
                return@apply
            }
            val uri = Uri.parse(path)
            // ACTION_SEND with EXTRA_STREAM passes the stored image's URI to whichever app the
            // user picks in the chooser.
            val intent = Intent(Intent.ACTION_SEND)
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "分享"))
        }
    }
}
