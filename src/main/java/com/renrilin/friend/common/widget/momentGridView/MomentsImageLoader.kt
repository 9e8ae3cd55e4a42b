package com.renrilin.friend.common.widget.momentGridView

import android.content.Context
import android.widget.ImageView

open class MomentsImageLoader<T> {
    
   open fun displayImage(context: Context?, imageView: ImageView, url: T?){}

   open fun onItemImageClick(context: Context?, parent: MomentsGridView<T>, imageView: ImageView, index: Int, list: List<T>?) {}

   /**
    * Not open, so subclasses cannot override it, and long presses reach only this empty body.
    */
   fun onItemImageLongClick(context: Context?, parent: MomentsGridView<T>, imageView: ImageView, index: Int, list: List<T>?) {}
}
