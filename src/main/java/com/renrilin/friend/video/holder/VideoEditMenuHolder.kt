/*
 * Connects the four buttons of an edit menu layout to panels shown as dialog fragments, and picks
 * image or video variants with a flag. Call bindMenuView first: it stores the layout and the flag
 * that the other methods read, and until then the visibility calls do nothing. Every panel opens
 * through showFragment, which shows the dialog tagged with its menu type name, hides the menu
 * group and passes the fragment to showMenuCallback. The filter, text and music panels are built
 * lazily once and then reused, while a new paster panel is created each time.
 */
package com.renrilin.friend.video.holder

import android.content.Context
import android.support.annotation.StringRes
import android.support.constraint.Group
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.ImageView
import com.renrilin.friend.video.R
import com.renrilin.friend.video.data.VideoTextParam
import com.renrilin.friend.video.ui.ImageFilterFragment
import com.renrilin.friend.video.ui.PasterFragment
import com.renrilin.friend.video.ui.VideoFilterFragment
import com.renrilin.friend.video.ui.VideoMusicFragment
import com.renrilin.friend.video.ui.VideoTextEditFragment
import com.renrilin.widget.drawable.IconFontDrawable
import com.renrilin.widget.drawable.IconFontDrawableFactory

class VideoEditMenuHolder(private val fragmentManager: FragmentManager) {
    /**
     * Called with each panel right after it is shown and the menu group is hidden; when null,
     * nothing is notified.
     */
    var showMenuCallback: ((Fragment) -> Unit)? = null
    private var viewVideoMenu: View? = null

    private val videoFilterFragment by lazy {
        VideoFilterFragment()
    }

    private val imageFilterFragment by lazy {
        ImageFilterFragment()
    }

    private val videoTextEditFragment by lazy {
        VideoTextEditFragment()
    }

    private val musicFragment by lazy {
        VideoMusicFragment()
    }

    /**
     * Read only when the paster or filter panel opens, so changing it affects the next panel
     * opened without rebinding.
     */
    var isImageEdit = false


    /**
     * Calling this again sets listeners on the new layout and replaces the stored one.
     */
    fun bindMenuView(layoutVideoMenu: View, isImageEdit: Boolean) {
        this.isImageEdit = isImageEdit
        viewVideoMenu = layoutVideoMenu

        layoutVideoMenu.findViewById<ImageView>(R.id.textBackgroundMusic).setOnClickListener {
            showBGMFragment()
        }
        layoutVideoMenu.findViewById<ImageView>(R.id.textFilter).setOnClickListener {
            showFilterFragment()
        }
        layoutVideoMenu.findViewById<ImageView>(R.id.textPaster).setOnClickListener {
            showPasterFragment()
        }
        layoutVideoMenu.findViewById<ImageView>(R.id.textSubtitle).setOnClickListener {
            showTextFragment()
        }
    }

    /**
     * DialogFragment.show commits its transaction asynchronously, so the callback can run before
     * the fragment is attached.
     */
    private fun showFragment(fragment: DialogFragment, menuType: MenuType) {
        fragment.show(fragmentManager, menuType.name)
        showMenuView(false)
        showMenuCallback?.invoke(fragment)
    }

    fun showMenuView(isShow: Boolean) {
        // Does nothing before bindMenuView or when the layout has no groupMenu; GONE also releases
        // the group's space.
        viewVideoMenu?.findViewById<Group>(R.id.groupMenu)?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * The subtitle button passes no argument, so the default null is used; the text info is set on
     * the reused fragment before every show.
     */
    fun showTextFragment(videoTextParam: VideoTextParam? = null) {
        videoTextEditFragment.setEditTextInfo(videoTextParam)
        showFragment(videoTextEditFragment, MenuType.TEXT_EDIT)
    }

    private fun showPasterFragment() {
        // This panel is new each time, so the current isImageEdit is copied in before it is shown.
        val fragment = PasterFragment()
        fragment.isImageEdit = isImageEdit
        showFragment(fragment, MenuType.PASTER)
    }

    private fun showFilterFragment() {
        if (isImageEdit) {
            showFragment(imageFilterFragment, MenuType.FILTER)
        } else {
            showFragment(videoFilterFragment, MenuType.FILTER)
        }
    }

    private fun showBGMFragment() {
        showFragment(musicFragment, MenuType.BG_MUSIC)
    }

    private fun createIconDrawable(context: Context, @StringRes iconTextRes: Int): IconFontDrawable {
        return IconFontDrawableFactory.createIconFontDrawable(
            context, iconTextRes, R.dimen.video_edit_icon_text_size, R.color.background_1,
            R.dimen.video_edit_icon_size
        )
    }

    fun hideMusicMenu() {
        // Removes the music button from the group's ids, so later showMenuView calls stop toggling
        // it, and then hides it directly. Without the removal, showing the menu again would make
        // the music button visible again.
        val referencedIds =
            viewVideoMenu?.findViewById<Group>(R.id.groupMenu)?.referencedIds?.toMutableList()
        referencedIds?.remove(R.id.textBackgroundMusic)
        viewVideoMenu?.findViewById<Group>(R.id.groupMenu)?.referencedIds =
            referencedIds?.toIntArray()

        viewVideoMenu?.findViewById<ImageView>(R.id.textBackgroundMusic)?.visibility = View.GONE
    }
}
