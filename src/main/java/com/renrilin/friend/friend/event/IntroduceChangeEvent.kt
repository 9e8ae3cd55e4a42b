/*
 * Tells subscribers that an Introduce changed and how. The integer action code separates delete,
 * update, add and hide. Each factory function pairs the introduce with one constant, so callers
 * need not pass raw numbers.
 */
package com.renrilin.friend.friend.event

import com.renrilin.friend.friend.api.Introduce

/**
 * 介绍语 更新事件
 */
class IntroduceChangeEvent(var introduce: Introduce,
                           var actionType: Int) {
    companion object {
        // action type
        const val ACTION_DELETE = -1
        const val ACTION_UPDATE = 0
        const val ACTION_ADD = 1
        const val ACTION_HIDE = 2

        fun deleteEvent(introduce: Introduce) = IntroduceChangeEvent(introduce, ACTION_DELETE)
        fun updateEvent(introduce: Introduce) = IntroduceChangeEvent(introduce, ACTION_UPDATE)
        fun addEvent(introduce: Introduce) = IntroduceChangeEvent(introduce, ACTION_ADD)
        fun hideEvent(introduce: Introduce) = IntroduceChangeEvent(introduce, ACTION_HIDE)
    }
}
