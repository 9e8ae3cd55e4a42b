/*
 * Hosts an emoticon picker in a chat's bottom panel. Sticker picks are posted on the EventBus as a
 * send-message event for the container's account. Emoji picks edit the text of inputEditText. The
 * container and inputEditText fields are assigned from outside and may be null. In that case the
 * event carries a null account or the edit is skipped.
 */
package com.netease.nim.uikit.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.netease.nim.uikit.R
import com.netease.nim.uikit.business.session.emoji.EmoticonPickerView
import com.netease.nim.uikit.business.session.emoji.IEmoticonSelectedListener
import com.netease.nim.uikit.business.session.module.Container
import com.netease.nim.uikit.event.SendMessageEvent
import com.netease.nim.uikit.event.StickerData
import com.renrilin.friend.common.base.BaseFragment

import org.greenrobot.eventbus.EventBus

class BottomEmojiFragment : BaseFragment() {
    var container: Container? = null
    var inputEditText: EditText? = null

    private val moticonSelectedListener = object: IEmoticonSelectedListener{
        override fun onStickerSelected(categoryName: String?, stickerName: String?) {
            EventBus.getDefault().post(SendMessageEvent(container?.account,
                StickerData(categoryName,stickerName)))
        }

        override fun onEmojiSelected(key: String?) {
            val editable = inputEditText?.text
            // The "/DEL" key acts as backspace: a key-down DEL is dispatched to the EditText, so
            // the field deletes by its own rules.
            if ("/DEL" == key) {
                inputEditText?.dispatchKeyEvent(KeyEvent(
                    KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DEL
                ))

            } else {
                var start: Int = inputEditText?.selectionStart ?: 0
                var end: Int = inputEditText?.selectionEnd ?: 0
                // A selection index can be negative, so both ends are clamped to 0 before
                // replace() uses them.
                start = if (start < 0) 0 else start;
                end = if (end < 0) 0 else end;
                // This replaces the selected range with the emoji key, or inserts the key at the
                // caret when start equals end. For example, with the caret at 3, replace(3, 3,
                // key) inserts the key there.
                editable?.replace(start, end, key)
            }
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_chat_bottom_emoji, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The picker receives the listener only once the inflated view exists.
        requireView().findViewById<EmoticonPickerView>(R.id.emoticonPickerView)
            .show(moticonSelectedListener)
    }
}
