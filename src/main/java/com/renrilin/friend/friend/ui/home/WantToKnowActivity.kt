/*
 * Lets the user write questions for one target user and send them to friends chosen before this
 * screen opens. Target user details and the chosen friends come in as intent extras written by
 * createIntent and read by initData. Preset questions from the view model fill a tag flow, and
 * tapping one appends its title to the text box. Publishing sends the selected ids, the target id
 * and the text to the view model. Its success value, a list of question strings, is then sent as a
 * message to each selected friend before the screen closes with RESULT_OK.
 */
package com.renrilin.friend.friend.ui.home

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.renrilin.friend.common.adapter.TagFlowAdapter
import com.renrilin.friend.common.arouter.message.IMessageProvider
import com.renrilin.friend.common.arouter.message.IMessageService
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.emnu.GenderType
import com.renrilin.friend.common.helper.ClickHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.helper.StatusBarHelper
import com.renrilin.friend.common.helper.StringLengthHelper
import com.renrilin.friend.common.helper.StringLengthInputFilter
import com.renrilin.friend.common.widget.tagflow.FlowLayout
import com.renrilin.friend.common.widget.tagflow.TagFlowLayout
import com.renrilin.friend.common.widget.tagflow.TagFlowView
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.Friend
import com.renrilin.friend.friend.api.QuestionWantToKnow
import com.renrilin.friend.friend.viewmodel.WantToKnowViewModel
import com.renrilin.widget.LoadingProgressDialog
import com.renrilin.widget.MyToast

import kotlinx.android.synthetic.main.layout_want_to_know.*

class WantToKnowActivity : BaseActivity() {

    // The factory builds a WantToKnowViewModel whatever class is asked for. ViewModelProviders
    // keeps the instance for this activity across configuration changes. Because it is lazy, it is
    // created on first use in observeViewModel.
    private val viewModel: WantToKnowViewModel by lazy {
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return WantToKnowViewModel() as T
            }
        }
        return@lazy ViewModelProviders.of(this, factory).get(WantToKnowViewModel::class.java)
    }

    // Replaced in initData by the list from the intent. Its avatars are shown, its user ids are
    // published, and its friends are messaged after success.
    var selectedCommonFriendList = ArrayList<Friend?>()
    private  var wantToKnowUserId: Long ? =null
    private var wantToKnowUserAccId: String ? = null
    private var wantToKnowUserAvatar: String ? = null
    private var wantToKnowUserGender: Int ? = null
    private var wandToKnowUserNickname: String? = null
    private var presupposedQuestionList = ArrayList<QuestionWantToKnow>()

    companion object {
        private const val KEY_SELECTED_FRIEND_IDS = "key_select_friend_ids"
        private const val COUNT_INPUT_WANT_TO_KNOW = 100
        private const val TEXT_SIZE_PRESUPPOSED_QUESTION = 14F

        // The extra keys here must match the ones read in initData. A null gender is stored as
        // GenderType.UNKNOWN.sex. A null userId is stored as null, and getLongExtra then reads it
        // back as 0L.
        fun createIntent(context: Context?,
                         userId: Long?,
                         userAccId: String?,
                         userAvatar: String?,
                         userGender: Int ?,
                         userNickname: String? ,
                         friendList: ArrayList<Friend>?): Intent {
            val intent = Intent(context, WantToKnowActivity::class.java)
            intent.putExtra("USER_ID", userId)
            intent.putExtra("ACC_ID", userAccId)
            intent.putExtra("USER_AVATAR", userAvatar)
            intent.putExtra("FROM_USER_SEX", userGender?: GenderType.UNKNOWN.sex)
            intent.putExtra("USER_NAME", userNickname)
            intent.putExtra(KEY_SELECTED_FRIEND_IDS, friendList)

            return intent
        }
    }

    // initData must run before initView, because bindSelectedFriendAvatar reads the friend list.
    // The tag adapter is set in initView before the questions are requested, so the observer
    // always has an adapter to notify.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_want_to_know)

        initData()
        initActionBar()
        initView()
        observeViewModel()
        viewModel.getPresupposedQuestions()
    }

    private fun observeViewModel() {
        // New questions are appended to the list the adapter wraps, so notifyDataChanged is enough
        // to show them.
        viewModel.bindPresupposedQuestions.observe(this, Observer {
            if (it != null) {
                presupposedQuestionList.addAll(it)
                layoutTagFlow.adapter.notifyDataChanged()
            }
        })

        // The emitted value is the question list passed to every friend. The lambda is handed to
        // each friend's send call, so when it runs depends on startRealChatSendMessage. Each run
        // shows the toast, sets RESULT_OK and finishes.
        viewModel.publishWantToKnowSuccess.observe(this, Observer {
            if (it != null) {
                sendMessageToSelectedFriend(selectedCommonFriendList,it){
                    MyToast.showMsg(getString(R.string.publish_success))
                    setResult(Activity.RESULT_OK)
                    finish()
                    // true when exactly one friend was selected
                    selectedCommonFriendList.size == 1
                }
            }
        })
    }

    private fun initActionBar() {
        // Adds status-bar padding to the action bar, the publish button and the avatar row so they
        // sit below the status bar.
        StatusBarHelper.setPaddingSmart(this, layoutActionBar)
        StatusBarHelper.setPaddingSmart(this, textViewPublish)
        StatusBarHelper.setPaddingSmart(this, friendAvatarLayout)
        layoutActionBar.setTitle(getString(R.string.want_to_know))
    }

    private fun initView() {
        // Fills the counter before any typing so it shows the starting length.
        setTextViewTextLengthStatus(editTextWantToKnow.text.toString())
        editTextWantToKnow.filters = arrayOf(StringLengthInputFilter(COUNT_INPUT_WANT_TO_KNOW))
        // After each edit, the counter text and the publish colour are refreshed together.
        editTextWantToKnow.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                setTextViewTextLengthStatus(editTextWantToKnow.text.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        bindPublishClick()
        bindLayoutTagFlow()
        bindSelectedFriendAvatar()
    }

    private fun initData() {
        // Reads the extras under the same keys createIntent writes.
        wantToKnowUserId = intent.getLongExtra("USER_ID",0L)
        wantToKnowUserAccId = intent.getStringExtra("ACC_ID")
        wantToKnowUserAvatar = intent.getStringExtra("USER_AVATAR")
        wantToKnowUserGender = intent.getIntExtra("FROM_USER_SEX",GenderType.UNKNOWN.sex)
        wandToKnowUserNickname = intent.getStringExtra("USER_NAME")
        selectedCommonFriendList = intent.getSerializableExtra(KEY_SELECTED_FRIEND_IDS) as ArrayList<Friend?>
    }

    // Nothing is sent when questions is null. Otherwise one send call is made per friend in list
    // order. A friend's null accid is passed as is, while the target user's account id, avatar and
    // nickname default to empty strings.
    fun sendMessageToSelectedFriend(selectedFriend: List<Friend?>, questions: List<String>?, callback: (() -> Boolean)? = null){
        if (questions == null) {
            return
        }
        selectedFriend.forEach {
            ARouter.getInstance().navigation(IMessageProvider::class.java)
                    .startRealChatSendMessage(this,it?.yunxinAccount?.accid,wantToKnowUserAccId ?:"",wantToKnowUserAvatar ?: "",wandToKnowUserNickname ?: "",wantToKnowUserGender,questions,callback)
        }
    }

    // Sends one question card at a time. Each send's completion lambda removes that friend through
    // the iterator and recurses, so sends never overlap and the backing list empties as it goes.
    // The empty check comes first, so an exhausted iterator runs the callback even when questions
    // is null. A null questions value on a non-empty iterator stops the chain without calling the
    // callback.
    private fun sendQuestionCardMessageList(iterator: MutableIterator<Friend?>, questions: List<String>?, callback: (() -> Unit)? = null) {
        if (!iterator.hasNext()) {
            callback?.invoke()
            return
        }
        if (questions == null) {
            return
        }
        val messageService = ARouter.getInstance().navigation(IMessageService::class.java)
        val friend = iterator.next()
        messageService.sendQuestionCardMessage("${friend?.yunxinAccount?.accid?:""}",
                "${wantToKnowUserAccId?:""}",
                "${wantToKnowUserAvatar?:""}",
                "${wandToKnowUserNickname?:""}",
                wantToKnowUserGender,
                questions) {
            iterator.remove()
            sendQuestionCardMessageList(iterator, questions, callback)
        }
    }

    // Opens a chat only when exactly one friend is given. A null context, an empty list or a list
    // of two or more friends does nothing.
    private fun openChatWhenSelectedSingleFriend(context: Context ?, friendList: List<Friend?>) {
        if (context == null) {
            return
        }
        if (friendList.size == 1) {
            val  friend = friendList[0]
            ARouter.getInstance().navigation(IMessageProvider::class.java).startRealChat(context, friend?.yunxinAccount?.accid)
        }
    }

    private fun bindLayoutTagFlow() {
        // The adapter wraps presupposedQuestionList itself, not a copy, so tag positions match the
        // list indexes used in the click listener.
        layoutTagFlow.adapter = object :  TagFlowAdapter<QuestionWantToKnow>(presupposedQuestionList){
            override fun getView(parent: FlowLayout?, position: Int, tag: QuestionWantToKnow?): View {
                return createQuestionView(tag)
            }
        }
        layoutTagFlow.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener{
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                addPresupposedQuestionToEditText(presupposedQuestionList[position])
                // Returning true marks the tap as handled.
                return true
            }
        })
    }

    private fun addPresupposedQuestionToEditText(questionWantToKnow: QuestionWantToKnow?) {
        if (questionWantToKnow == null) {
            return
        }

        // A newline separates a question from existing text, so with "Hi" already typed, tapping a
        // title "Q" gives "Hi\nQ". An empty box gets just "Q". The appended text still passes
        // through the box's input filter.
        if (editTextWantToKnow.length() > 0) {
            editTextWantToKnow.text.append("\n${questionWantToKnow.title}")
        } else {
            editTextWantToKnow.text.append("${questionWantToKnow.title}")
        }
    }

    private fun createQuestionView(questionWantToKnow: QuestionWantToKnow?): View {
        // A null tag still gets an empty view, so the adapter always returns a View.
        if (questionWantToKnow == null) {
            return TagFlowView(this)
        }
        val textView = TagFlowView(this)
        textView.setContextText(questionWantToKnow.title)
        textView.setBackGround(R.drawable.shape_rectangle_white_20_corner)
        textView.setContextTextColor(ContextCompat.getColor(textView.context, R.color.gray_222222))
        textView.setContextTextSize(TEXT_SIZE_PRESUPPOSED_QUESTION)
        // Pads the tag by 10dp on every side, converted to pixels.
        textView.setContextTextViewPadding(ScreenHelper.dip2px(10f),ScreenHelper.dip2px(10f),ScreenHelper.dip2px(10f),ScreenHelper.dip2px(10f))
        return textView
    }

    private fun bindSelectedFriendAvatar() {
        val avatarList = ArrayList<String?>()
        selectedCommonFriendList.forEach {
            avatarList.add(it?.avatar)
        }
        friendAvatarLayout.setMargin(0f, 0f, -15f, 0f)
        friendAvatarLayout.addImageList(avatarList)
    }

    private fun bindPublishClick() {
        handlePublishButtonColor(this)
        textViewPublish.setOnClickListener(object : View.OnClickListener{
            override  fun onClick(v: View) {
                // A click that ClickHelper.isFastClick(1000) reports as fast is ignored, which
                // stops repeated taps from publishing twice.
                if (ClickHelper.isFastClick(1000)) {
                    return
                }
                if (showPublishInvalidHint()) {
                    // The loading dialog is shown here, before the publish request starts.
                    LoadingProgressDialog.show(this@WantToKnowActivity)
                    viewModel.publishWantToKnow(getSelectedUserIdList(selectedCommonFriendList), wantToKnowUserId, editTextWantToKnow.text.toString())
                }

            }
        })
    }

    // Builds one entry per friend in the same order, keeping null for a null friend or a missing
    // userId.
    private fun getSelectedUserIdList(list: List<Friend?>): List<Long?> {
        val userIdList = ArrayList<Long?>()
        for (i in 0 until list.size) {
            userIdList.add(list[i]?.userId)
        }
        return userIdList
    }

    private fun setTextViewTextLengthStatus(inputText: String) {
        // The string is filled with the length from getLengthByCommonRuler and the limit of 100.
        textViewTextLengthStatus.text = getString(R.string.edit_limit_want_to_know_remind, StringLengthHelper.getLengthByCommonRuler(inputText), COUNT_INPUT_WANT_TO_KNOW)
        handlePublishButtonColor(this)
    }

    private fun handlePublishButtonColor(context: Context?) {
        if (context == null) {
            return
        }

        // Green means publishable. Text that is empty or only whitespace, such as "  ", turns the
        // button gray.
        if (isUserCreateContentValid()) {
            textViewPublish.setTextColor(ContextCompat.getColor(context, R.color.green_08CF4E))
        } else {
            textViewPublish.setTextColor(ContextCompat.getColor(context, R.color.gray_8f8f8f))
        }
    }

    private fun isUserCreateContentValid(): Boolean {
        val userInputText = editTextWantToKnow.text.toString()
        if (userInputText.trim().isNotEmpty()) {
            return true
        }
        return false
    }

    // Blank text shows the "please input" toast and returns false. Any non-blank text returns
    // true, which lets the publish request start.
    private fun showPublishInvalidHint(): Boolean {
        val userInputText = editTextWantToKnow.text.toString()
        if (userInputText.trim().isEmpty()){
            MyToast.showMsg(getString(R.string.please_input_things_you_want_to_know))
            return false
        }

        if (isUserCreateContentValid()) {
            return true
        }

        return false
    }
}
