package com.netease.nim.uikit.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.netease.nim.uikit.business.session.module.Container
import com.renrilin.friend.common.base.BaseFragment

/**
 * The panel under the input bar while the soft keyboard is up: it only keeps the keyboard's place, so the
 * sheet does not jump when the keyboard hides.
 */
class BottomInputFragment : BaseFragment() {
    var container: Container? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return FrameLayout(inflater.context)
    }
}
