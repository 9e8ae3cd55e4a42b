/*
 * Binds one Recommend post into a plaza list row: a header with the avatar, name, profile line,
 * relative time and either a common-friend line or validity; a footer of action buttons; and a
 * title, body and image grid. onBind calls renderHead, renderFoot and renderIntroduce in turn.
 * Each one resets the visibility, text and click listeners of the views it handles, because
 * holders are reused across items. Footer buttons do no work themselves: they pass a PlazaAction
 * code, the item and adapterPosition to the onIconClick callback given at construction. Images
 * appear only after initImageRecyclerView has created the adapter.
 */
package com.renrilin.friend.friend.ui.holder

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.support.annotation.LayoutRes
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.renrilin.friend.common.arouter.friend.FriendRouter
import com.renrilin.friend.common.arouter.friend.HomeTabType
import com.renrilin.friend.common.extension.getColorValue
import com.renrilin.friend.common.helper.ClickHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.helper.StringHelper
import com.renrilin.friend.common.helper.ViewHelper
import com.renrilin.friend.common.widget.GridDivider
import com.renrilin.friend.common.widget.RoundBackgroundColorSpan
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.Images
import com.renrilin.friend.friend.api.Recommend
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.friend.api.ApiConstant
import com.renrilin.friend.friend.helper.TextViewHelper
import com.renrilin.friend.friend.helper.UserInfoFormatHelper
import com.renrilin.friend.friend.ui.adapter.ImageGridAdapter
import com.renrilin.widget.IconFontTextView
import com.renrilin.widget.RecyclerViewHolder
import com.renrilin.widget.drawable.IconFontDrawable
import com.renrilin.widget.drawable.IconFontDrawableFactory
import de.hdodenhof.circleimageview.CircleImageView

class PlazaHolder : RecyclerViewHolder<Recommend> {

    /**
     * Stays null until initImageRecyclerView runs; renderImage reaches it only through safe calls,
     * so until then image data is silently dropped.
     */
    private var imageAdapter: ImageGridAdapter? = null

    /**
     * Only the callback constructor assigns this. With the layout constructor it stays null, and
     * every context?.getString call here then yields null text.
     */
    private var context: Context? = null

    /**
     * Assigned only by the second constructor. Reading it while unassigned throws
     * UninitializedPropertyAccessException, so footer buttons need a holder built with a callback.
     */
    private lateinit var onIconClick: (action: Int, data: Recommend?, position: Int) -> Unit

    /**
     * Inflates any given layout but leaves context and onIconClick unset.
     */
    constructor(viewGroup: ViewGroup?, @LayoutRes layoutRes: Int)

            : super(viewGroup, layoutRes)

    /**
     * Always inflates R.layout.item_plaza, and keeps the parent's context for string lookups,
     * toasts and dialogs.
     */
    constructor(viewGroup: ViewGroup?,

                onIconClick: (action: Int, data: Recommend?, position: Int) -> Unit)

            : super(viewGroup, R.layout.item_plaza) {
        context = viewGroup?.context
        this.onIconClick = onIconClick
    }

    override fun onBind(data: Recommend?) {
        renderHead(data)
        renderFoot(data)
        renderIntroduce(data)
    }

    /**
     * Gives the content area a gray rounded background with a 10dp corner radius, converted to
     * pixels for the current screen density.
     */
    fun bindItemViewBackground() {
        val contentView = itemView.findViewById<ConstraintLayout>(R.id.layoutContent)
        contentView.background = ViewHelper.buildDrawable(0, 0,
                ContextCompat.getColor(itemView.context, R.color.gray_f5f6f9), ScreenHelper.dip2px(10f))
    }

    /**
     * The null check makes repeated calls harmless: without it, each call would stack another
     * GridDivider decoration and swap in a new adapter on the three-column grid.
     */
    fun initImageRecyclerView() {
        if (imageAdapter == null) {
            imageAdapter = ImageGridAdapter()
            itemView.findViewById<RecyclerView>(R.id.imageRecyclerView).layoutManager = GridLayoutManager(context, 3)
            itemView.findViewById<RecyclerView>(R.id.imageRecyclerView).addItemDecoration(GridDivider(context, 10, 0))
            itemView.findViewById<RecyclerView>(R.id.imageRecyclerView).adapter = imageAdapter
        }
    }

    private fun renderHead(data: Recommend?) {
        ImageLoadHelper.bindImageView(itemView.findViewById<CircleImageView>(R.id.imagePortrait),
                PicResizeHelper.getItemAvatar(data?.avatar))
        itemView.findViewById<TextView>(R.id.textName).text = data?.name
        itemView.findViewById<TextView>(R.id.textAgeSex).text = UserInfoFormatHelper
                .formatUserInfo(data?.age, data?.sex, data?.city)
        // createdTime is multiplied by 1000 before formatting, so a value of 1,600,000,000 reaches
        // friendlyTime as 1,600,000,000,000. A missing time shows an empty string.
        itemView.findViewById<TextView>(R.id.textTime).text = data?.content?.createdTime
                ?.let { StringHelper.friendlyTime(it * 1000) } ?: ""

        // Only posts that are not anonymous link the avatar to the author's home page. Anonymous
        // posts clear the listener so a reused holder cannot keep the previous item's route.
        if (data?.isAnonymous != ApiConstant.CODE_ANONYMOUS) {
            itemView.findViewById<CircleImageView>(R.id.imagePortrait).setOnClickListener({
                // When ClickHelper.isFastClick(500) returns true the tap is dropped. Every
                // listener in this holder uses the same guard.
                if (ClickHelper.isFastClick(500)) {
                    return@setOnClickListener
                }
                // The home tab depends on the video URL of data.comment, not of data.content. A
                // non-empty URL opens the VIDEO tab, and anything else opens INTRODUCE.
                if (!data?.comment?.video?.videoUrl.isNullOrEmpty()) {
                    FriendRouter.goUserHome(data?.userId, HomeTabType.VIDEO)
                } else {
                    FriendRouter.goUserHome(data?.userId, HomeTabType.INTRODUCE)
                }
            })

        } else {
            itemView.findViewById<CircleImageView>(R.id.imagePortrait).setOnClickListener(null)
        }

        // Any value other than 1, including a null item, is treated as someone else's post.
        if (data?.isMine != 1) {
            itemView.findViewById<IconFontTextView>(R.id.iconMore).visibility = View.VISIBLE
            val nameList: MutableList<String> = mutableListOf()
            // show at most three common friend names
            val length = if ((data?.commonFriends?.list?.size ?: 0) > 3) 3 else (data?.commonFriends?.list?.size ?: 0)
            for (index in 0 until length) {
                val name = data?.commonFriends?.list?.get(index)?.nickName ?: ""
                nameList.add(name)
            }
            val commonName = nameList.joinToString("、")
            val total = data?.commonFriends?.total ?: 0

            // Visibility follows total, not the list size. For example, total 7 with three names
            // uses who_friends_number_more_three formatted with 7, total 2 uses who_friends_number
            // with no count, and total 0 hides both lines.
            if (total > 0) {
                itemView.findViewById<TextView>(R.id.textFriendNames).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.textDes).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.textFriendNames).text = commonName
                if (total > 3) {
                    itemView.findViewById<TextView>(R.id.textDes).text = context?.
                            getString(R.string.who_friends_number_more_three, total)
                } else {
                    itemView.findViewById<TextView>(R.id.textDes).text = context?.
                            getString(R.string.who_friends_number)
                }

            } else {
                itemView.findViewById<TextView>(R.id.textFriendNames).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.textDes).visibility = View.GONE
            }

            // Anonymous posts replace the names with a common_friend_num count and blank textDes.
            // The visibility chosen above stays as it was, so with total 0 these texts are set on
            // hidden views.
            if (data?.isAnonymous != ApiConstant.CODE_ANONYMOUS) {
                itemView.findViewById<TextView>(R.id.textFriendNames).setOnClickListener {
                    if (ClickHelper.isFastClick(500)) {
                        return@setOnClickListener
                    }
                    FriendRouter.goUserHome(data?.userId, HomeTabType.FRIEND)
                }
            } else {
                itemView.findViewById<TextView>(R.id.textFriendNames).text = context?.getString(R.string.common_friend_num, data?.commonFriends?.total)
                itemView.findViewById<TextView>(R.id.textDes).text = ""
                itemView.findViewById<TextView>(R.id.textFriendNames).setOnClickListener(null)
            }

            // The more icon starts the three-step report dialog chain (report, reportReason,
            // reportResult).
            itemView.findViewById<IconFontTextView>(R.id.iconMore).setOnClickListener {
                if (ClickHelper.isFastClick(500)) {
                    return@setOnClickListener
                }
                report()
            }

        } else {
            // On the user's own post the friend line becomes a status line. day is computed even
            // when the expired text ends up being shown.
            val day = validityDay(data)
            itemView.findViewById<TextView>(R.id.textFriendNames).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.textDes).visibility = View.GONE
            // State 100 (EXPIRED) shows has_expired. Every other state, including closed (3) or
            // null, shows validity_day formatted with day.
            itemView.findViewById<TextView>(R.id.textFriendNames).text = when (data?.state) {
                PostState.EXPIRED.state -> {
                    context?.getString(R.string.has_expired)
                }
                else -> {
                    context?.getString(R.string.validity_day, day)
                }
            }
            itemView.findViewById<IconFontTextView>(R.id.iconMore).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.textFriendNames).setOnClickListener(null)
        }
    }

    private fun renderFoot(data: Recommend?) {
        // Other users' posts get a single chat button that sends TALK. The two other buttons are
        // hidden so a reused holder does not show controls for the user's own posts.
        if (data?.isMine != 1) {
            itemView.findViewById<LinearLayout>(R.id.dynamic_foot).visibility = View.VISIBLE
            itemView.findViewById<IconFontTextView>(R.id.iconTextOne).visibility = View.VISIBLE
            itemView.findViewById<IconFontTextView>(R.id.iconTextTwo).visibility = View.GONE
            itemView.findViewById<IconFontTextView>(R.id.iconTextThree).visibility = View.GONE
            itemView.findViewById<IconFontTextView>(R.id.iconTextOne).let {
                it.text = context?.getString(R.string.chat_homepage)
                it.setCompoundDrawablesWithIntrinsicBounds(createDrawable(R.string.icon_talk), null, null, null)
            }
            itemView.findViewById<IconFontTextView>(R.id.iconTextOne).setOnClickListener {
                if (ClickHelper.isFastClick(500)) {
                    return@setOnClickListener
                }
                onIconClick(PlazaAction.TALK.action, data, adapterPosition)
            }
        } else {

            // Dispatches on data.state: 100 hides the whole footer, 3 shows only an Open button,
            // and any other value shows the like/edit/close trio.
            when (data?.state) {
                PostState.EXPIRED.state -> {
                    expiredState()
                }
                PostState.HAS_CLOSED.state -> {
                    closedState(data)
                }
                else -> {
                    normalState(data)
                }
            }

        }
    }


    /**
     * Only hides the container. The child buttons keep whatever an earlier bind set, but they are
     * not visible.
     */
    private fun expiredState() {
        itemView.findViewById<LinearLayout>(R.id.dynamic_foot).visibility = View.GONE
    }

    /**
     * A closed post offers only the third button, relabelled Open with an unlock icon, and it
     * sends OPEN.
     */
    private fun closedState(data: Recommend?) {
        itemView.findViewById<LinearLayout>(R.id.dynamic_foot).visibility = View.VISIBLE

        itemView.findViewById<IconFontTextView>(R.id.iconTextOne).visibility = View.GONE
        itemView.findViewById<IconFontTextView>(R.id.iconTextTwo).visibility = View.GONE

        itemView.findViewById<IconFontTextView>(R.id.iconTextThree).visibility = View.VISIBLE
        itemView.findViewById<IconFontTextView>(R.id.iconTextThree).let {
            it.text = context?.getString(R.string.open)
            it.setCompoundDrawablesWithIntrinsicBounds(createDrawable(R.string.icon_unlock), null, null, null)
        }
        itemView.findViewById<IconFontTextView>(R.id.iconTextThree).setOnClickListener {
            if (ClickHelper.isFastClick(500)) {
                return@setOnClickListener
            }
            onIconClick(PlazaAction.OPEN.action, data, adapterPosition)
        }
    }

    private fun normalState(data: Recommend?) {
        itemView.findViewById<LinearLayout>(R.id.dynamic_foot).visibility = View.VISIBLE

        itemView.findViewById<IconFontTextView>(R.id.iconTextOne).visibility = View.VISIBLE
        itemView.findViewById<IconFontTextView>(R.id.iconTextTwo).visibility = View.VISIBLE
        itemView.findViewById<IconFontTextView>(R.id.iconTextThree).visibility = View.VISIBLE
        // isClickSort == 1 marks the post as already liked and switches the label. Any other
        // value, including null, shows the plain like label.
        itemView.findViewById<IconFontTextView>(R.id.iconTextOne).text =
                when (data?.isClickSort) {
                    1 -> {
                        context?.getString(R.string.has_thumb_up)
                    }
                    else -> {
                        context?.getString(R.string.thumb_up)
                    }
                }
        itemView.findViewById<IconFontTextView>(R.id.iconTextTwo).text = context?.getString(R.string.edit)
        itemView.findViewById<IconFontTextView>(R.id.iconTextThree).text = context?.getString(R.string.close)

        itemView.findViewById<IconFontTextView>(R.id.iconTextOne).setCompoundDrawablesWithIntrinsicBounds(createDrawable(R.string.icon_praise), null, null, null)
        itemView.findViewById<IconFontTextView>(R.id.iconTextTwo).setCompoundDrawablesWithIntrinsicBounds(createDrawable(R.string.icon_edit_round), null, null, null)
        itemView.findViewById<IconFontTextView>(R.id.iconTextThree).setCompoundDrawablesWithIntrinsicBounds(createDrawable(R.string.icon_lock), null, null, null)


        itemView.findViewById<IconFontTextView>(R.id.iconTextOne).setOnClickListener {
            if (ClickHelper.isFastClick(500)) {
                return@setOnClickListener
            }

            // The check reads isClickSort when the tap happens, not at bind time. If the field has
            // changed to 1 since binding, the tap only shows a toast and THUMB is never sent.
            if (data?.isClickSort == 1) {
                Toast.makeText(context, context?.getString(R.string.has_thumb_tips), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // adapterPosition is read at tap time, so it reflects the holder's current place in
            // the adapter and may be RecyclerView.NO_POSITION.
            onIconClick(PlazaAction.THUMB.action, data, adapterPosition)
        }
        itemView.findViewById<IconFontTextView>(R.id.iconTextTwo).setOnClickListener {
            if (ClickHelper.isFastClick(500)) {
                return@setOnClickListener
            }
            onIconClick(PlazaAction.EDIT.action, data, adapterPosition)
        }
        itemView.findViewById<IconFontTextView>(R.id.iconTextThree).setOnClickListener {
            if (ClickHelper.isFastClick(500)) {
                return@setOnClickListener
            }
            onIconClick(PlazaAction.CLOSE.action, data, adapterPosition)
        }
    }

    private fun renderIntroduce(data: Recommend?) {

        val categoryName = data?.content?.tagName ?: ""
        // The tag is padded with two spaces in front and three behind. With the tag "Work", spans
        // cover indices 0 to 6 ("  Work"), and the title starts at index 9.
        val text = "  $categoryName   ${data?.content?.title}"
        val builder = SpannableStringBuilder(text)
        val backgroundColor = itemView.findViewById<TextView>(R.id.textTitle).getColorValue(R.color.cyan_85bec1)
        val textRadius = ScreenHelper.dp2px(9)
        // The span end, categoryName.length + 2, covers the two leading spaces plus the tag, so
        // the rounded cyan chip with white text wraps the padded tag. The trailing spaces stay
        // outside it as a gap.
        builder.setSpan(RoundBackgroundColorSpan(backgroundColor, Color.WHITE, textRadius, 2), 0, categoryName.length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Shrinks the same chip range to 70% of the title's text size.
        builder.setSpan(RelativeSizeSpan(0.7F), 0, categoryName.length + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        itemView.findViewById<TextView>(R.id.textTitle).text = builder
        val images = data?.content?.images
        // The image list is loaded into the adapter even when the post is collapsed; in that case
        // only the grid's visibility keeps it hidden.
        renderImage(images)

        // isExpand lives on the data item, so an expanded post stays expanded when its row is
        // recycled and bound again.
        if (data?.isExpand == true) {
            toggleTextView(data, true)
            enableImage(data.content?.images)
        } else {
            toggleTextView(data, false)
            itemView.findViewById<RecyclerView>(R.id.imageRecyclerView).visibility = View.GONE
        }

        // A tap on the content only expands, and only once. It writes isExpand back to the item so
        // later binds keep it open, and no collapse path exists here.
        itemView.findViewById<ConstraintLayout>(R.id.layoutContent).setOnClickListener {
            if (ClickHelper.isFastClick(500)) {
                return@setOnClickListener
            }
            if (data?.isExpand == true) {
                return@setOnClickListener
            }
            data?.isExpand = true
            toggleTextView(data, true)
            enableImage(data?.content?.images)
        }
    }

    /**
     * Creates a new TextViewHelper on each call and passes the body text (empty when absent)
     * together with the expand flag to toggleEllipsize.
     */
    private fun toggleTextView(data: Recommend?, isExpand: Boolean) {
        val textViewHelper = TextViewHelper()
        textViewHelper.toggleEllipsize(itemView.findViewById<TextView>(R.id.textContent), 2, data?.content?.text ?: "", "", 0, isExpand)
    }

    /**
     * Shows the grid only for a non-null, non-empty list, and returns that same flag.
     */
    private fun enableImage(images: List<Images>?): Boolean {
        val isEnable = !images.isNullOrEmpty()
        itemView.findViewById<RecyclerView>(R.id.imageRecyclerView).visibility = when (isEnable) {
            true -> {
                View.VISIBLE
            }
            else -> {
                View.GONE
            }
        }
        return isEnable

    }

    /**
     * A null list leaves the adapter untouched. Otherwise it sets the list, clears the items, adds
     * them again and does a full refresh, in that order.
     */
    private fun renderImage(images: List<Images>?) {
        images?.let {
            imageAdapter?.setImageList(images)
            imageAdapter?.removeItemList()
            imageAdapter?.addItemDataList(images)
            imageAdapter?.notifyDataSetChanged()
        }

    }

    /**
     * Builds a 16dp icon-font drawable in gray from the given glyph string. The footer uses it as
     * each button's left compound drawable.
     */
    private fun createDrawable(iconTextRes: Int): IconFontDrawable = IconFontDrawableFactory.createIconFontDrawable(context, iconTextRes, R.dimen.sp_16, R.color.gray_50_222222, R.dimen.dp_16)

    /**
     * These codes are the first argument of onIconClick, so the receiver must map the same numbers
     * back to actions.
     */
    enum class PlazaAction(val action: Int) {
        THUMB(1),//点赞
        TALK(2),
        EDIT(3),//编辑
        CLOSE(4),//关闭
        OPEN(5),//打开
        MORE(6)

    }

    /**
     * Values are compared with Recommend.state in both renderHead and renderFoot, so changing a
     * number changes both the status text and the footer.
     */
    enum class PostState(val state: Int) {
        EXPIRED(100),//已过期
        HAS_CLOSED(3),//已关闭
        NORMAL(0)//正常
    }

    /**
     * Passes the post's expireTime and the current time in milliseconds to
     * StringHelper.getValidityDay, which computes the day count.
     */
    private fun validityDay(data: Recommend?): Int {
        return StringHelper.getValidityDay(data?.content?.expireTime,
                System.currentTimeMillis())
    }

    /**
     * A one-item menu. Choosing its only entry dismisses it and opens the reason picker.
     */
    private fun report() {
        val items = arrayOf(context?.getString(R.string.report))
        AlertDialog.Builder(context)
                .setItems(items, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog?.dismiss()
                        reportReason()
                    }
                })
                .create()
                .show()
    }

    /**
     * Five reason options. Whichever is picked, the dialog dismisses and the same confirmation
     * follows.
     */
    private fun reportReason() {
        val items = arrayOf(
                context?.getString(R.string.report_title1),
                context?.getString(R.string.report_title2),
                context?.getString(R.string.report_title3),
                context?.getString(R.string.report_title4),
                context?.getString(R.string.report_title5))
        AlertDialog.Builder(context)
                .setItems(items, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog?.dismiss()
                        reportResult()
                    }
                })
                .create()
                .show()
    }

    /**
     * The final step of the chain: an acknowledgement dialog whose got_it button only dismisses
     * it.
     */
    private fun reportResult() {
        AlertDialog.Builder(context)
                .setTitle(context?.getString(R.string.report_commit_title))
                .setMessage(context?.getString(R.string.report_commit_content))
                .setPositiveButton(context?.getString(R.string.got_it),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog?.dismiss()
                            }
                        })
                .create()
                .show()
    }
}
