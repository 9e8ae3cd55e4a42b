/*
 * Callbacks that ChatGroupHolder invokes for a row's tap, long press and avatar tap, each given
 * the touched view and the row's entity.
 */
package com.renrilin.friend.message.ui.adapter

import android.view.View
import com.renrilin.friend.chat.ChatGroupEntity

interface ChatGroupItemListener {
    fun clickItem(view: View, data: ChatGroupEntity)

    /**
     * Returns whether the long press was consumed.
     */
    fun clickLongItem(view: View, data: ChatGroupEntity): Boolean

    fun clickAvatar(view: View, data: ChatGroupEntity)
}
