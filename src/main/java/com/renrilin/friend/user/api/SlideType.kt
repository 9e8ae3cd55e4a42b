/*
 * Slide directions, each tied to an Int code in type.
 */
package com.renrilin.friend.user.api

enum class SlideType(val type: Int) {
    /**
     * 向上滑：type=1
     * */
    UP(1),

    /**
     * 向下滑：type=2
     * */
    DOWN(2)
}
