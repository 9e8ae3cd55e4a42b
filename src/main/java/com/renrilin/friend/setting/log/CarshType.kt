/*
 * Gives each enum constant a fixed integer code, exposed through value.
 */
package com.renrilin.friend.setting.log

enum class CarshType(val value: Int) {
    IOS_CRASH(11001),
    ANDOIR_CRASH(12001),
    USER_FEEDBACK(20001)
}
