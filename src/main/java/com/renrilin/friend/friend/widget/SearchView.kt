/*
 * Search box that passes typed text to a listener only after input pauses for 500 ms, and reports
 * clearing at once. Each constructor inflates the search layout into this view, attaches the text
 * watcher and the clear-icon click, then builds the delayed runnable that reads and trims the
 * text. On every edit the watcher cancels any pending runnable and posts it again, so only the
 * last edit in a burst reaches the listener.
 */
package com.renrilin.friend.friend.widget

import android.content.Context
import android.support.annotation.RequiresApi
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.renrilin.friend.friend.R
import kotlinx.android.synthetic.main.layout_search.view.*

class SearchView : LinearLayout {
    // Reads the text when it runs, not when it was posted, so the listener gets the latest input.
    private var delayRunable: Runnable? = null
    private var textChangeListener: TextChangeListener? = null

    constructor(context: Context?) : super(context) {
        addView(LayoutInflater.from(this.context).inflate(R.layout.layout_search, this, false))
        setTextWatcher()
        setEventBinding()

        delayRunable = Runnable {
            textChangeListener?.let {
                val inputString = inputEditText.text.toString()
                it.onTextChanged(inputString.trim())
            }
        }
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        addView(LayoutInflater.from(this.context).inflate(R.layout.layout_search, this, false))
        setTextWatcher()
        setEventBinding()

        delayRunable = Runnable {
            textChangeListener?.let {
                val inputString = inputEditText.text.toString()
                it.onTextChanged(inputString.trim())
            }
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context,
            attrs, defStyleAttr) {
        addView(LayoutInflater.from(this.context).inflate(R.layout.layout_search, this, false))
        setTextWatcher()
        setEventBinding()

        delayRunable = Runnable {
            textChangeListener?.let {
                val inputString = inputEditText.text.toString()
                it.onTextChanged(inputString.trim())
            }
        }
    }

    @RequiresApi(21)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int,
                defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        addView(LayoutInflater.from(this.context).inflate(R.layout.layout_search, this, false))
        setTextWatcher()
        setEventBinding()

        delayRunable = Runnable {
            textChangeListener?.let {
                val inputString = inputEditText.text.toString()
                it.onTextChanged(inputString.trim())
            }
        }
    }

    private fun setTextWatcher() {
        inputEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // handler is null while the view is not attached to a window; then nothing is
                // cancelled or posted, though the empty branch still calls the listener.
                handler?.removeCallbacks(delayRunable)
                // Whitespace-only text counts as empty, so typing spaces reports clearing rather
                // than a search.
                if (s.toString().trim().isEmpty()) {
                    clearIcon.visibility = View.GONE
                    textChangeListener?.onTextCleard()
                } else {
                    // Typing "a" and then "b" 200 ms apart posts twice but cancels the first, so
                    // onTextChanged receives "ab" once, 500 ms after the second key.
                    clearIcon.visibility = View.VISIBLE

                    // 延迟500ms搜索，如果期间有更改，则取消搜索
                    handler?.postDelayed(delayRunable, 500)
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })
    }

    private fun setEventBinding() {
        // Setting empty text runs the watcher's empty branch, which hides the icon and calls
        // onTextCleard.
        clearIcon.setOnClickListener {
            inputEditText.setText("")
        }
    }

    fun setTextChangeListener(textChangeListener: TextChangeListener) {
        this.textChangeListener = textChangeListener
    }

    fun setTextHint(hintText: String) {
        inputEditText.hint = hintText
    }

    // Passes through the watcher like typing, so non-empty text schedules a search.
    fun setText(inputText: String) {
        inputEditText.setText(inputText)
    }

    fun setInputViewSelection() {
        // Moves the cursor to the end; 0 is used if the text is null.
        inputEditText.setSelection(inputEditText.text?.length ?: 0)
    }

    fun release() {
        // Only cancels while attached, since handler is null otherwise.
        handler?.removeCallbacks(delayRunable)
    }

    interface TextChangeListener {
        fun onTextChanged(inputString: String)

        fun onTextCleard()
    }
}
