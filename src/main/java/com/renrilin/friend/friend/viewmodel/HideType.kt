/*
 * Maps an integer hide flag to a HideType, falling back to UNKNOWN.
 */
package com.renrilin.friend.friend.viewmodel

enum class HideType(val type : Int?) {
    HIDE(1),
    SHOW(0),
    UNKNOWN(-1);

    companion object {
        /**
         * A null or unlisted value returns UNKNOWN.
         */
        fun valueOf(type : Int?): HideType {
            HideType.values().forEach {
                if (type == it.type) {
                    return it
                }
            }
            return UNKNOWN
        }
    }
}
