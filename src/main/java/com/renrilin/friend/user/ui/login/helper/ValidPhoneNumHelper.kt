/*
 * Checks a phone number the user typed and shows a toast naming the problem when it is not
 * accepted.
 */
package com.renrilin.friend.user.ui.login.helper

import com.renrilin.friend.user.R
import com.renrilin.widget.MyToast

/**
 * 手机号校验：去掉首尾空格后为 1 开头的 11 位数字，不合法时提示
 */
object ValidPhoneNumHelper {

    /**
     * Eleven digits starting with 1 pass; ten digits, or eleven starting with 2, fail.
     */
    private val phoneNumRegex = Regex("^1\\d{10}$")

    fun validInputNumber(phone: String): Boolean {
        val phoneNum = phone.trim()
        if (phoneNum.isEmpty()) {
            MyToast.showMsg(R.string.hint_input_phone_num)
            return false
        }
        if (!phoneNumRegex.matches(phoneNum)) {
            MyToast.showMsg(R.string.input_right_phone_num)
            return false
        }
        return true
    }
}
