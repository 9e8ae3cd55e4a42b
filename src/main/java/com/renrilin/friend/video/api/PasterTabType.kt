/*
 * Maps integer tab codes, each with a display title, to enum entries.
 */
package com.renrilin.friend.video.api

enum class PasterTabType(private val value: Int, val title: String) {
    PASTER(0, "贴纸"), EMOJI(1, "emoji");

    fun getValue() = value

    companion object {
        /**
         * Null or unmatched codes, such as 5, return PASTER.
         */
        fun ofType(value: Int?): PasterTabType {
            PasterTabType.values().forEach {
                if (value != null && it.getValue() == value) return it
            }
            return PASTER
        }
    }
}
