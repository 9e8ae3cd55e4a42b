/*
 * A custom action bar that inflates a fixed layout holding a back icon, a title and a right-side
 * menu container, then lets callers restyle the title and back icon and add menu entries. By
 * default the back icon triggers the hosting activity's back press. Icon menu holders are
 * remembered in a list so that setMenuIconColor can recolor them together with the single optional
 * "more" holder. Menu views go into the right container; once the "more" holder exists, later
 * entries are inserted before the container's last child instead of appended.
 */
package com.renrilin.friend.common.widget

import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.support.annotation.ColorRes
import android.support.annotation.RequiresApi
import android.support.annotation.StringRes
import android.support.v7.app.AppCompatActivity
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.renrilin.friend.common.R
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.widget.IconFontTextView

class ActionBarView : LinearLayout {

    /**
     * Filled only by addIconMenu; read only when recoloring, so views added directly through
     * addMenu are not recolored.
     */
    private val menuHolderList = ArrayList<IconMenuViewHolder>()
    /**
     * Stays null until the first showHasMoreMenu call; whether it is null decides where addMenu
     * places new views.
     */
    private var moreMenuViewHolder: MoreMenuViewHolder? = null

    private lateinit var iconTextBack: IconFontTextView
    private lateinit var textViewTitle: TextView
    private lateinit var viewRightMenu: ViewGroup

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView()
    }

    /**
     * Every constructor calls this, so the lateinit views are assigned before any public setter
     * can run; the inflated layout must provide all three ids.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_actionbar_view, this, true)

        iconTextBack = findViewById(R.id.icon_text_back)
        textViewTitle = findViewById(R.id.text_title)
        viewRightMenu = findViewById(R.id.layout_right_menu)

        setClickBackListener(View.OnClickListener { finishActivity() })
    }

    /**
     * Unwraps at most one ContextWrapper layer; any other context, or a deeper wrapping, makes the
     * back click do nothing.
     */
    private fun finishActivity() {
        val context = context
        if (context is AppCompatActivity) {
            context.onBackPressed()
        } else if (context is ContextWrapper
                && context.baseContext is AppCompatActivity) {
            val activity = context.baseContext as AppCompatActivity
            activity.onBackPressed()
        }
    }

    fun setClickBackListener(clickListener: OnClickListener) {
        iconTextBack.setOnClickListener(clickListener)
    }

    fun setTitle(title: CharSequence?) {
        // A null title keeps the current text instead of clearing it.
        if (null != title) {
            textViewTitle.text = title
        }
    }

    fun setTitleTextSize(textSize: Float) {
        textViewTitle.textSize = textSize
    }

    fun setBackIconTextSize(textSize: Float) {
        iconTextBack.textSize = textSize
    }

    fun getTitle(): CharSequence =
            textViewTitle.text

    fun setTitleColor(titleColor: Int) {
        textViewTitle.setTextColor(titleColor)
    }

    fun setBackIconColor(backIconColor: Int) {
        iconTextBack.setTextColor(backIconColor)
    }

    fun setBackIconText(titleID: Int) {
        iconTextBack.setText(titleID)
    }

    fun setTitleAlpha(alpha: Float) {
        textViewTitle.alpha = alpha
    }

    fun setBackIconAlpha(alpha: Float) {
        iconTextBack.alpha = alpha
    }

    /**
     * 设置标题为粗体
     */
    fun setTitleBold(isBold: Boolean) {
        val paint = textViewTitle.paint
        paint.isFakeBoldText = isBold
    }

    /**
     * 设置菜单图标的颜色
     */
    fun setMenuIconColor(iconColor: Int) {
        moreMenuViewHolder?.setMenuViewColor(iconColor)
        for (menuHolder: IconMenuViewHolder in menuHolderList) {
            menuHolder.setMenuViewColor(iconColor)
        }
    }

    /**
     * 隐藏左边返回按钮
     */
    fun hideBackIcon() {
        iconTextBack.visibility = View.GONE
        // Replaces the whole padding: left becomes 18dp and top, right and bottom become 0.
        textViewTitle.setPadding(ScreenHelper.dp2px(18), 0, 0, 0)
    }

    fun addIconMenu(iconMenuItem: IconMenuViewHolder.MenuItem): IconMenuViewHolder {
        val holder = IconMenuViewHolder()
        // Registered before its view is built so later setMenuIconColor calls reach it.
        this.menuHolderList.add(holder)
        addMenu(holder, iconMenuItem)
        return holder
    }

    fun showHasMoreMenu(menuItemList: List<MoreMenuViewHolder.MoreMenuItem>,
                        @StringRes moreIconResId: Int = R.string.icon_more,
                        @ColorRes moreIconColorResId: Int = R.color.title_1): MoreMenuViewHolder {

        // Only the first call builds the menu; later calls ignore all arguments and return the
        // existing holder.
        if (null == this.moreMenuViewHolder) {
            this.moreMenuViewHolder = MoreMenuViewHolder()
            this.moreMenuViewHolder?.addMenuItemList(menuItemList)

            val params = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            val menuItem = MoreMenuViewHolder.MenuItem(
                    moreIconResId,
                    moreIconColorResId
            )
            // Index childCount - 1 puts the view before the current last child, e.g. with 3
            // children it lands at index 2; with an empty container the index is -1, which addView
            // treats as append.
            viewRightMenu.addView(this.moreMenuViewHolder?.createMenuView(context, menuItem),
                    viewRightMenu.childCount - 1,
                    params
            )
        }
        // Safe to assert non-null here because the holder was either just created above or created
        // by an earlier call.
        return this.moreMenuViewHolder!!
    }

    fun setMenuVisibility(visibility: Int) {
        viewRightMenu.visibility = visibility
    }

    fun <IconMenu> addMenu(menuHolder: MenuViewHolder<IconMenu>?, iconMenu: IconMenu) {
        val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        // When the "more" holder exists, the new view goes before the last child, as in
        // showHasMoreMenu; otherwise it is appended at the end.
        if (this.moreMenuViewHolder != null) {
            viewRightMenu.addView(menuHolder?.createMenuView(context, iconMenu),
                    viewRightMenu.childCount - 1,
                    params
            )
        } else {
            viewRightMenu.addView(menuHolder?.createMenuView(context, iconMenu), params)
        }
    }

}
