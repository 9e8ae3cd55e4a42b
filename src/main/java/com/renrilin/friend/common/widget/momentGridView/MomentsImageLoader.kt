package com.renrilin.friend.common.widget.momentGridView

import android.content.Context
import android.widget.ImageView

open class MomentsImageLoader<T> {
    
   open fun displayImage(context: Context?, imageView: ImageView, url: T?){}

   open fun onItemImageClick(context: Context?, parent: MomentsGridView<T>, imageView: ImageView, index: Int, list: List<T>?) {}

   /**
    * Open, so subclasses can override it; by default long presses reach only this empty body.
    */
   open fun onItemImageLongClick(context: Context?, parent: MomentsGridView<T>, imageView: ImageView, index: Int, list: List<T>?) {}
}
