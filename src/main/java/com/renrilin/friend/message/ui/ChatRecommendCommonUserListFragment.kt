/*
 * Shows the paged list for the user id given in its arguments, using RecommendCommonUserViewModel
 * as the data source. createFragment stores the id in the arguments. onViewCreated reads the id
 * back, builds the view model and starts observing it. The paging hooks forward to the view model,
 * and each non-null result is passed to bindDataResult. Because viewModel is lateinit, calling
 * either paging hook before onViewCreated throws UninitializedPropertyAccessException.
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
import com.renrilin.friend.message.viewmodel.RecommendCommonUserViewModel

class ChatRecommendCommonUserListFragment : BaseChatRecommendUserListFragment() {

    companion object {
        const val KEY_USER_ID = "user_id"

        fun createFragment(
            userId: Long
        ): ChatRecommendCommonUserListFragment {
            val fragment = ChatRecommendCommonUserListFragment()
            val bundle = Bundle().apply {
                putLong(KEY_USER_ID, userId)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var viewModel: RecommendCommonUserViewModel

    override fun initActionBar(actionBarView: ActionBarView) {
        actionBarView.setTitle(getString(R.string.common_friend))
    }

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

        // If there are no arguments, userId is null; if the key is absent, it is 0.
        val userId = arguments?.getLong(KEY_USER_ID, 0L)

        // The provider is scoped to this fragment, so get reuses an existing instance and the
        // factory only runs when none exists yet. The factory ignores modelClass, so it can only
        // build this one view model type.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return RecommendCommonUserViewModel(userId) as T
            }

        }).get(RecommendCommonUserViewModel::class.java)

        observers()
    }

    private fun observers() {
        // Binding to viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view does not get two observers.
        viewModel.resultLiveData.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                bindDataResult(it.dataList, it.isFirstPage, it.hasNext())
            }
        })
    }

}
