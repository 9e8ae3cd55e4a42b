package com.netease.nim.uikit.event

import com.netease.nim.uikit.api.model.MessageUser

/**
 * 发送名片
 * @param user 名片上的人
 */
class MessagePersonCardEvent(var user: MessageUser)
