/*
 * Names a PageData type whose items are MessageUser entries.
 */
package com.renrilin.friend.message.api

import com.netease.nim.uikit.api.model.MessageUser
import com.renrilin.friend.common.result.PageData

class FriendPageData : PageData<MessageUser>()
