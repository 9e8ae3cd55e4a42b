package com.renrilin.friend.friend.event

/**
 * 更新个人头像真人认证状态
 */

class UserAvatarRealPersonStatusChangeEvent(val isRealPerson: Boolean)
