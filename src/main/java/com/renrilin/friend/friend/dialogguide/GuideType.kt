/*
 * Lists the guide steps, each paired with the string tag that identifies it.
 */
package com.renrilin.friend.friend.dialogguide

/**
 * 引导tag
 */
enum class GuideType(val tag: String) {

    NONE("none"),

    WELCOME("welcome"),

    // 加好友
    ADD_FRIEND("checkCode"),

    COMMAND_INTRODUCE("commandIntroduce"),

    QRCODE_INTRODUCE("qrcode"),

    CONVENE_FRIEND("conveneFriend"),
    INTRODUCE_FRIEND("introduceFriend"),

    // 口令弹窗
    COPY_COMMAND("command"),

    // 二维码弹窗
    WHAR_QR("qrcode"),

    // 口令弹窗
    WHAR_COMMAND("whatcommand"),

}
