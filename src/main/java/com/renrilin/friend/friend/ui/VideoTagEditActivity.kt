/*
 * Lets the user enter or edit a video tag name and returns it to the calling activity. A caller
 * launches it with startTagEditPage and reads the answer in onActivityResult through
 * getActivityResultTagName. The confirm menu is enabled only while the field has text. Tapping it
 * sends the trimmed text to VideoTagEditViewModel behind a loading dialog, and only a true
 * verifyStatus sets the result and closes the page.
 */
package com.renrilin.friend.friend.ui

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.helper.StringLengthInputFilter
import com.renrilin.friend.common.widget.IconMenuViewHolder
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.viewmodel.VideoTagEditViewModel
import com.renrilin.widget.LoadingProgressDialog
import kotlinx.android.synthetic.main.layout_video_tag_edit.*

class VideoTagEditActivity : BaseActivity() {
    companion object {
        private const val keyTagName = "tag_name"
        private const val requestCode = 111
        private const val MAX_LENGTH_TAG_NAME = 8

        /**
         * Does nothing when activity is null. The tag extra is added only for a non-null name, and
         * the fixed request code is the one getActivityResultTagName checks.
         */
        fun startTagEditPage(activity: Activity?, tagName: String? = null) {
            activity?.let {
                val intent = Intent(it, VideoTagEditActivity::class.java)
                tagName?.let {name->
                    intent.putExtra(keyTagName,name)
                }
                activity.startActivityForResult(intent, requestCode)
            }
        }

        /**
         * Returns the tag only when the request code matches and the result is RESULT_OK, so a
         * cancelled edit or another request yields null.
         */
        fun getActivityResultTagName(requestCode: Int, resultCode: Int, data: Intent?): String? {
            return if (requestCode == Companion.requestCode && resultCode == Activity.RESULT_OK) {
                return data?.getStringExtra(keyTagName)
            } else null
        }
    }



    private val videoTagEditViewModel:VideoTagEditViewModel by lazy {
        VideoTagEditViewModel()
    }

    private var iconMenuViewHolder: IconMenuViewHolder? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_video_tag_edit)
        // initActionBar must run before initView, which enables the menu for a prefilled name
        // through iconMenuViewHolder; in the other order the holder is still null and the menu
        // stays disabled.
        initActionBar()
        initView()
        observer()
    }

    private fun observer() {
        // Every emission closes the loading dialog; false or null leaves the page open for more
        // editing.
        videoTagEditViewModel.verifyStatus.observe(this, Observer {
            LoadingProgressDialog.dismissDialog()
            if (it == true){
                doConfirm()
            }
        })
    }

    private fun verifyTag() {
        LoadingProgressDialog.show(this)
        videoTagEditViewModel.verifyVideoTagValid(editText.text.toString().trim())
    }

    private fun initView() {
        intent.getStringExtra(keyTagName)?.let { name ->
            if (name.isNotEmpty()) {
                editText.setText(name)
                editText.setSelection(name.length)
                iconMenuViewHolder?.setMenuTextEnable(true)
            }
        }

        editText.filters = arrayOf(StringLengthInputFilter(MAX_LENGTH_TAG_NAME))
        editText.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(editable: Editable?) {
                // Whitespace-only text counts as non-empty here, while verifyTag and doConfirm use
                // the trimmed text.
                iconMenuViewHolder?.setMenuTextEnable(!(editable==null || editable.isEmpty()))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    private fun initActionBar() {
        val confirmMenu =IconMenuViewHolder.MenuItem(
            R.string.confirm,
            R.color.selector_confirm) {
            verifyTag()
        }.apply {
            // The menu starts disabled; initView or the text watcher turns it on once there is
            // text.
            enable = false
            textSize = 16f
        }

        iconMenuViewHolder = actionbar.addIconMenu(confirmMenu)
        actionbar.setTitle(getString(R.string.create_tag))
    }


    private fun doConfirm(){
        Intent().apply {
            // Uses the same key that getActivityResultTagName reads.
            putExtra(keyTagName, editText.text.toString().trim())
            setResult(Activity.RESULT_OK, this)
        }
        finish()
    }


}
