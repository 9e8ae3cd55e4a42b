/*
 * Builds a rounded, centered dialog from settings collected on a fluent Builder, whose setters
 * only store values and return the same Builder. No view is touched until create(), which inflates
 * one layout and fills it in order: the title, then either the built-in image, user block and text
 * or a caller-supplied view, then the buttons and the cancel rules. Paired text setters keep a
 * plain string and a Spanned in separate fields, and each clears the other, so the last call wins.
 * Every button and the close icon dismiss the dialog before calling their listener, which may be
 * null. A Builder with a null Context yields no dialog.
 */
package com.renrilin.friend.common.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.annotation.StyleRes
import android.support.constraint.ConstraintLayout
import android.text.Spanned
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.renrilin.friend.common.R
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.widget.IconFontTextView

import de.hdodenhof.circleimageview.CircleImageView

class CommonDialog : Dialog {

    constructor(context: Context) : super(context)
    /**
     * Only create() uses this themed constructor, passing R.style.CustomDialog_1; the public
     * constructor gives the default dialog theme.
     */
    private constructor(context: Context, @StyleRes themeResId: Int) : super(context, themeResId)

    /**
     * Holds every setting until create(); the Context may be null, in which case create() returns
     * null instead of failing.
     */
    class Builder(private val context: Context?) {

        // The setters never leave titleStr and titleSpan both set; create() uses the string when
        // it is non-empty and the Spanned otherwise.
        private var titleStr: String? = null
        private var titleSpan: Spanned? = null
        // Text sizes are applied through TextView.textSize, so they are read as sp.
        private var titleSize = 16f
        private var titleColor = Color.parseColor("#222222")

        private var contentStr: String? = null
        private var contentSpan: Spanned? = null
        private var contentColor = Color.parseColor("#222222")
        private var contentTextSize = 16f
        // Every content-text call that omits a gravity resets this to CENTER_HORIZONTAL, not only
        // the first call.
        private var contentTextGravity = Gravity.CENTER_HORIZONTAL

        private var positiveText: String? = null
        private var positiveTextColor = Color.WHITE
        private var positiveClickListener: DialogInterface.OnClickListener? = null

        private var negativeText: String? = null
        private var negativeTextColor = Color.BLACK
        private var negativeClickListener: DialogInterface.OnClickListener? = null

        private var enableCloseIcon = false
        private var closeClickListener: DialogInterface.OnClickListener? = null

        // canClose feeds setCancelable; canOutsideClose only takes effect while canClose is true,
        // as worked through in create().
        private var canClose = true
        private var canOutsideClose = true

        // The user name, description and portrait are used only when containUserInfo is true and
        // no custom contentView is set.
        private var containUserInfo = false
        private var userName: String? = null
        private var userDesStr: String? = null
        private var userDesSpan: Spanned? = null
        private var userPortrait: String? = null

        // A drawable resource id; 0 or any non-positive value means no content image.
        private var contentDrawable = 0
        // When non-null, this view fills the whole content area, so the image, user block and
        // content text settings are not read.
        private var contentView: View? = null

        fun setTitle(title: String?): Builder {
            titleSpan = null
            titleStr = title
            return this
        }

        fun setTitle(title: Spanned?): Builder {
            titleStr = null
            titleSpan = title
            return this
        }

        fun setTitleSize(size: Float): Builder {
            titleSize = size
            return this
        }

        fun setTitleColor(color: Int): Builder {
            titleColor = color
            return this
        }

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so this
        // and the other String color setters fail at call time, not in create().
        fun setTitleColor(color: String): Builder {
            titleColor = Color.parseColor(color)
            return this
        }

        // Each call also overwrites the gravity: setContentText("Hi") after setContent(span,
        // Gravity.START) drops the span and sets gravity back to CENTER_HORIZONTAL.
        fun setContentText(text: String?, gravity: Int = Gravity.CENTER_HORIZONTAL): Builder {
            contentSpan = null
            contentStr = text
            contentTextGravity = gravity
            return this
        }

        fun setContent(text: Spanned?, gravity: Int = Gravity.CENTER_HORIZONTAL): Builder {
            contentStr = null;
            contentSpan = text
            contentTextGravity = gravity
            return this
        }

        fun setContentColor(color: Int): Builder {
            contentColor = color
            return this
        }

        fun setContentColor(color: String): Builder {
            contentColor = Color.parseColor(color)
            return this
        }

        fun setContentSize(size: Float): Builder {
            contentTextSize = size
            return this
        }

        fun setCanClose(canClose: Boolean): Builder {
            this.canClose = canClose
            return this
        }

        fun setCanOutsideClose(outsideClose: Boolean): Builder {
            canOutsideClose = outsideClose
            return this
        }

        fun setContainUserInfo(contain: Boolean): Builder {
            containUserInfo = contain
            return this
        }

        // The name is written as given; if it is never set, the name view receives null text and
        // shows nothing.
        fun setUserName(name: String): Builder {
            userName = name
            return this
        }

        fun setUserDes(des: String): Builder {
            userDesSpan = null
            userDesStr = des
            return this
        }

        fun setUserDes(des: Spanned): Builder {
            userDesStr = null
            userDesSpan = des
            return this
        }

        fun setUserPortrait(portrait: String): Builder {
            userPortrait = portrait
            return this
        }

        fun setContentDrawable(drawableId: Int): Builder {
            contentDrawable = drawableId
            return this
        }

        // The view must have no parent when create() runs, because ViewGroup.addView throws
        // IllegalStateException for a child that already has one.
        fun setContentView(view: View): Builder {
            contentView = view
            return this
        }

        fun setPositiveTextColor(color: Int): Builder {
            positiveTextColor = color
            return this
        }

        fun setPositiveTextColor(color: String): Builder {
            positiveTextColor = Color.parseColor(color)
            return this
        }

        // Empty text hides the button in create(), the same as never calling this method.
        fun setPositiveButton(
            text: String,
            listener: DialogInterface.OnClickListener? = null
        ): Builder {
            positiveText = text
            positiveClickListener = listener
            return this
        }

        fun setNegativeTextColor(color: Int): Builder {
            negativeTextColor = color
            return this
        }

        fun setNegativeTextColor(color: String): Builder {
            negativeTextColor = Color.parseColor(color)
            return this
        }

        fun setNegativeButton(
            text: String,
            listener: DialogInterface.OnClickListener? = null
        ): Builder {
            negativeText = text
            negativeClickListener = listener
            return this
        }

        // Passing false hides the icon even when a listener is given.
        fun setCloseButton(
            enableClose: Boolean,
            listener: DialogInterface.OnClickListener? = null
        ): Builder {
            enableCloseIcon = enableClose
            closeClickListener = listener
            return this
        }

        // Makes the rounded background. A stroke width of zero forces a transparent stroke color
        // and ignores strokeColor, as in create()'s call with (0, 0, WHITE, radius).
        private fun buildDrawable(
            strokeWidth: Int,
            strokeColor: Int,
            fillColor: Int,
            radius: Int
        ): GradientDrawable {
            val dStrokeColor = if (strokeWidth == 0) Color.TRANSPARENT else strokeColor
            val drawable = GradientDrawable()
            drawable.setColor(fillColor)
            drawable.cornerRadius = radius.toFloat()
            drawable.setStroke(strokeWidth, dStrokeColor)
            return drawable
        }

        // Returns null only when the Builder's Context is null; otherwise each call builds a new
        // dialog and a new view tree.
        fun create(): CommonDialog? {
            context?.let {
                val inflater =
                    it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val dialog = CommonDialog(it, R.style.CustomDialog_1)
                val window = dialog.window
                // With MATCH_PARENT width, this side padding insets the dialog by 60 raw pixels on
                // each side; the value is pixels, not dp.
                window?.decorView?.setPadding(60, 0, 60, 0)
                val layoutParams = window?.attributes
                layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // The attributes must be assigned back to the window before the width and height
                // changes take effect.
                window?.attributes = layoutParams
                window?.setGravity(Gravity.CENTER)
                val layout = inflater.inflate(R.layout.dialog_common_layout, null)
                dialog.addContentView(
                    layout,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                );
                val consRoot = layout.findViewById<ConstraintLayout>(R.id.cons_root)
                val consContent = layout.findViewById<ConstraintLayout>(R.id.cons_content)
                val consUser = layout.findViewById<ConstraintLayout>(R.id.cons_user)

                val tvTitle = layout.findViewById<TextView>(R.id.tv_title)
                val tvContent = layout.findViewById<TextView>(R.id.tv_content)
                val tvPositive = layout.findViewById<TextView>(R.id.tv_positive)
                val tvNegative = layout.findViewById<TextView>(R.id.tv_negative)
                val tvClose = layout.findViewById<IconFontTextView>(R.id.tv_close)

                val tvName = layout.findViewById<TextView>(R.id.tv_name)
                val tvDes = layout.findViewById<TextView>(R.id.tv_des)
                val ivPortrait = layout.findViewById<CircleImageView>(R.id.iv_portrait)
                val ivContent = layout.findViewById<ImageView>(R.id.iv_content)

                // White fill, corner radius from ScreenHelper.dp2px(20) and no visible stroke.
                consRoot.background = buildDrawable(0,0, Color.WHITE,ScreenHelper.dp2px(20))
                //设置标题
                tvTitle.textSize = titleSize
                tvTitle.setTextColor(titleColor)
                // Unlike the content and the description, an empty title keeps its view visible
                // and just shows an empty string.
                if (titleStr.isNullOrEmpty()) {
                    if (titleSpan.isNullOrEmpty()) {
                        tvTitle.text = ""
                    } else {
                        tvTitle.text = titleSpan
                    }
                } else {
                    tvTitle.text = titleStr
                }

                // With a custom contentView, none of the image, user or text settings are read;
                // consContent is emptied and then holds only that view.
                if (contentView == null) {
                    //设置内容图
                    if (contentDrawable > 0) {
                        ivContent.visibility = View.VISIBLE
                        ivContent.setImageResource(contentDrawable)
                    } else {
                        ivContent.visibility = View.GONE
                    }

                    //设置用户包含用户信息
                    if (containUserInfo) {
                        consUser.visibility = View.VISIBLE
                        tvName.text = userName
                        // Only a non-null portrait string is passed to ImageLoadHelper; otherwise
                        // ivPortrait keeps what the layout gives it.
                        userPortrait?.let { ImageLoadHelper.bindImageView(ivPortrait, it) }
                        // Uses the same string-first rule as the title, except that an empty
                        // description hides tvDes.
                        if (userDesStr.isNullOrEmpty()) {
                            if (userDesSpan.isNullOrEmpty()) {
                                tvDes.visibility = View.GONE
                            } else {
                                tvDes.visibility = View.VISIBLE
                                tvDes.text = userDesSpan
                            }
                        } else {
                            tvDes.visibility = View.VISIBLE
                            tvDes.text = userDesStr
                        }
                    } else {
                        consUser.visibility = View.GONE
                    }


                    //设置内容
                    tvContent.textSize = contentTextSize
                    tvContent.gravity = contentTextGravity
                    tvContent.setTextColor(contentColor)
                    // The content view is hidden when both the string and the Spanned are null or
                    // empty; for example, setContentText("") alone hides it.
                    if (contentStr.isNullOrEmpty()) {
                        if (contentSpan.isNullOrEmpty()) {
                            tvContent.visibility = View.GONE
                        } else {
                            tvContent.visibility = View.VISIBLE
                            tvContent.text = contentSpan
                        }
                    } else {
                        tvContent.visibility = View.VISIBLE
                        tvContent.text = contentStr
                    }
                } else {
                    consContent.removeAllViews()
                    consContent.addView(contentView)
                }


                //设置按钮
                if (positiveText.isNullOrEmpty()) {
                    tvPositive.visibility = View.GONE
                } else {
                    tvPositive.visibility = View.VISIBLE
                    tvPositive.text = positiveText
                    tvPositive.setTextColor(positiveTextColor)
                    tvPositive.setOnClickListener {
                        dialog.dismiss()
                        positiveClickListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                    }
                }

                if (negativeText.isNullOrEmpty()) {
                    tvNegative.visibility = View.GONE
                } else {
                    tvNegative.visibility = View.VISIBLE
                    tvNegative.text = negativeText
                    tvNegative.setTextColor(negativeTextColor)
                    tvNegative.setOnClickListener {
                        dialog.dismiss()
                        negativeClickListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                    }
                }

                // The close icon reports BUTTON_NEUTRAL to its listener.
                if (enableCloseIcon) {
                    tvClose.visibility = View.VISIBLE
                    tvClose.setOnClickListener {
                        dialog.dismiss()
                        closeClickListener?.onClick(dialog, DialogInterface.BUTTON_NEUTRAL)
                    }
                } else {
                    tvClose.visibility = View.GONE
                }
                dialog.setContentView(layout)
                // setCancelable must run first, because Dialog.setCanceledOnTouchOutside(true)
                // also makes the dialog cancelable again. Passing true only while canClose is true
                // stops that. Worked cases: canClose false with canOutsideClose true gives false
                // for both; canClose true with canOutsideClose false lets the back key cancel the
                // dialog but not an outside touch.
                dialog.setCancelable(canClose)
                dialog.setCanceledOnTouchOutside(if (canClose) canOutsideClose else canClose)
                return dialog
            }
            return null
        }

    }
}
