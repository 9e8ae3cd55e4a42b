package com.netease.nim.uikit.service

import com.alibaba.android.arouter.facade.template.IProvider
import com.renrilin.friend.message.service.CustomNotificationType

/**
 * 通知分组的红点（会话列表里系统通知、赞、介绍、小助手等分组的未读数）
 */
interface INotificationService : IProvider {

    /**
     * 清除该类通知分组的未读数
     */
    fun clearNotificationRedPoint(type: CustomNotificationType)
}
