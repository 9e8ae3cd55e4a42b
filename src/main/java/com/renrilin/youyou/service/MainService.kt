/*
 * ARouter service at /app/service/main that lets other modules switch the main screen's tab by
 * index. It maps the index to a MainTab and posts a SwitchMainTabEvent, which MainActivity
 * receives.
 */
package com.renrilin.youyou.service

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.renrilin.friend.common.arouter.main.IMainService
import com.renrilin.youyou.event.SwitchMainTabEvent
import com.renrilin.youyou.ui.MainTab

import org.greenrobot.eventbus.EventBus

@Route(path = "/app/service/main")
class MainService : IMainService {
    override fun init(context: Context?) {}

    override fun switchMainTab(position: Int) {
        // Out-of-range indexes are silently dropped; for example, if MainTab has four values,
        // position 4 or -1 posts nothing.
        if (position >= 0 && position < MainTab.values().size) {
            EventBus.getDefault().post(SwitchMainTabEvent(MainTab.values()[position]))
        }
    }
}
