/*
 * Income record ranges, each mapped to the Int code held in type.
 */
package com.renrilin.friend.user.api

enum class RecordType(val type: Int) {
    /**
     * 今日收益：type=1
     * */
    TODAY_INCOME(1),

    /**
     * 昨日收益：type=2
     * */
    YESTERDAY_INCOME(2),

    /**
     * 所有历史：type=3
     * */
    ALL_HISTORY(3)
}
