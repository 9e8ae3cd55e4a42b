/*
 * Groups integer result codes as constants: -1 as a locally defined failure code, and 101xx codes
 * for disabled, invalid, reset or registration-limited users.
 */
package com.renrilin.friend.common.reqeust

object ApiResultCode {

    //本地自定义码
    const val CUSTOM_API_FAILURE = -1

    //用户被禁
    const val USER_DISABLED = 10109

    //用户信息失效
    const val USER_INFO_INVALID = 10106

    //用户已被重置(头像不通过)
    const val USER_RESET_USER_AVATAR = 10105

    //用户已被重置(所有信息重置)
    const val USER_RESET_USER_INFO= 10107

    //用户已被重置(昵称照片)
    const val USER_RESET_USER_NICKNAME = 10108

    //本设备已在该时间内注册多个账号
    const val USER_REG_LIMIT = 10111

    //指定设备已在该时间内注册多个账号
    const val USER_REG_LIMIT_FROM = 10112
}
