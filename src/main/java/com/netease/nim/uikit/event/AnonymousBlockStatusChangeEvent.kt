/*
 * Event carrying a chat id and its anonymous-user block flag.
 */
package com.netease.nim.uikit.event

import com.netease.nim.uikit.business.session.helper.AnonymousChatHelper

/**
 * 匿名聊天中屏蔽匿名用户状态修改通知
 * @param chatId                    聊天编号
 * @param isForBlock                1 已屏蔽匿名聊天
 */
class AnonymousBlockStatusChangeEvent(val chatId: Long?, val isForBlock: Int?) {

    /**
     * True only when isForBlock is non-null and equals 1; null or 0 gives false.
     */
    fun hasBlocked() = AnonymousChatHelper.hasBlockAnonymousUser(isForBlock)

}
