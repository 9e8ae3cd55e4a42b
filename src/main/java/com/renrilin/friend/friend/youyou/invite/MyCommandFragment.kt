/*
 * Shows the user's command code in a text view, taken from a FriendViewModel that lives in the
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
import android.widget.TextView
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.viewmodel.FriendViewModel

/**
 * 邀请页的口令页：显示我的口令
 */
class MyCommandFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_command, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 与邀请页共用它的 FriendViewModel，分享时读的就是这里显示的口令
        val friendViewModel = ViewModelProviders.of(parentFragment ?: this).get(FriendViewModel::class.java)
        friendViewModel.myCommandCode.observe(this, Observer {
            // A null code shows empty text.
            view.findViewById<TextView>(R.id.textCommand).text = it
        })
        // A request is sent only while no code is held, so a value already in the shared view
        // model is shown by the observer without a new request.
        if (friendViewModel.myCommandCode.value == null) {
            friendViewModel.getMyQrCodeOrCommand()
        }
    }
}
