/*
 * Builds a toolbar icon that opens a popup list of named actions when tapped. createMenuView makes
 * the icon view, and every other method that touches menuView depends on it having run first.
 * Items pile up in menuItemList through the add methods. The first time the popup is opened, one
 * PopupWindow is built around a RecyclerView whose MenuAdapter gets that list, and the same window
 * is reused after that. Each MenuHolder row runs its item's listener and then dismisses the shared
 * popup.
 */
package com.renrilin.friend.common.widget

import android.content.Context
import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import android.widget.TextView

import com.renrilin.friend.common.R
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.widget.IconFontTextView
import com.renrilin.widget.RecyclerAdapter
import com.renrilin.widget.RecyclerViewHolder

class MoreMenuViewHolder : MenuViewHolder<MoreMenuViewHolder.MenuItem> {

  /**
   * Describes the toolbar icon itself. A null icon or colour falls back to the default more-icon
   * and colour in createMenuView.
   */
  data class MenuItem(var iconResId: Int?, var iconColorId: Int?) {
    /**
     * Right padding in dp, turned into pixels by ScreenHelper.dp2px when it is applied.
     */
    val paddingRight: Int? = 12

  }

  /**
   * One popup row. The icon is a string resource shown in an icon font. A null listener still lets
   * a tap dismiss the popup.
   */
  data class MoreMenuItem(var iconResId: Int?, var iconColorId: Int?,
                                 var name: String = "", var clickListener: ((MoreMenuItem) -> Unit)?) {
    val paddingRight: Int? = 12
    var isVisible = true

    /**
     * Equality and hash use only name, so two items with the same name count as the same entry in
     * updateMenuItem. A non-item is compared with the default equals.
     */
    override fun equals(other: Any?): Boolean {
      if (other is MoreMenuItem) {
        return name == other.name
      }
      return super.equals(other)
    }

    override fun hashCode(): Int {
      return name.hashCode()
    }
  }

  private var popupWindow: PopupWindow? = null
  /**
   * The setter is renamed on the JVM so it does not clash with the explicit
   * setPopupMenuWidth(Int?) below, which has the same signature. The width only takes effect if it
   * is set before the popup is first built.
   */
  @set:JvmName("popupMenuWidthValue")
  var popupMenuWidth: Int? = null

  fun setPopupMenuWidth(width: Int?) {
    popupMenuWidth = width
  }
  private lateinit var menuView: IconFontTextView
  private var menuAdapter: MenuAdapter? = null
  private var menuItemList: MutableList<MoreMenuItem> = ArrayList()

  /**
   * Must run before any other method that uses the lateinit menuView. Otherwise those methods
   * throw UninitializedPropertyAccessException.
   */
  override fun createMenuView(context: Context, menuItem: MenuItem): View {
    menuView = IconFontTextView(context)
    menuView.layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, MATCH_PARENT)
    val menuColor = menuItem.iconColorId ?: R.color.title_1
    menuView.setTextColor(ContextCompat.getColor(context, menuColor))
    setMenuTextSize(24F)
    menuItem.paddingRight?.apply {
      menuView.setPadding(0, 0, ScreenHelper.dp2px(this), 0)
    }
    menuView.gravity = Gravity.CENTER_VERTICAL
    menuView.setText(menuItem.iconResId ?: R.string.icon_more)
    // By default a tap opens the popup. Calling setClickMoreListener later replaces this
    // behaviour.
    setClickMoreListener(object : View.OnClickListener {
      override fun onClick(v: View) {
        showMenuView(v.context, menuView)
      }
    })
    return menuView
  }

  fun setClickMoreListener(listener: View.OnClickListener) {
    menuView.setOnClickListener(listener)
  }

  fun setMenuTextSize(textSize: Float) {
    menuView.setTextSize(textSize)
  }

  override fun hideMenuView() {
    menuView.visibility = View.GONE
  }

  override fun showMenuView() {
    menuView.visibility = View.VISIBLE
  }

  fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
    menuView.setPadding(left, top, right, bottom)
  }

  fun setMenuViewColor(menuColor: Int) {
    menuView.setTextColor(menuColor)
  }

  fun addMenuItemList(menuItems: List<MoreMenuItem>) {
    menuItemList.addAll(menuItems)
  }

  fun addMenuItem(name: String, clickListener: ((item: MoreMenuItem) -> Unit)?) {
    menuItemList.add(MoreMenuItem(null, null, name, clickListener))
  }

  fun addMenuItem(@StringRes iconResId: Int?, name: String,
                  clickListener: ((item: MoreMenuItem) -> Unit)?) {
    menuItemList.add(MoreMenuItem(iconResId, null, name, clickListener))
  }

  fun addMenuItem(@StringRes iconResId: Int?, @ColorRes iconColorRes: Int?,
                  name: String, clickListener: ((item: MoreMenuItem) -> Unit)?) {
    menuItemList.add(MoreMenuItem(iconResId, iconColorRes, name, clickListener))
  }

  /**
   * Replaces the first stored item whose name equals this one's. If no item has that name, nothing
   * is added.
   */
  fun updateMenuItem(menuItem: MoreMenuItem) {
    val index = menuItemList.indexOf(menuItem)
    if (index >= 0) {
      menuItemList[index] = menuItem
    }
  }

  fun notifyDataChanged() {
    menuAdapter?.notifyDataSetChanged()
  }

  /**
   * Works in place: the item is changed, written back by name, and then the adapter is told to
   * redraw.
   */
  @Deprecated("需要删除")
  fun setMenuVisible(menuItem: MoreMenuItem, isVisible: Boolean) {
    menuItem.isVisible = isVisible
    updateMenuItem(menuItem)
    notifyDataChanged()
  }

  fun showMenuView(context: Context, view: View, xoff: Int, yoff: Int) {
    createPopMenuView(context)?.showAsDropDown(view, xoff, yoff)
  }

  fun showMenuViewDefault(context: Context, view: View) {
    // Shifts the popup 90 dp to the left of the anchor's lower-left corner.
    createPopMenuView(context)?.showAsDropDown(view, -ScreenHelper.dp2px(90), 0)
  }

  fun showMenuView(context: Context, view: View) {
    createPopMenuView(context)?.showAtLocation(view, Gravity.START, 0, 0)
  }

  // The popup is created once and reused; null means nothing should be shown.
  private fun createPopMenuView(context: Context): PopupWindow? {
    // Returns null to stop a second show while the popup is already open, and to avoid an empty
    // popup when no items exist.
    if (popupWindow?.isShowing == true) {
      return null
    }
    if (menuItemList.isEmpty()) {
      return null
    }
    if (popupWindow == null) {
      popupWindow = PopupWindow(createMenuListView(context), WRAP_CONTENT, WRAP_CONTENT)
      popupWindow?.isFocusable = true
      popupWindow?.isOutsideTouchable = true
      popupWindow?.setClippingEnabled(false)
    }
    return popupWindow
  }

  private inner class MenuAdapter : RecyclerAdapter() {

    override fun onCreateViewTypeHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
      return MenuHolder(parent)
    }

    fun addMenuItem(menuItem: MoreMenuItem) {
      addData(menuItem, 0)
    }

    fun addMenuItemList(menuItem: List<MoreMenuItem>) {
      addDataList(menuItem, 0)
    }
  }

  private fun createMenuListView(context: Context): View {
    val view = LayoutInflater.from(context).inflate(R.layout.layout_menu_recycleview, null)
    val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
    recyclerView.layoutManager = LinearLayoutManager(context)
    // The adapter receives menuItemList only here, on first build. Items added through the
    // holder's add methods after that are not passed to MenuAdapter.
    menuAdapter = MenuAdapter()
    menuAdapter?.addMenuItemList(menuItemList)
    recyclerView.adapter = menuAdapter
    // A tap on the root layout, outside the rows, closes the popup.
    view.setOnClickListener(object : View.OnClickListener {
      override fun onClick(p0: View?) {
        popupWindow?.dismiss()
      }
    })
    popupMenuWidth?.apply {
      recyclerView.layoutParams.width = this
    }
    return view
  }

  /**
   * Inner class, so a row tap can dismiss the owning holder's popupWindow.
   */
  private inner class MenuHolder(viewGroup: ViewGroup?) : RecyclerViewHolder<MoreMenuItem>(viewGroup,
      R.layout.item_menu) {

    private val iconTextView: IconFontTextView = findViewById(R.id.iconText)
    private val textViewName: TextView = findViewById(R.id.textName)

    override fun onBind(menuItem: MoreMenuItem?) {
      menuItem?.apply {
        // Icon and colour are set only when present. A row with no icon keeps whatever the icon
        // view already shows.
        iconResId?.apply {
          iconTextView.setText(this)
        }
        iconColorId?.apply {
          iconTextView.setTextColor(ContextCompat.getColor(itemView.context, this))
        }
        textViewName.text = name
        itemView.setOnClickListener {
          clickListener?.invoke(this)
          popupWindow?.dismiss()
        }
        setVisibility(isVisible)
      }
    }

    // Hidden items also collapse their layout size so they take no space in the list.
    fun setVisibility(isVisible: Boolean) {
      // Both branches set the size and visibility. A recycled holder that once showed a hidden
      // item comes back at full size when it is bound to a visible item.
      val lp = itemView.layoutParams as RecyclerView.LayoutParams
      if (isVisible) {
        lp.height = WRAP_CONTENT
        lp.width = MATCH_PARENT
        itemView.visibility = View.VISIBLE
      } else {
        itemView.visibility = View.GONE
        lp.height = 0
        lp.width = 0
      }
      itemView.layoutParams = lp
    }

  }

}
