/*
 * Wraps one inflated tag layout and lets callers style its parts (background, left and right
 * icon-font glyphs, an optional circular image, label text and a count) through setters. Each
 * constructor inflates R.layout.layout_tag and adds it as a child, and every setter then reaches
 * its target view by id inside that tree. The setters can be called in any order after
 * construction. Only setImageView changes layout: it shows the image and pads the inner row.
 */
package com.renrilin.friend.common.widget.tagflow

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.renrilin.friend.common.R
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.widget.IconFontTextView

import de.hdodenhof.circleimageview.CircleImageView

open class TagFlowView : LinearLayout {
    /**
     * Inflating with attachToRoot false and then calling addView keeps the layout's own root
     * params; without the addView, the setters' findViewById calls would return null and fail.
     */
    constructor(context: Context?) : super(context) {
        val initView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tag, this, false)
        addView(initView)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val initView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tag, this, false)
        addView(initView)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val initView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tag, this, false)
        addView(initView)
    }

    /**
     * This constructor needs API 21 because the four-argument LinearLayout constructor exists only
     * from that level.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        val initView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tag, this, false)
        addView(initView)
    }

    fun setBackGround(backgroundRes: Int) {
        findViewById<RelativeLayout>(R.id.tagLayout).setBackgroundResource(backgroundRes)
    }

    /**
     * iconString is a string resource id, not the glyph itself; setText(Int) looks the text up.
     */
    fun setIconFont(iconString: Int) {
        findViewById<IconFontTextView>(R.id.iconFontTextView).setText(iconString)
    }

    fun setIconFontColor(color: Int) {
        findViewById<IconFontTextView>(R.id.iconFontTextView).setTextColor(color)
    }

    fun setRightFont(iconString: Int){
        findViewById<IconFontTextView>(R.id.rightIconTextView).setText(iconString)
    }

    fun setRightFontColor(color: Int) {
        findViewById<IconFontTextView>(R.id.rightIconTextView).setTextColor(color)
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    fun setRightFontVisibility(visibility: Int) {
        findViewById<IconFontTextView>(R.id.rightIconTextView).visibility = visibility
    }

    /**
     * Hands out the CircleImageView as a plain ImageView so callers can load into it themselves;
     * unlike setImageView, this neither makes it visible nor pads the row.
     */
    fun getImageView(): ImageView {
        return findViewById<CircleImageView>(R.id.imageView)
    }

    /**
     * An empty path leaves the image view untouched, so passing "" does not hide an image shown
     * earlier. The view is made visible and the row padded before loading starts.
     */
    fun setImageView(path: String){
        if (path.isNotEmpty()){
            findViewById<CircleImageView>(R.id.imageView).visibility = View.VISIBLE
            setLayoutPadding()
            ImageLoadHelper.bindImageView(findViewById<CircleImageView>(R.id.imageView),path)
        }
    }

    /**
     * A null text keeps the current label instead of clearing it.
     */
    fun setContextText(text: String?) {
        text?.let {
            findViewById<TextView>(R.id.contextTextView).text = text
        }
    }

    /**
     * The TextView.textSize setter treats the value as sp.
     */
    fun setContextTextSize(spSize: Float) {
        findViewById<TextView>(R.id.contextTextView).textSize = spSize
    }

    fun setContextTextColor(color: Int) {
        findViewById<TextView>(R.id.contextTextView).setTextColor(color)
    }

    fun setContextTextViewPadding(left: Int, top: Int, right: Int, bottom: Int) {
        findViewById<TextView>(R.id.contextTextView).setPadding(left, top, right, bottom)
    }

    /**
     * Shows the count in parentheses, e.g. 12 becomes "(12)"; a null count keeps the current text.
     */
    fun setNumText(num: Int?) {
        num?.let {
            findViewById<TextView>(R.id.numTextView).text = "($num)"
        }
    }

    fun setNumTextSize(spSize: Float) {
        findViewById<TextView>(R.id.numTextView).textSize = spSize
    }

    fun setNumTextColor(color: Int) {
        findViewById<TextView>(R.id.numTextView).setTextColor(color)
    }

    /**
     * Pads the row 5dp, converted to pixels, on the left and right only, with zero top and bottom;
     * repeated calls set the same values, so the padding does not grow.
     */
    private fun setLayoutPadding(){
        var paddingLeft = ScreenHelper.dip2px(5f)
        var paddingRight = ScreenHelper.dip2px(5f)
        findViewById<LinearLayout>(R.id.lineLayout).setPadding(paddingLeft,0,paddingRight,0)
    }
}
