/*
 * Turns an integer paster code into NORMAL or ANIMATION.
 */
package com.renrilin.friend.video.api

enum class PasterType(private val value: Int) {
    NORMAL(0), ANIMATION(1);

    fun getValue() = value

    companion object {
        /**
         * Linear scan, so null or any code other than 1 yields NORMAL.
         */
        fun ofType(value: Int?): PasterType {
            PasterType.values().forEach {
                if (value != null && it.getValue() == value) return it
            }
            return NORMAL
        }
    }
}
