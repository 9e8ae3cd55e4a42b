/*
 * Binds a chat input layout's text box and send button to EventBus. Typing keeps the send button
 * visible only while the box holds non-blank text, and it trims input to the configured maximum
 * length. A click posts a SendMessageEvent with the trimmed text for the container's account, and
 * a SendMessageSuccess for that same session clears the box. init must receive a non-null view
 * before any other call, because it assigns layoutInput and registers for events; destroy
 * unregisters.
 */
package com.netease.nim.uikit.helper

import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.netease.nim.uikit.R
import com.netease.nim.uikit.business.session.emoji.MoonUtil
import com.netease.nim.uikit.business.session.module.Container
import com.netease.nim.uikit.common.util.string.StringUtil
import com.netease.nim.uikit.event.SendMessageEvent
import com.netease.nim.uikit.event.SendMessageSuccess
import com.netease.nim.uikit.event.TextData
import com.netease.nim.uikit.impl.NimUIKitImpl

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatInputViewHelper {

    /**
     * Gives the account that messages are posted to and that incoming SendMessageSuccess events
     * are matched against; while it is null, a null account is used in both places.
     */
    var container: Container? = null

    private lateinit var layoutInput: View

    /**
     * A null view returns before registering, so the helper stays unbound.
     */
    fun init(layoutInput: View?) {

        if (layoutInput == null) {
            return
        }

        EventBus.getDefault().register(this)
        this.layoutInput = layoutInput
        initTextEdit()
        initSendButton()
    }

    /**
     * Delivered on the main thread, so the view updates below are allowed; success events for
     * other sessions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sendMessageSuccess(event: SendMessageSuccess) {
        if (container?.account == event.message.sessionId) {
            restoreText(true)
        }
    }

    /**
     * Passing false only refreshes the send button's visibility and keeps the text.
     */
    private fun restoreText(clearText: Boolean) {
        if (clearText) {
            layoutInput.findViewById<EditText>(R.id.editText).setText("")
        }
        checkSendButtonEnable()
    }

    fun destroy() {
        EventBus.getDefault().unregister(this)
    }

    private fun initSendButton() {
        layoutInput.findViewById<TextView>(R.id.buttonSendMessage).setOnClickListener {
            sendTextMessage()
        }
    }

    private fun sendTextMessage() {
        val text = layoutInput.findViewById<EditText>(R.id.editText).text.toString()
        // Strips leading and trailing characters up to and including space, so "  hi\n" is posted
        // as "hi".
        val textFinal = text.trim { it <= ' ' }
        EventBus.getDefault().post(SendMessageEvent(container?.account, TextData(textFinal)))
    }

    private fun initTextEdit() {
        layoutInput.findViewById<EditText>(R.id.editText).setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        layoutInput.findViewById<EditText>(R.id.editText).addTextChangedListener(object : TextWatcher {
            // Captured in onTextChanged so that afterTextChanged can hand MoonUtil only the
            // changed range.
            private var start = 0
            private var count = 0

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                this.start = start
                this.count = count
            }

            override fun afterTextChanged(s: Editable) {
                checkSendButtonEnable()
                MoonUtil.replaceEmoticons(layoutInput.context, s, start, count)

                var selectEnd = layoutInput.findViewById<EditText>(R.id.editText).selectionEnd

                // Detached while deleting so the edits made by the loop do not re-enter
                // afterTextChanged.
                layoutInput.findViewById<EditText>(R.id.editText).removeTextChangedListener(this)
                // 超出最大输入长度时，从光标处向前逐个删除
                while (StringUtil.counterChars(s.toString()) > NimUIKitImpl.getOptions().maxInputTextLength && selectEnd > 0) {
                    s.delete(selectEnd - 1, selectEnd)
                    selectEnd--
                }
                // Puts the cursor where the deletions stopped before the listener is re-attached.
                layoutInput.findViewById<EditText>(R.id.editText).setSelection(selectEnd)
                layoutInput.findViewById<EditText>(R.id.editText).addTextChangedListener(this)

            }
        })
    }

    private fun checkSendButtonEnable() {
        val text = layoutInput.findViewById<EditText>(R.id.editText).text.toString()
        // Blanks are removed first, so a box holding only whitespace hides the button with GONE.
        val finalText = StringUtil.removeBlanks(text)
        if (!TextUtils.isEmpty(finalText)) {
            layoutInput.findViewById<TextView>(R.id.buttonSendMessage).setVisibility(View.VISIBLE)
        } else {
            layoutInput.findViewById<TextView>(R.id.buttonSendMessage).setVisibility(View.GONE)
        }
    }
}
