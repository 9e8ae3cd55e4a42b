/*
 * Same structure as the common-user list, but it uses RecommendUserViewModel and the
 * recommend_friend title. The user id travels through the fragment arguments into the view model.
 * The base class's paging calls are forwarded to that view model, and non-null results are handed
 * to bindDataResult.
 */
package com.renrilin.friend.message.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renrilin.friend.common.widget.ActionBarView
import com.renrilin.friend.message.R
import com.renrilin.friend.message.viewmodel.RecommendUserViewModel

class ChatRecommendUserListFragment : BaseChatRecommendUserListFragment() {

    companion object {
        const val KEY_USER_ID = "user_id"

        fun createFragment(
            userId: Long
        ): ChatRecommendUserListFragment {
            val fragment = ChatRecommendUserListFragment()
            val bundle = Bundle().apply {
                putLong(KEY_USER_ID, userId)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var viewModel: RecommendUserViewModel


    override fun initActionBar(actionBarView: ActionBarView) {
        actionBarView.setTitle(getString(R.string.recommend_friend))
    }

    /**
     * This relies on onViewCreated having already assigned viewModel, otherwise the lateinit
     * access fails.
     */
    override fun loadFistPage() {
        viewModel.loadFistPage()
    }

    override fun loadNextPage() {
        viewModel.loadNextPage()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.system_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This yields null when the fragment has no arguments and 0 when the key is missing, and
        // that value is handed to the view model unchanged.
        val userId = arguments?.getLong(KEY_USER_ID, 0L)

        // After recreation, get returns the retained instance, so any id read afterwards does not
        // replace the one it was built with.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return RecommendUserViewModel(userId) as T
            }

        }).get(RecommendUserViewModel::class.java)

        observers()
    }

    private fun observers() {
        // The observer follows the view's lifecycle rather than the fragment's, and null emissions
        // are dropped before binding.
        viewModel.resultLiveData.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                bindDataResult(it.dataList, it.isFirstPage, it.hasNext())
            }
        })
    }

}
