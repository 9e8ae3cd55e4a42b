/*
 * Shows the user's QR code image, loaded from the URL in a FriendViewModel that lives in the
 * parent fragment, or in this fragment when there is no parent.
 */
package com.renrilin.friend.friend.youyou.invite

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.viewmodel.FriendViewModel

/**
 * 邀请页的二维码页：显示我的二维码
 */
class MyQrCodeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_qr_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 与邀请页共用它的 FriendViewModel，分享时下载的就是这里显示的二维码
        val friendViewModel = ViewModelProviders.of(parentFragment ?: this).get(FriendViewModel::class.java)
        friendViewModel.myQrCodeUrl.observe(this, Observer {
            // A null URL is skipped, so the image already shown stays in place.
            it?.let { url -> ImageLoadHelper.bindImageView(view.findViewById<ImageView>(R.id.imageQrCode), url) }
        })
        // A request is sent only while no URL is held, so a value already in the shared view model
        // is shown by the observer without a new request.
        if (friendViewModel.myQrCodeUrl.value == null) {
            friendViewModel.getMyQrCodeOrCommand()
        }
    }
}
