/*
 * Event wrapping the IMMessage reported as sent; as a data class it compares by message.
 */
package com.netease.nim.uikit.event

import com.netease.nimlib.sdk.msg.model.IMMessage

data class SendMessageSuccess(
    var message: IMMessage
)
