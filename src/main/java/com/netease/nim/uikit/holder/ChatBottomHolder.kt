/*
 * Runs the chat screen's bottom input panel, which lives in a bottom sheet. Tapping a toolbar icon
 * (emoji, image, voice, keyboard focus) swaps a fragment into R.id.layoutFragment and raises the
 * sheet's peek height to the large value. Closing, back, a mask tap or the keyboard hiding drop it
 * back to the small value. As the sheet's callback it swaps the input bar for a top action bar
 * while the sheet is dragged, and clears input focus once the sheet settles collapsed. The
 * constructor only configures the behavior; bindBottomViewEvent must run before the view fields
 * exist, and until then every view access is a safe-call no-op. showFragment, isKeyboardShow and
 * checkedTextView are shared by the click, keyboard and collapse paths.
 */
package com.netease.nim.uikit.holder

import android.content.Context
import android.os.Build
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetBehavior.STATE_COLLAPSED
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.nim.uikit.DragBottomSheetBehavior
import com.netease.nim.uikit.R
import com.netease.nim.uikit.api.model.MessageUser
import com.netease.nim.uikit.business.session.helper.AnonymousChatHelper
import com.netease.nim.uikit.business.session.module.Container
import com.netease.nim.uikit.event.ImageData
import com.netease.nim.uikit.event.MessageImageChangeFolderEvent
import com.netease.nim.uikit.event.MessagePersonCardEvent
import com.netease.nim.uikit.event.SendMessageEvent
import com.netease.nim.uikit.event.VideoData
import com.netease.nim.uikit.helper.ChatInputViewHelper
import com.netease.nim.uikit.ui.BottomEmojiFragment
import com.netease.nim.uikit.ui.BottomImageFragment
import com.netease.nim.uikit.ui.BottomInputFragment
import com.netease.nim.uikit.ui.BottomVoiceFragment
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.arouter.message.MessageRouter
import com.renrilin.friend.common.arouter.user.IUserService
import com.renrilin.friend.common.arouter.video.IVideoService
import com.renrilin.friend.common.extension.getColorValue
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.util.KeyboardUtils
import com.renrilin.widget.IconFontTextView
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import org.greenrobot.eventbus.EventBus
import android.app.AlertDialog

/**
 * Wraps the view that carries the bottom sheet behavior and registers itself as that behavior's
 * slide and state callback.
 */
class ChatBottomHolder(private val sheetBehaviorView: View) : BottomSheetBehavior.BottomSheetCallback() {

    private val tag = ChatBottomHolder::class.java.simpleName

    /**
     * The cast throws ClassCastException unless the layout attaches a DragBottomSheetBehavior;
     * that subtype is needed for setAllowUserDragging.
     */
    private val bottomBehavior = BottomSheetBehavior.from(sheetBehaviorView) as DragBottomSheetBehavior<View>

    private val bottomEmojiFragment by lazy { BottomEmojiFragment() }

    private val bottomImageFragment by lazy { BottomImageFragment() }

    private val bottomInputFragment by lazy { BottomInputFragment() }

    /**
     * Peek height used while a panel is open; expanedView applies it, and the list gets the same
     * bottom padding so messages stay above the panel.
     */
    private var maxPeekHeight = ScreenHelper.sp2px(370f)
    
    /**
     * Peek height of the collapsed bar; isCollaped treats any peek at or below this as collapsed.
     */
    private var minPeekHeight = ScreenHelper.sp2px(109f)

    private var viewMask: View? = null

    private var isKeyboardShow: Boolean = false

    private var layoutList: View? = null

    private var bottomView: View? = null

    private var bottomActionBar: View? = null

    private var recycleView: RecyclerView? = null

    /**
     * Slide offset at which the action bar was last re-evaluated; onSlide reacts only after the
     * offset moves more than diffPosition away from it.
     */
    private var currentPosition: Float = 0.toFloat()

    /**
     * Offsets above this show the action bar, and offsets at or below it show the input bar.
     */
    private var showPosition = 0.7f

    private var diffPosition = 0.3f

    /**
     * Time of the last changeBottomActionBar call, used for its 200 ms debounce.
     */
    private var startChangeTime: Long = 0

    /**
     * Action bar state last requested, which may differ from what is on screen if the debounce
     * skipped the view change.
     */
    private var isShowBottomActionBar: Boolean = false

    private var container: Container? = null

    private var checkedTextView: IconFontTextView? = null

    private val editViewHolder: ChatInputViewHelper by lazy {
        ChatInputViewHelper()
    }

    private var statusBarHeight: Int = 0

    /**
     * Fragment currently placed in the panel; the mask tap and the keyboard-hide paths compare it
     * with bottomInputFragment.
     */
    private var showFragment: Fragment? = null

    init {
        // Not hideable, so the sheet can only sit at a peek height or expand.
        bottomBehavior.isHideable = false
        // Runs before views are bound, so only the behavior's peek height, dragging flag and
        // highlight state are set here.
        collapedView()
        bottomBehavior.setBottomSheetCallback(this)
    }

    /**
     * Hides the keyboard first so it does not overlap the new panel; the transaction is committed
     * asynchronously, but showFragment is recorded at once.
     */
    private fun showFragment(activity: FragmentActivity, fragment: Fragment) {
        bottomView?.findViewById<EditText>(R.id.editText)?.apply {
            KeyboardUtils.collapseSoftInput(this)
        }
        activity.supportFragmentManager.beginTransaction().replace(R.id.layoutFragment, fragment).commit()

        showFragment = fragment
    }

    /**
     * true shows the up arrow and false the down arrow; the flag comes from the image fragment's
     * folder callback.
     */
    private fun showFolderActionBar(isShow: Boolean) {
        if (isShow) {
            // 折叠
            bottomActionBar?.findViewById<IconFontTextView>(R.id.iconTextArrow)?.setText(R.string.icon_arrow_up)
        } else {
            // 伸展
            bottomActionBar?.findViewById<IconFontTextView>(R.id.iconTextArrow)?.setText(R.string.icon_arrow_down)
        }
    }

    /**
     * Looks up all panel views under rootView, wires every toolbar click and the soft keyboard
     * listener, and stores container for later event posts.
     */
    fun bindBottomViewEvent(container: Container, rootView: View) {
        editViewHolder.container = container
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarHeight = ScreenHelper.getStatusBarHeight(container.activity)
        }
        this.container = container

        layoutList = rootView.findViewById(R.id.layoutList)
        bottomView = rootView.findViewById(R.id.layoutBottom)
        bottomActionBar = rootView.findViewById(R.id.layoutBottomActionBar)
        viewMask = rootView.findViewById(R.id.viewMask)

        // The action bar takes the bottom view's fixed height minus the status bar height, e.g.
        // 1000 px minus 60 px gives 940 px; match_parent, wrap_content or 0 are not positive, so
        // the step is skipped.
        val bottomHeight = bottomView?.layoutParams?.height ?: 0
        if (bottomHeight > 0) {
            bottomActionBar?.layoutParams?.height = bottomHeight - statusBarHeight
        }

        // 关闭上滑的layout
        bottomActionBar?.findViewById<IconFontTextView>(R.id.iconTextClose)?.setOnClickListener {
            collapsedBottomView()
        }

        bottomActionBar?.findViewById<TextView>(R.id.textImageTitle)?.setOnClickListener {
            EventBus.getDefault().post(MessageImageChangeFolderEvent(container.account))
        }
        // The pair's first value drives the arrow direction, and the second value's name becomes
        // the title.
        bottomImageFragment.showFolderCallback = {
            bottomActionBar?.findViewById<TextView>(R.id.textImageTitle)?.text = it.second.name
            showFolderActionBar(it.first)
        }

        recycleView = rootView.findViewById<RecyclerView>(R.id.messageListView)

        editViewHolder.init(bottomView)

        showFolderActionBar(false)

        // 视频
        bottomView?.findViewById<View>(R.id.viewVideo)?.setOnClickListener {
            GSYVideoManager.releaseAllVideos()
            bottomView?.findViewById<View>(R.id.viewVideo)?.requestFocus()
            startVideo(bottomView?.context)
        }

        // 表情
        bottomView?.findViewById<IconFontTextView>(R.id.iconEmoji)?.setOnClickListener {
            GSYVideoManager.releaseAllVideos()
            bottomView?.findViewById<IconFontTextView>(R.id.iconEmoji)?.requestFocus()
            setCheckedIconText(bottomView?.findViewById<IconFontTextView>(R.id.iconEmoji))
            // The emoji panel receives the edit text so picked emoji can be written into it.
            bottomEmojiFragment.inputEditText = bottomView?.findViewById<EditText>(R.id.editText)
            bottomEmojiFragment.container = container
            showBottomView(container, bottomEmojiFragment, false)
        }

        // 图片
        bottomView?.findViewById<IconFontTextView>(R.id.iconTextImage)?.setOnClickListener {
            GSYVideoManager.releaseAllVideos()
            bottomView?.findViewById<IconFontTextView>(R.id.iconTextImage)?.requestFocus()
            setCheckedIconText(bottomView?.findViewById<IconFontTextView>(R.id.iconTextImage))
            bottomImageFragment.container = container
            // Uses the default allowUserDragging of true, so the image panel is the only one here
            // the user can drag.
            showBottomView(container, bottomImageFragment)
        }

        // 语音
        bottomView?.findViewById<IconFontTextView>(R.id.iconTextAudio)?.setOnClickListener {
            GSYVideoManager.releaseAllVideos()
            bottomView?.findViewById<IconFontTextView>(R.id.iconTextAudio)?.requestFocus()
            setCheckedIconText(bottomView?.findViewById<IconFontTextView>(R.id.iconTextAudio))
            // Unlike the lazy panels, a new voice fragment is created on every tap.
            val bottomVoiceFragment = BottomVoiceFragment()
            bottomVoiceFragment.container = container
            showBottomView(container, bottomVoiceFragment, false)
        }


        // 系统键盘
        bottomView?.findViewById<EditText>(R.id.editText)?.setOnFocusChangeListener { _, hasFocus ->
            setCheckedIconText(null)
            if (hasFocus) {
                GSYVideoManager.releaseAllVideos()
                bottomInputFragment.container = container
                showBottomView(container, bottomInputFragment, false)
            }
        }

        bindRecommendPersonButton(container)

        // With the keyboard hidden, a tap closes the whole panel; with the keyboard up over the
        // input panel it only hides the keyboard, and keyBoardHide then does the collapse.
        viewMask?.setOnClickListener {
            if (!isKeyboardShow) {
                // 折叠
                collapsedBottomView()
            } else if (showFragment == bottomInputFragment) {
                // 收起软键盘
                collapseSoftInput()
            }
        }

        // The mask is shown whenever the keyboard appears and hidden when it goes, whatever panel
        // is open.
        SoftKeyBoardListener.setListener(
                container.activity,
                object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                    override fun keyBoardShow(height: Int) {
                        isKeyboardShow = true
                        viewMask?.visibility = View.VISIBLE
                    }

                    override fun keyBoardHide(height: Int) {
                        viewMask?.visibility = View.GONE
                        isKeyboardShow = false
                        // Only the input panel follows the keyboard down; other panels stay open
                        // when it hides.
                        if (showFragment == bottomInputFragment) {
                            // The collapse is posted 100 ms later on the edit text's queue instead
                            // of running inside the keyboard callback.
                            bottomView?.findViewById<EditText>(R.id.editText)
                                    ?.postDelayed(
                                            {
                                                collapsedBottomView()
                                            },
                                            100L
                                    )
                        }
                    }
                }
        )
    }

    /**
     * In an anonymous chat the recommend icon is replaced by the user's own avatar, which sends
     * the user's card; otherwise the icon opens the recommend list. Both taps do nothing when
     * chatInfo is null.
     */
    fun bindRecommendPersonButton(container: Container) {
        if (container.isAnonymousChat()) {
            bottomView?.findViewById<IconFontTextView>(R.id.iconTextRecommendPerson)?.visibility = View.GONE
            bottomView?.findViewById<CircleImageView>(R.id.imageViewUserAvatar)?.visibility = View.VISIBLE
            ImageLoadHelper.bindImageView(
                    (bottomView?.findViewById<CircleImageView>(R.id.imageViewUserAvatar) as ImageView),
                    PicResizeHelper.getSmallAvatar(ARouter.getInstance().navigation(IUserService::class.java).getUserAvatar())
            )

            bottomView?.findViewById<CircleImageView>(R.id.imageViewUserAvatar)?.setOnClickListener {
                bottomView?.findViewById<CircleImageView>(R.id.imageViewUserAvatar)?.requestFocus()
                if (container.chatInfo != null) {
                    // When both sides are anonymous, sending the card reveals identity, so a
                    // confirm dialog comes first; otherwise the card is posted directly.
                    if(AnonymousChatHelper.isChatAndMeBothAnonymous(container.isAnonymousChat(), container.chatInfo?.isMyCreateChat)){
                        AlertDialog.Builder(bottomView?.context).apply {
                            setTitle(bottomView?.context?.getString(R.string.dimiss_mask))
                            setMessage(bottomView?.context?.getString(R.string.send_real_identity_hint))
                            setPositiveButton(bottomView?.context?.getString(R.string.confirm)) { dialog, _ ->
                                dialog.dismiss()
                                EventBus.getDefault().post(MessagePersonCardEvent(createMySelfFriendCardMessage()))
                            }
                            setNegativeButton(bottomView?.context?.getString(R.string.cancel)) { dialog, _ ->
                                dialog.dismiss()
                            }
                        }.create().show()
                    } else {
                        EventBus.getDefault().post(MessagePersonCardEvent(createMySelfFriendCardMessage()))
                    }
                }
            }
        } else {
            bottomView?.findViewById<CircleImageView>(R.id.imageViewUserAvatar)?.visibility = View.GONE
            bottomView?.findViewById<IconFontTextView>(R.id.iconTextRecommendPerson)?.visibility = View.VISIBLE
            // 好友推荐
            bottomView?.findViewById<IconFontTextView>(R.id.iconTextRecommendPerson)
                    ?.setOnClickListener {
                        GSYVideoManager.releaseAllVideos()
                        bottomView?.findViewById<IconFontTextView>(R.id.iconTextRecommendPerson)?.requestFocus()
                        if (container.chatInfo != null) {
                            MessageRouter.goRecommendUserList(container.chatInfo.toUserId, container.chatInfo.relationLevel)
                        }
                    }
        }
    }

    /**
     * Avatar, name and id come from the user service; sex, age and city come from chatInfo.me and
     * are null when container, chatInfo or me is missing.
     */
    internal fun createMySelfFriendCardMessage(): MessageUser {
        val avatar = ARouter.getInstance().navigation(IUserService::class.java).getUserAvatar()
        val userName = ARouter.getInstance().navigation(IUserService::class.java).getUserName()
        val sex = container?.chatInfo?.me?.sex
        val age = container?.chatInfo?.me?.age
        val userId = ARouter.getInstance().navigation(IUserService::class.java).getUserId()
        val city = container?.chatInfo?.me?.city
        return MessageUser(avatar, null, userName, sex, age, null, userId, null, city)
    }

    /**
     * Keeps at most one toolbar icon highlighted: the old one is dimmed and the new one darkened;
     * passing null only dims, and passing the current icon returns early.
     */
    private fun setCheckedIconText(textView: IconFontTextView?) {
        if (checkedTextView == textView) {
            return
        }
        checkedTextView?.setTextColor(checkedTextView?.getColorValue(R.color.gray_31_222222)!!)
        checkedTextView = textView
        checkedTextView?.setTextColor(checkedTextView?.getColorValue(R.color.gray_222222)!!)
    }

    /**
     *
     * 设置 bottom view 是否可见
     * */
    fun setBottomVisibility(isVisibility: Boolean): Boolean {
        if (isVisibility) {
            sheetBehaviorView.visibility = View.VISIBLE
        } else {
            layoutList?.setPadding(0, 0, 0, ScreenHelper.dip2px(20f))
            sheetBehaviorView.visibility = View.GONE
        }
        return isVisibility
    }

    /**
     *
     *  打开视频
     * */
    private fun startVideo(context: Context?) {
        context?.apply {
            ARouter.getInstance().navigation(IVideoService::class.java).startImageVideoRecord(context) { videoPath, imagePath ->
                if (!videoPath.isNullOrEmpty()) {
                    EventBus.getDefault().post(SendMessageEvent(container?.account, VideoData(File(videoPath))))
                } else if (!imagePath.isNullOrEmpty()) {
                    EventBus.getDefault().post(SendMessageEvent(container?.account, ImageData(File(imagePath))))
                }
                collapedView()
            }
        }
    }

    /**
     * Order matters: the fragment is placed, dragging is set for it, and only then is the sheet
     * raised.
     */
    private fun showBottomView(container: Container, fragment: Fragment, allowUserDragging: Boolean = true) {
        val activity = container.activity
        showFragment(activity, fragment)
        bottomBehavior.setAllowUserDragging(allowUserDragging)
        expanedView()
    }

    private fun expanedView() {
        layoutList?.setPadding(0, 0, 0, maxPeekHeight)
        // 显示遮罩
        viewMask?.visibility = View.VISIBLE
        // The behavior is only reassigned when the peek or the state differs, so repeat taps on an
        // open panel do not re-trigger it.
        if (bottomBehavior.peekHeight != maxPeekHeight || bottomBehavior.state != STATE_COLLAPSED) {
            bottomBehavior.peekHeight = maxPeekHeight
            bottomBehavior.state = STATE_COLLAPSED
        }
    }

    /**
     * Also disables dragging, clears the icon highlight and forces the input bar back, so a
     * collapsed sheet always shows the toolbar.
     */
    private fun collapedView() {
        // 隐藏遮罩
        viewMask?.visibility = View.GONE
        layoutList?.setPadding(0, 0, 0, minPeekHeight)
        // The state is forced to collapsed only when the peek actually changes.
        if (bottomBehavior.peekHeight != minPeekHeight) {
            bottomBehavior.peekHeight = minPeekHeight
            bottomBehavior.state = STATE_COLLAPSED
        }
        bottomBehavior.setAllowUserDragging(false)
        setCheckedIconText(null)
        changeBottomActionBar(false)
    }

    /**
     * Exact ends switch bars immediately. Between them the change is gated, e.g. from 0 an offset
     * of 0.35 exceeds 0.3 and hides the bar, recording 0.35; a later 0.8 is 0.45 away and above
     * 0.7, so the bar is shown.
     */
    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        YouYouLog.i(tag, "chat:", "onSlide position=$slideOffset")
        if (slideOffset == 0f) {
            showBottomBar(false)
        } else if (slideOffset == 1f) {
            showBottomBar(true)
        } else if (Math.abs(slideOffset - currentPosition) > diffPosition) {
            changeBottomActionBar(slideOffset > showPosition)
            currentPosition = slideOffset
        }
    }

    /**
     * Repeated requests for the same state return early. A change is applied only when more than
     * 200 ms passed since the previous call, and the stamp is reset on every call, so a flip back
     * within 200 ms updates the flag but leaves the views alone.
     */
    private fun changeBottomActionBar(isShowActionBar: Boolean) {
        if (isShowBottomActionBar == isShowActionBar) {
            return
        }
        isShowBottomActionBar = isShowActionBar
        if (System.currentTimeMillis() - startChangeTime > 200) {
            showBottomBar(isShowActionBar)
        }
        startChangeTime = System.currentTimeMillis()
    }

    /**
     * INVISIBLE rather than GONE keeps both bars' layout space, so swapping does not relayout the
     * sheet.
     */
    private fun showBottomBar(isShowActionBar: Boolean) {
        if (isShowActionBar) {
            bottomActionBar?.visibility = View.VISIBLE
            bottomView?.visibility = View.INVISIBLE
        } else {
            bottomActionBar?.visibility = View.INVISIBLE
            bottomView?.visibility = View.VISIBLE
        }
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        YouYouLog.i(tag, "chat:", " onStateChanged state=$newState")
        // Dropping focus here makes the edit text's focus listener run with hasFocus false, which
        // clears the highlight.
        if (newState == STATE_COLLAPSED) {
            cancelFocus()
        }
    }

    private fun cancelFocus() {
        // Focus is handed to the bottom container so it does not jump to another field.
        bottomView?.findViewById<EditText>(R.id.editText)?.clearFocus()
        bottomView?.requestFocus()
    }

    fun destroy() {
        editViewHolder.destroy()
    }

    /**
     * Returns true only when an open panel was closed, so the caller handles back normally when
     * the sheet is already collapsed.
     */
    fun onBackPressed(): Boolean {
        if (collapsedBottomView()) {
            return true
        }
        return false
    }

    fun isCollaped(): Boolean {
        return bottomBehavior.peekHeight <= minPeekHeight
    }

    /**
     * Always hides the keyboard and focus, and forgets a visible panel fragment. It returns true
     * only if the sheet was above the minimum peek and was collapsed.
     */
    private fun collapsedBottomView(): Boolean {
        collapseSoftInput()
        cancelFocus()
        if (showFragment?.isVisible == true) {
            showFragment = null
        }
        if (!isCollaped()) {
            collapedView()
            return true
        } else {
            if (showFragment?.isVisible == true) {
                showFragment = null
            }
        }
        return false
    }

    private fun collapseSoftInput() {
        // Acts only when the keyboard listener has reported the keyboard as shown.
        if (isKeyboardShow) {
            bottomView?.findViewById<EditText>(R.id.editText)?.apply {
                KeyboardUtils.collapseSoftInput(this)
            }
        }
    }
}
