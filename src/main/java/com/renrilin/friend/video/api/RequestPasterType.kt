/*
 * Maps request paster codes 0 to 2 to enum entries.
 */
package com.renrilin.friend.video.api

enum class RequestPasterType(val value: Int) {
    NORMAL(0), EMOJI(1), IMAGE(2);

    companion object {
        /**
         * Null or unmatched codes, such as 3, return NORMAL.
         */
        fun ofType(value: Int?): RequestPasterType {
            RequestPasterType.values().forEach {
                if (value != null && it.value == value) return it
            }
            return NORMAL
        }
    }
}
