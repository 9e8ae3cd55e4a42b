/*
 * Shows the introductions on a first-degree friend's profile and logs a statistics event when the
 * view is created. It always offers the add-introduction layout and never the hide button.
 */
package com.renrilin.friend.friend.ui.home

import android.os.Bundle
import android.view.View
import com.renrilin.friend.common.emnu.GenderType
import com.renrilin.friend.common.helper.SexHelper
import com.renrilin.friend.common.helper.StatisticsHelper
import com.renrilin.friend.friend.R

class FirstDegreeFriendIntroduceListFragment : BaseUserIntroduceListFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatisticsHelper.addEvent("profile-1-introduce")
    }

    override fun needShowAddIntroduceLayout(): Boolean = true

    override fun getAddIntroduceHint(): String {
        // One pronoun, chosen from the owner's sex, fills both placeholders; a null owner or sex
        // falls back to GenderType.UNKNOWN.
        return getString(R.string.let_others_know_ta_more,
                SexHelper.getTaBySex(ownerUser?.sex ?: GenderType.UNKNOWN.sex),
                SexHelper.getTaBySex(ownerUser?.sex ?: GenderType.UNKNOWN.sex))
    }

    override fun getHiddenTextRemind(): String {
        return getString(R.string.introduce_has_hidden_by_host_remind)
    }

    override fun needShowHideIntroduceButton(): Boolean {
        return false
    }

    companion object {

        /**
         * The id is non-null here, so it is stored as given under "USER_ID" with no 0 fallback.
         */
        fun createIntroduceListFragment(userId: Long): BaseUserIntroduceListFragment {
            val args = Bundle()
            args.putLong("USER_ID", userId)
            val fragment = FirstDegreeFriendIntroduceListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
