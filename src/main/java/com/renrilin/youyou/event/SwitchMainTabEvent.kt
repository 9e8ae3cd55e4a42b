/*
 * Event that carries the MainTab to show, posted on EventBus to switch tabs.
 */
package com.renrilin.youyou.event

import com.renrilin.youyou.ui.MainTab

data class SwitchMainTabEvent(val mainTab: MainTab)
