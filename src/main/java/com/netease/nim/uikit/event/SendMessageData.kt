/*
 * Sealed root of send payloads, so a when over its subclasses can be exhaustive.
 */
package com.netease.nim.uikit.event

sealed class SendMessageData()
