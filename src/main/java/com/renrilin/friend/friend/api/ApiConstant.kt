/*
 * Groups integer codes used with the API in a companion object: friend-list sort modes 0 to 2,
 * yes/no flags, a no-paging marker and two server error codes.
 */
package com.renrilin.friend.friend.api

class ApiConstant {
    companion object {
        const val CODE_FRIEND_LIST_DEFAULT = 0 //默认展示方式
        const val CODE_FRIEND_LIST_NO_INTRODUCE_FIRST = 1 //未收录排在前面
        const val CODE_FRIEND_LIST_MYSELF_FIRST = 2 //自己排在前面
        /**
         * Flag value: a field equal to this constant marks the condition as true.
         */
        const val CODE_IS_REAL_PERSON_AVATAR = 1
        const val CODE_IS_HELPER = 1
        const val CODE_IS_SELF_INTRODUCE = 1
        const val CODE_HAS_BLOCKED_FRIEND = 1 //是否已拉黑该好友：已拉黑=1
        const val CODE_HAS_HIDDEN_TO_USER_FRIEND =
            1 //是否对他人隐藏好友：1=已对他人隐藏好友
        const val CODE_ANONYMOUS = 1 //是否匿名：1=匿名
        const val CODE_REAL_IDENTITY = 0 //此用户当前为真实身份
        const val CODE_NO_NEED_PAGING = -1 //不需要分页
        const val ERROR_CODE_USER_BANNED = 10126 //此用户已被封禁
        const val ERROR_CODE_USER_IS_STRANGER = 10504 //你暂不能访问此用户
    }
}
