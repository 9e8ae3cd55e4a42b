/*
 * Declares one ARouter service call that switches the main tab by position.
 */
package com.renrilin.friend.common.arouter.main

import com.alibaba.android.arouter.facade.template.IProvider

interface IMainService : IProvider {
    fun switchMainTab(position: Int)
}
