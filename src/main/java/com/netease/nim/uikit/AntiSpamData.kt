/*
 * Defines the anti-spam payload that MessageBuild serialises to JSON.
 */
package com.netease.nim.uikit

data class AntiSpamData(
    var type:Int?,
    var data: String?
)
