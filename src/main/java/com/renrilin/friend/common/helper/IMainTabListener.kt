package com.renrilin.friend.common.helper

/**
 * Tab监听
 */
interface IMainTabListener {
    /**
     * 点击Tab.
     * @param fromPosition tab位置
     */
    public fun clickTab(fromPosition: Int, toPosition: Int)
}
