package com.netease.nim.uikit.service

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.renrilin.friend.chat.entity.ChatGroupType
import com.renrilin.friend.common.arouter.message.MessageRouterPath
import com.renrilin.friend.message.database.MessageDatabase
import com.renrilin.friend.message.service.CustomNotificationType

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 通知分组的红点：进入通知页面后，把会话列表里该类通知分组的未读数清零
 */
@Route(path = MessageRouterPath.notificationService)
class NotificationService : INotificationService {

    override fun init(context: Context?) {
    }

    override fun clearNotificationRedPoint(type: CustomNotificationType) {
        // Each notification type has its own group row on the chat list (see NotificationManager).
        val groupType = when (type) {
            CustomNotificationType.SYSTEM_NOTIFICATION -> ChatGroupType.SYSTEM_NOTIFY_GROUP
            CustomNotificationType.PRAISE_LIST_NOTIFICATION -> ChatGroupType.PRAISE_GROUP
            CustomNotificationType.INTRODUCE_NOTIFICATION -> ChatGroupType.INTRODUCE_GROUP
            CustomNotificationType.HELPER_NOTIFICATION -> ChatGroupType.HELPER_GROUP
            else -> return
        }
        GlobalScope.launch {
            val dao = MessageDatabase.database()?.chatGroupDao
            val id = dao?.queryChatGroupByType(groupType.value)?.id ?: return@launch
            dao.updateChatGroupUnCount(id, 0)
        }
    }

    /**
     * 清空系统通知未读数
     */
    fun clearSystemNotificationRedPoint() {
        clearNotificationRedPoint(CustomNotificationType.SYSTEM_NOTIFICATION)
    }
}
