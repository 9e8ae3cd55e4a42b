/*
 * An introduce list for the user whose id IUserService returns, with add, edit and hide controls
 * all driven by one argument flag. initData reads the flag before super.initData runs, so the
 * overrides below already see it when the base class sets up. Liked counts are always shown, and a
 * statistics event is recorded once the view is created.
 */
package com.renrilin.friend.friend.ui.home

import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.renrilin.friend.common.arouter.user.IUserService
import com.renrilin.friend.common.helper.StatisticsHelper
import com.renrilin.friend.friend.R

/**
 * 我的 Introduce 列表
 */
class MyIntroduceListFragment : BaseUserIntroduceListFragment() {

    companion object {
        private const val KEY_ALLOW_ADD_AND_HIDE_INTRODUCE = "key_allow_add_and_hide_introduce"
        fun createMyIntroduceListFragment(needShowAddAndHideIntroduce: Boolean): BaseUserIntroduceListFragment {
            val args = Bundle()
            // A null user id is stored as 0.
            args.putLong("USER_ID", user.getUserId() ?: 0)
            args.putBoolean(KEY_ALLOW_ADD_AND_HIDE_INTRODUCE, needShowAddAndHideIntroduce)
            val fragment = MyIntroduceListFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Looked up through ARouter once, when the companion object is first initialized, and
         * shared by every call to the factory.
         */
        private val user: IUserService = ARouter.getInstance().navigation(IUserService::class.java)
    }

    /**
     * Stays null until initData runs; null arguments also leave it null, and every override reads
     * null as false.
     */
    private var allowAddAndHideIntroduce: Boolean? = null

    override fun initData() {
        // Read before super.initData so the base class already sees the flag during its own setup.
        allowAddAndHideIntroduce = arguments?.getBoolean(KEY_ALLOW_ADD_AND_HIDE_INTRODUCE)
        super.initData()
    }

    override fun getAddIntroduceHint(): String {
        return getString(R.string.let_others_know_you_more)
    }

    override fun getHiddenTextRemind(): String {
        return getString(R.string.introduce_has_hidden_by_me_remind)
    }

    override fun needShowAddIntroduceLayout(): Boolean {
        return allowAddAndHideIntroduce ?: false
    }

    override fun needShowEditIntroduceButton(): Boolean {
        return allowAddAndHideIntroduce ?: false
    }

    override fun needShowHideIntroduceButton(): Boolean {
        return allowAddAndHideIntroduce ?: false
    }

    /**
     * Always true, whatever the flag says.
     */
    override fun needShowLikedNumber(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatisticsHelper.addEvent("profile-me-introduce")
    }
}
