/*
 * Defines the fixed set of four main tabs. Each tab pairs a label string with two icon-font
 * strings: one plain and one shown while the tab is selected.
 */
package com.renrilin.youyou.ui

import android.support.annotation.StringRes

import com.renrilin.youyou.R

enum class MainTab(@StringRes val textRes: Int, val iconRes: Int, val checkedIconRes: Int) {
    HOME(R.string.home, R.string.icon_group, R.string.icon_group_select),
    YOUYOU(R.string.youyou, R.string.icon_friend, R.string.icon_friend_select),
    MESSAGE(R.string.message, R.string.icon_chat, R.string.icon_chat_select),
    MY(R.string.my, R.string.icon_user, R.string.icon_user_select)
}
