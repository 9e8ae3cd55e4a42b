package com.renrilin.friend.common.widget

import android.content.Context
import android.util.AttributeSet

import com.makeramen.roundedimageview.RoundedImageView

/**
 * An image cell of GridPictureAdapter; its corners are rounded with setCornerRadius.
 */
class GridImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RoundedImageView(context, attrs, defStyleAttr)
