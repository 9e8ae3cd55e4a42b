package com.renrilin.friend.setting.api

/**
 * 描述：接口的地址集合
 */

object ApiUrl {

    /** 查询用户隐私设置 */
    const val V1_PROFILE_GETPRIVACY = "/v1/profile/getprivacy"

    /** 设置用户隐私 */
    const val V1_PROFILE_SETPRIVACY = "/v1/profile/setprivacy"

    /** 屏蔽用户列表 */
    const val V1_RELATION_SHIELDLIST = "/v1/relation/shieldlist"

    /** 安全退出 */
    const val V1_USER_LOGOUT = "/v1/user/logout"

    /** 检测新版本 */
    const val checkUpdate = "/v1/device/updateCheck"

    /** 上传日志文件 */
    const val V1_STAT_LOG = "/v1/device/uploadlog"

}
