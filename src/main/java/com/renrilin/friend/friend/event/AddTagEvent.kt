package com.renrilin.friend.friend.event

/**
 * 创建标签 完成事件
 */

class AddTagEvent(var addTagRet: Boolean? = true)
