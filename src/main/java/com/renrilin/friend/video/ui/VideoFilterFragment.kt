/*
 * Shows a row of selectable video filters and broadcasts the overlay bitmap for the chosen one.
 * getFilterDataList builds 17 thumbnail entries whose order lines up with FILTER_ARR shifted by
 * one, because entry 0 is the unfiltered original. Each ListItemHolder binds a thumbnail and a
 * name, shows the tick icon only on the row equal to currentPosition, and sends clicks to
 * onItemClick. onItemClick records the position, decodes the matching overlay, refreshes the list
 * and posts an AddVideoFilterEvent on the default EventBus. currentPosition is the state that
 * binding and clicking share.
 */
package com.renrilin.friend.video.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.renrilin.friend.video.R
import com.renrilin.friend.video.event.AddVideoFilterEvent
import com.renrilin.widget.IconFontTextView
import com.renrilin.widget.RecyclerViewHolder

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus

class VideoFilterFragment : BaseVideoFilterFragment<VideoFilterFragment.FilterData>() {

    /**
     * Index of the selected row. It starts at 0, so the original, unfiltered entry is ticked until
     * the user picks another.
     */
    private var currentPosition = 0

    /**
     * One backing list is reused across calls, so every call returns the same instance.
     */
    private val filterList = mutableListOf<FilterData>()

    override fun getFilterDataList(): MutableList<FilterData> {
        // Cleared first, so calling this again rebuilds 17 entries instead of appending
        // duplicates.
        filterList.clear()
        filterList.add(FilterData(resId = R.drawable.orginal, name = getString(R.string.tc_static_filter_fragment_original)))
        filterList.add(FilterData(resId = R.drawable.biaozhun, name = getString(R.string.tc_static_filter_fragment_standard)))
        filterList.add(FilterData(resId = R.drawable.yinghong, name = getString(R.string.tc_static_filter_fragment_cheery)))
        filterList.add(FilterData(resId = R.drawable.yunshang, name = getString(R.string.tc_static_filter_fragment_cloud)))
        filterList.add(FilterData(resId = R.drawable.chunzhen, name = getString(R.string.tc_static_filter_fragment_pure)))
        filterList.add(FilterData(resId = R.drawable.bailan, name = getString(R.string.tc_static_filter_fragment_orchid)))
        filterList.add(FilterData(resId = R.drawable.yuanqi, name = getString(R.string.tc_static_filter_fragment_vitality)))
        filterList.add(FilterData(resId = R.drawable.chaotuo, name = getString(R.string.tc_static_filter_fragment_super)))
        filterList.add(FilterData(resId = R.drawable.xiangfen, name = getString(R.string.tc_static_filter_fragment_fragrance)))
        filterList.add(FilterData(resId = R.drawable.langman, name = getString(R.string.tc_static_filter_fragment_romantic)))
        filterList.add(FilterData(resId = R.drawable.qingxin, name = getString(R.string.tc_static_filter_fragment_fresh)))
        filterList.add(FilterData(resId = R.drawable.weimei, name = getString(R.string.tc_static_filter_fragment_beautiful)))
        filterList.add(FilterData(resId = R.drawable.fennen, name = getString(R.string.tc_static_filter_fragment_pink)))
        filterList.add(FilterData(resId = R.drawable.huaijiu, name = getString(R.string.tc_static_filter_fragment_reminiscence)))
        filterList.add(FilterData(resId = R.drawable.landiao, name = getString(R.string.tc_static_filter_fragment_blues)))
        filterList.add(FilterData(resId = R.drawable.qingliang, name = getString(R.string.tc_static_filter_fragment_cool)))
        filterList.add(FilterData(resId = R.drawable.rixi, name = getString(R.string.tc_static_filter_fragment_Japanese)))
        return filterList
    }

    private fun onItemClick(position: Int) {
        currentPosition = position
        var bmp: Bitmap? = null
        // Position 0 is the original image without a filter overlay
        if (position != 0) {
            // The index shifts by one because FILTER_ARR has no entry for the original: position 1
            // (standard) reads FILTER_ARR[0], and position 16 reads FILTER_ARR[15].
            bmp = BitmapFactory.decodeResource(resources, FILTER_ARR[position - 1])
        }
        notifyDataSetChanged(position)
        // Subscribers get a null bitmap for the original and a freshly decoded one for any other
        // position.
        EventBus.getDefault().post(AddVideoFilterEvent(bmp))
    }

    override fun createItemHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
        return ListItemHolder(viewGroup)
    }

    inner class ListItemHolder(viewGroup: ViewGroup?) : RecyclerViewHolder<FilterData>(viewGroup, R.layout.filter_layout) {

        override fun onBind(item: FilterData?) {
            item?.let {
                itemView.findViewById<TextView>(R.id.textFilterName).text = item.name
                item.resId?.let {
                    itemView.findViewById<CircleImageView>(R.id.filterImage).setImageResource(it)
                }

                // Both branches set visibility because holders are recycled. Without the else
                // branch, a reused row could keep an old tick.
                if (currentPosition == adapterPosition) {
                    itemView.findViewById<IconFontTextView>(R.id.iconFilterTint).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<IconFontTextView>(R.id.iconFilterTint).visibility = View.GONE
                }

                // adapterPosition is read when the click happens, not when the row is bound.
                itemView.setOnClickListener {
                    onItemClick(adapterPosition)
                }
            }
        }
    }

    /**
     * Both fields are nullable, and onBind leaves the image untouched when resId is null.
     */
    data class FilterData(var resId: Int? = null, var name: String? = null)

    companion object {
        /**
         * Holds the overlay drawables for positions 1 to 16, so it has one fewer entry than the
         * list from getFilterDataList.
         */
        private val FILTER_ARR = intArrayOf(
            R.drawable.filter_biaozhun,
            R.drawable.filter_yinghong,
            R.drawable.filter_yunshang,
            R.drawable.filter_chunzhen,
            R.drawable.filter_bailan,
            R.drawable.filter_yuanqi,
            R.drawable.filter_chaotuo,
            R.drawable.filter_xiangfen,
            R.drawable.filter_langman,
            R.drawable.filter_qingxin,
            R.drawable.filter_weimei,
            R.drawable.filter_fennen,
            R.drawable.filter_huaijiu,
            R.drawable.filter_landiao,
            R.drawable.filter_qingliang,
            R.drawable.filter_rixi)
    }
}
