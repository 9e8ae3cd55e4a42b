/*
 * Shows a transparent-backed dialog that offers closing, sending feedback or rating the app in a
 * market, and every choice ends the host activity. createFragment is how the cancel callback gets
 * attached, and the buttons call it before acting.
 */
package com.renrilin.friend.friend.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.renrilin.friend.common.arouter.user.UserRouter
import com.renrilin.friend.common.helper.WebSiteUrlHelper
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.helper.MarketHelper
import com.renrilin.widget.IconFontTextView

class MarketPraiseFragment : DialogFragment() {
    /**
     * Held only in memory, so a fragment the system recreates through its no-argument constructor
     * has no callback, and the buttons skip it.
     */
    private var cancelCallback: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.app_market_praise, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initEvent()
    }

    private fun initEvent() {
        view!!.findViewById<IconFontTextView>(R.id.closeTextView).setOnClickListener() {
            cancelCallback?.invoke()
            activity?.finish()
        }

        view!!.findViewById<ImageView>(R.id.ideaImageView).setOnClickListener() {
            cancelCallback?.invoke()
            // Opens the feedback page under whichever site base URL is current.
            UserRouter.goWebView(WebSiteUrlHelper.getCurrentWebSiteUrl() + "/feedback/index", getString(R.string.feed_back))
            activity?.finish()
        }

        view!!.findViewById<ImageView>(R.id.marketImageView).setOnClickListener() {
            // Without a context neither the callback nor the market launch happens, but the
            // activity is still finished.
            context?.let {
                cancelCallback?.invoke()
                MarketHelper.toMarket(it, it.packageName, null)
            }
            activity?.finish()
        }
    }

    companion object {
        fun createFragment(cancelCallback: (() -> Unit)? = null):MarketPraiseFragment {
            val fragment = MarketPraiseFragment()
            fragment.cancelCallback = cancelCallback
            return fragment
        }
    }
}
