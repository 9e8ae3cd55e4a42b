/*
 * A homepage variant for the user's own page, built with an optional HomeTabType in its arguments.
 * It turns off video adding, introduce add/hide and the menu view, keeps a back button, and logs
 * the owner's user id and acc id once the view is created.
 */
package com.renrilin.friend.friend.ui.home

import android.os.Bundle
import android.view.View

import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.arouter.friend.HomeTabType

class MyHomepageFragment : HomepageFragment() {

    companion object {
        private val TAG = MyHomepageFragment::class.java.simpleName
        const val KEY_OPEN_MYSELF_SINGLE_HOMEPAGE = "openMySelfSingleHomepage"

        /**
         * The tab type is stored under "HomeTabType" only when given; null leaves the Bundle
         * empty.
         */
        fun createMyHomepageFragment(homeTabType: HomeTabType? = null): MyHomepageFragment {
            val args = Bundle()
            homeTabType?.let {
                args.putSerializable("HomeTabType", it)
            }
            val fragment = MyHomepageFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        YouYouLog.i(TAG, KEY_OPEN_MYSELF_SINGLE_HOMEPAGE, "userId: $ownerId accId: $ownerAccId")
    }

    override fun allowAddVideo(): Boolean {
        return false
    }

    override fun allowAddAndHideIntroduce(): Boolean {
        return false
    }

    override fun hasMenuView(): Boolean {
        return false
    }

    override fun hasBackButton(): Boolean {
        return true
    }

    /**
     * Overridden with an empty body, so this step does nothing here.
     */
    override fun initMarginBottom() {

    }
}
