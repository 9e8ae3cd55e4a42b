/*
 * Shows a full-screen transparent dialog where the user types a caption, cycles its alignment,
 * toggles a filled background and picks a color pair, then draws the edit field into a bitmap and
 * posts it as an AddTextEvent. A caller may pass a VideoTextParam through setEditTextInfo before
 * the view is created: initButton reads its background flag and color, and every onResume reloads
 * its text. The background toggle and the color strip both go through changeTextColor, which
 * decides whether the first color of a pair tints the text or fills the background. A keyboard
 * listener moves the edit field and color strip while the keyboard is shown, and any dismissal
 * posts HideVideoBottomFragmentEvent.
 */
package com.renrilin.friend.video.ui

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.constraint.ConstraintSet
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrilin.friend.common.extension.getColorValue
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.helper.SoftKeyboardHelper
import com.renrilin.friend.common.helper.StatusBarHelper
import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter
import com.renrilin.friend.video.R
import com.renrilin.friend.video.data.VideoTextParam
import com.renrilin.friend.video.event.AddTextEvent
import com.renrilin.friend.video.event.HideVideoBottomFragmentEvent
import com.renrilin.util.KeyboardUtils
import com.renrilin.widget.RecyclerViewHolder
import com.renrilin.widget.drawable.IconFontDrawable
import com.renrilin.widget.drawable.IconFontDrawableFactory
import kotlinx.android.synthetic.main.item_color.view.*
import kotlinx.android.synthetic.main.layout_video_text_edit.*
import org.greenrobot.eventbus.EventBus

class VideoTextEditFragment : DialogFragment() {

    /**
     * Radius in dp, converted to pixels only when a background is drawn.
     */
    private val backgroundRadius = 6f

    private var keyboardHelper: SoftKeyboardHelper? = null

    /**
     * Starts at CENTER each time and is not taken from videoTextParam.
     */
    private var currentTextGravity = TextGravity.CENTER

    /**
     * Filled from two parallel string arrays, so entry i pairs background color i with font color
     * i.
     */
    private val colorList = mutableListOf<ColorData>()

    /**
     * Internal so the color Holder's click handler can update it; it is seeded from the param's
     * color, or else from the first list entry.
     */
    internal var selectedColorData : ColorData? = null

    /**
     * Read during initButton and every onResume, so it must be set before the dialog is shown;
     * addVideoText writes into this same object when it is non-null.
     */
    private var videoTextParam : VideoTextParam? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_fullscreen_transparent)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_video_text_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.let {
            StatusBarHelper.darkMode(it)
        }
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so text typed but not confirmed is replaced by the param's text
        // after the dialog is paused and resumed.
        initData()
        editText.isCursorVisible = true
        KeyboardUtils.showSoftInput(editText, 100)
    }


    private fun initData(){
        editText.setText(videoTextParam?.text ?:"")
        // Puts the cursor after the last character; this is skipped when the text is empty.
        if(!editText.text.isNullOrEmpty()) {
            editText.setSelection(editText.text.length)
        }
    }
    fun setEditTextInfo(param : VideoTextParam?){
        videoTextParam = param
    }



    private fun initView() {
        // The color list must be built before initButton, which falls back to colorList[0].
        initColorList()
        initButton()
        keyboardHelper = SoftKeyboardHelper(layoutContainer, softShowListener)
    }

    private fun initButton() {
        bindTextCenterView()
        textCenter.setOnClickListener {
            nextTextAlign()
            bindTextCenterView()
        }
        textBackground.setOnClickListener {
            // Reapplies the current color so that the text and background colors swap roles for
            // the new state.
            textBackground.isSelected = !textBackground.isSelected
            bindIconTextBackground()
            checkedColorData(selectedColorData)
        }
        // Must be set before checkedColorData below, because changeTextColor reads isSelected.
        textBackground.isSelected = videoTextParam?.isSelectBackground?:false
        bindIconTextBackground()
        if(videoTextParam?.colorData != null) {
            selectedColorData = videoTextParam?.colorData
        } else if (colorList.isNotEmpty()){
            selectedColorData = colorList[0]
        }
        checkedColorData(selectedColorData)
        // Starts with the white cursor whatever the color; later color taps choose it by position.
        setEditTextCursor(true)
        iconBack.setOnClickListener {
            back()
        }
        textConfirm.setOnClickListener {
            // Captures the text before back() dismisses the dialog.
            addVideoText()
            back()
        }

        initEditText()
    }

    private fun addVideoText() {
        // Blank input posts nothing, but the dialog still closes.
        if(editText.text.toString().isNotBlank()) {
            var data = (videoTextParam ?: VideoTextParam()).apply {
                // Hidden first so the cursor is not drawn into the bitmap.
                editText.isCursorVisible = false
                // The stored text is trimmed, while the bitmap shows the field as displayed,
                // including any surrounding whitespace.
                text = editText.text.toString().trim()
                isSelectBackground = textBackground.isSelected
                colorData = selectedColorData
                bitmap = convertEditBitmap()
                width = editText.width
                height = editText.height
            }

            EventBus.getDefault().post(AddTextEvent(data))
        }
    }

    /**
     * Null does nothing; a malformed color string makes Color.parseColor throw
     * IllegalArgumentException.
     */
    private fun checkedColorData(colorData: ColorData?) {
        colorData?.let {
            changeTextColor(Color.parseColor(it.backgroundColor), Color.parseColor(it.textColor))
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        EventBus.getDefault().post(HideVideoBottomFragmentEvent())
    }

    private fun back(){
        KeyboardUtils.collapseSoftInput(editText)
        // Allows dismissal even after the state has been saved.
        dismissAllowingStateLoss()
    }

    private fun initEditText() {
        editText.requestFocus()
        // Example: on a 1080 px wide screen at density 3, the limit is 1080 - 264 = 816 px.
        editText.maxWidth = ScreenHelper.screenWidth - ScreenHelper.dp2px(88)
    }

    private fun initColorList() {
       val bgColorList = resources.getStringArray(R.array.textColorList)
       val fontColorList = resources.getStringArray(R.array.textColorFont)
        colorList.clear()
        // Loops over the background indices, so the font array needs at least as many entries or
        // the lookup goes out of bounds.
        bgColorList.indices.forEach {
            val bg = bgColorList[it]
            val font = fontColorList[it]
            val color = ColorData(bg, font)
            colorList.add(color)
        }
        val adapter = Adapter().apply { addItemDataList(colorList) }
        recyclerViewColor.adapter = adapter
        recyclerViewColor.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewColor.addItemDecoration(object : RecyclerView.ItemDecoration() {})
    }

    inner class Adapter : ListRecyclerViewAdapter(){
        override fun onCreateItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder = Holder(parent)
    }

    /**
     * Each item shows an oval filled with the pair's background color and a 2 dp white stroke.
     */
    inner class Holder(parent: ViewGroup?) : RecyclerViewHolder<ColorData>(parent, R.layout.item_color){
        override fun onBind(data: ColorData?) {
            data?.run {
                val bgColor = Color.parseColor(backgroundColor)
                val fontColor = Color.parseColor(textColor)
                val gradientDrawable = GradientDrawable().apply {
                    setColor(bgColor)
                    shape = GradientDrawable.OVAL
                    val strokeWidth = ScreenHelper.dp2px(2)
                    setStroke(strokeWidth, itemView.getColorValue(R.color.white))
                }
                itemView.imageCircle.background = gradientDrawable
                itemView.setOnClickListener {
                    // Here, this is the bound ColorData.
                    selectedColorData = this
                    changeTextColor(bgColor, fontColor)
                    // Items at positions 0 to 2 get the black cursor, and every later item gets
                    // the white one.
                    setEditTextCursor(adapterPosition >= 3)
                }
            }
        }

    }


    private fun nextTextAlign() {
        // Wraps from the last TextGravity value back to the first.
        val nextIndex = if (currentTextGravity.ordinal + 1 >= TextGravity.values().size) {
            0
        } else {
            currentTextGravity.ordinal + 1
        }
        currentTextGravity = TextGravity.values()[nextIndex]
    }

    private fun bindTextCenterView() {
        // Puts the alignment icon above the label.
        textCenter.setCompoundDrawablesRelativeWithIntrinsicBounds(null, createIconDrawable(currentTextGravity.iconRes), null, null)
        textCenter.compoundDrawablePadding = ScreenHelper.dp2px(1)
        textCenter.setText(currentTextGravity.textRes)
        setTextCenterAlign(currentTextGravity)
    }

    private fun setTextCenterAlign(textGravity: TextGravity){
        editText.gravity = textGravity.gravity
    }

    private fun convertEditBitmap(): Bitmap {
        // Uses the field's laid-out size; a zero width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(editText.width, editText.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.TRANSPARENT)
        editText.draw(canvas)
        return bitmap
    }

    private fun bindIconTextBackground(){
        textBackground.setCompoundDrawablesRelativeWithIntrinsicBounds(null, createIconDrawable(if (textBackground.isSelected) R.string.icon_text_frame_hl else R.string.icon_text_frame), null, null)
    }

    internal fun changeTextColor(bgColor : Int, fontColor : Int){
        // With the background on, the first color fills a rounded rectangle and the second colors
        // the text; with it off, the first color goes to the text and the background is removed.
        if(textBackground.isSelected){
            editText.setTextColor(fontColor)
            bindEditBackground(bgColor)
        } else {
            editText.setTextColor(bgColor)
            bindEditBackground(Color.TRANSPARENT)
        }
    }

    private fun bindEditBackground(backgroundColor: Int){
        // Transparent means no background, so a pair whose background color is exactly transparent
        // also clears it.
        if(backgroundColor != Color.TRANSPARENT) {
            val radius = ScreenHelper.dp2px(backgroundRadius).toFloat()
            editText.background = GradientDrawable().apply {
                setColor(backgroundColor)
                shape = GradientDrawable.RECTANGLE
                cornerRadius = radius
            }
        } else {
            // Resource 0 removes the background drawable.
            editText.setBackgroundResource(0)
        }
    }




    /**
     * Sets TextView's private cursor field by reflection; if that fails, the exception is printed
     * and the cursor stays as it was.
     */
    internal fun setEditTextCursor(isWhite : Boolean){
        try {
            val f = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            f.isAccessible = true
            f.set(editText, if (isWhite) R.drawable.shape_cursor_white else R.drawable.shape_cursor_black) //设置新的光标图标
            f.isAccessible = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * While the keyboard is shown, the edit field's vertical bias goes from 0.5 to 0.3 and the
     * color strip is lifted by the keyboard height; hiding the keyboard undoes both.
     */
    private val softShowListener = object : SoftKeyboardHelper.ShowKeyboardListener {
        override fun onShowKeyboard(keyboardHeight: Int) {
            layoutContainer?.let {
                val set = ConstraintSet()
                set.clone(it)
                set.setVerticalBias(R.id.editText, 0.3f)
                set.applyTo(it)
            }
            recyclerViewColor?.translationY = (-keyboardHeight.toFloat())
        }

        override fun onHideKeyboard() {
            layoutContainer?.let {
                val set = ConstraintSet()
                set.clone(it)
                set.setVerticalBias(R.id.editText, 0.5f)
                set.applyTo(it)
            }
            recyclerViewColor?.translationY = 0f
        }
    }

    /**
     * Icon glyphs all share one text size, one color and one drawable size.
     */
    private fun createIconDrawable(@StringRes iconTextRes: Int): IconFontDrawable = IconFontDrawableFactory.createIconFontDrawable(context, iconTextRes, R.dimen.video_edit_icon_text_size, R.color.background_1, R.dimen.video_edit_icon_size)



}
