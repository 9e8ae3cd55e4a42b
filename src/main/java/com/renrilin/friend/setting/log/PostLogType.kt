/*
 * Numbers each constant with an integer code from 0 to 2 in value.
 */
package com.renrilin.friend.setting.log

enum class PostLogType(val value: Int) {
    NONE(0),
    FILE(1),
    PIC(2)
}
