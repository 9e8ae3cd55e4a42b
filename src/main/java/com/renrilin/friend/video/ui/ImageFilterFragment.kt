/*
 * Builds the list of colour-matrix filters shown as thumbnails, binds each row with its matrix
 * applied to a preview image, and tracks which row is selected. A tap on a row goes through
 * onItemClick, which records the position in currentPosition, asks the base class to refresh that
 * row and posts an AddFilterImageEvent carrying the row's matrix, or null for the unfiltered
 * entry. Rows read currentPosition while binding, so the selection mark follows the latest tap.
 */
package com.renrilin.friend.video.ui

import android.graphics.ColorMatrixColorFilter
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.martin.matrix.CustomColorFilter
import com.renrilin.friend.video.R
import com.renrilin.friend.video.event.AddFilterImageEvent
import com.renrilin.widget.RecyclerViewHolder

import kotlinx.android.synthetic.main.filter_layout.view.*

import org.greenrobot.eventbus.EventBus

class ImageFilterFragment : BaseVideoFilterFragment<ImageFilterData>() {

    /**
     * Backing list for the filter rows; getFilterDataList fills it and returns this same instance.
     */
    private val filterList = mutableListOf<ImageFilterData>()
    /**
     * Index of the selected row; starting at 0 marks the first, unfiltered entry as selected
     * before any tap.
     */
    private var currentPosition: Int = 0

    override fun getFilterDataList(): List<ImageFilterData> {
        // The first entry has no matrix, so its thumbnail is drawn as is and choosing it posts a
        // null matrix. All twenty entries share the same drawable and differ only in label and
        // matrix.
        filterList.add(ImageFilterData(R.drawable.orginal, getString(R.string.image_filter_original), null))
        filterList.add(ImageFilterData(R.drawable.orginal, getString(R.string.image_filter_heibai), CustomColorFilter.colormatrix_heibai))
        filterList.add(ImageFilterData(R.drawable.orginal, getString(R.string.image_filter_huajiu), CustomColorFilter.colormatrix_huajiu))
        filterList.add(ImageFilterData(R.drawable.orginal, getString(R.string.image_filter_gete), CustomColorFilter.colormatrix_gete))
        filterList.add(ImageFilterData(R.drawable.orginal, getString(R.string.image_filter_danya), CustomColorFilter.colormatrix_danya))
        filterList.add(ImageFilterData(R.drawable.orginal, getString(R.string.image_filter_landiao), CustomColorFilter.colormatrix_landiao))
        filterList.add(ImageFilterData(R.drawable.orginal, getString(R.string.image_filter_guangyun), CustomColorFilter.colormatrix_guangyun))
        filterList.add(ImageFilterData(R.drawable.orginal, getString(R.string.image_filter_menghuan), CustomColorFilter.colormatrix_menghuan))
        filterList.add(ImageFilterData(R.drawable.orginal, getString(R.string.image_filter_jiuhong), CustomColorFilter.colormatrix_jiuhong))
        filterList.add(ImageFilterData(R.drawable.orginal, getString(R.string.image_filter_fanse), CustomColorFilter.colormatrix_fanse))
        filterList.add(ImageFilterData(R.drawable.orginal, getString(R.string.image_filter_huguang), CustomColorFilter.colormatrix_huguang))
        filterList.add(ImageFilterData(R.drawable.orginal, getString(R.string.image_filter_hepian), CustomColorFilter.colormatrix_hepian))
        filterList.add(ImageFilterData(R.drawable.orginal, getString(R.string.image_filter_fugu), CustomColorFilter.colormatrix_fugu))
        filterList.add(ImageFilterData(R.drawable.orginal, getString(R.string.image_filter_huan_huang), CustomColorFilter.colormatrix_huan_huang))
        filterList.add(ImageFilterData(R.drawable.orginal, getString(R.string.image_filter_chuan_tong), CustomColorFilter.colormatrix_chuan_tong))
        filterList.add(ImageFilterData(R.drawable.orginal, getString(R.string.image_filter_jiao_pian), CustomColorFilter.colormatrix_jiao_pian))
        filterList.add(ImageFilterData(R.drawable.orginal, getString(R.string.image_filter_ruise), CustomColorFilter.colormatrix_ruise))
        filterList.add(ImageFilterData(R.drawable.orginal, getString(R.string.image_filter_qingning), CustomColorFilter.colormatrix_qingning))
        filterList.add(ImageFilterData(R.drawable.orginal, getString(R.string.image_filter_langman), CustomColorFilter.colormatrix_langman))
        filterList.add(ImageFilterData(R.drawable.orginal, getString(R.string.image_filter_yese), CustomColorFilter.colormatrix_yese))
        return filterList
    }

    override fun createItemHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
        return ListItemHolder(viewGroup)
    }

    /**
     * Inner so that rows can read currentPosition and call onItemClick on this fragment.
     */
    inner class ListItemHolder(viewGroup: ViewGroup?) :
        RecyclerViewHolder<ImageFilterData>(viewGroup, R.layout.filter_layout) {
        override fun onBind(item: ImageFilterData?) {
            // A null item leaves the row unbound.
            item?.let {
                itemView.textFilterName.text = it.name
                itemView.filterImage.setImageResource(it.resId)
                val colorMatrix = it.colorMatrix
                // Both branches set colorFilter because holders are reused; without the null
                // branch a recycled row would keep the previous row's tint.
                if (colorMatrix != null) {
                    itemView.filterImage.colorFilter = ColorMatrixColorFilter(colorMatrix)
                } else {
                    itemView.filterImage.colorFilter = null
                }
                // Only the row whose adapterPosition equals currentPosition shows the tint icon;
                // setting GONE in the other branch clears the icon on reused holders.
                if (currentPosition == adapterPosition) {
                    itemView.iconFilterTint.visibility = View.VISIBLE
                } else {
                    itemView.iconFilterTint.visibility = View.GONE
                }
                itemView.setOnClickListener {
                    // Reads adapterPosition when the tap happens, not when the row was bound.
                    onItemClick(adapterPosition, item)
                }
            }
        }
    }

    fun onItemClick(position: Int, data: ImageFilterData) {
        currentPosition = position
        notifyDataSetChanged(position)
        // The event carries the tapped entry's matrix as is, which is null for the first entry.
        EventBus.getDefault().post(AddFilterImageEvent(data.colorMatrix))
    }

}
