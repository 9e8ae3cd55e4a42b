/*
 * Pairs an account with a payload, and is itself a payload, so these can nest.
 */
package com.netease.nim.uikit.event

data class SendMessageEvent(
    var account: String?,
    var data: SendMessageData
) :
    SendMessageData()
