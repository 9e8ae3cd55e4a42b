/*
 * An introduce list for another user, whose id arrives as "USER_ID" in the arguments. It switches
 * off the add layout and the hide button and returns empty strings for the add hint and the
 * hidden-text reminder. After the first page loads, an empty-state label is shown only when that
 * page had no data. A statistics event is recorded when the view is created.
 */
package com.renrilin.friend.friend.ui.home

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.renrilin.friend.common.helper.StatisticsHelper
import com.renrilin.friend.friend.R

class SecondDegreeFriendIntroduceListFragment : BaseUserIntroduceListFragment() {

    companion object {
        fun createIntroduceListFragment(userId: Long): BaseUserIntroduceListFragment {
            val args = Bundle()
            args.putLong("USER_ID", userId)
            val fragment = SecondDegreeFriendIntroduceListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getAddIntroduceHint(): String {
        return ""
    }

    override fun getHiddenTextRemind(): String {
        return ""
    }

    override fun needShowAddIntroduceLayout(): Boolean {
        return false
    }

    override fun needShowHideIntroduceButton(): Boolean {
        return false
    }

    override fun onLoadFirstPageSuccess(dataEmpty: Boolean) {
        super.onLoadFirstPageSuccess(dataEmpty)
        // view!! assumes the callback only comes while the fragment's view exists. The label is
        // shown for an empty first page and hidden otherwise.
        view!!.findViewById<TextView>(R.id.textEmpty).apply {
            visibility = if (dataEmpty) View.VISIBLE else View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatisticsHelper.addEvent("profile-2-introduce")
    }
}
