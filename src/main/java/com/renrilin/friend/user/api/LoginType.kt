/*
 * Login methods, each paired with a lowercase string code.
 */
package com.renrilin.friend.user.api

enum class LoginType(val type: String) {
    PASSWORD("password"),
    VERIFYCODE("sms")
}
