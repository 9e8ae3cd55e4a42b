/*
 * Lists the find-person tags in a three-column grid and opens the publish page for the tag that is
 * tapped. onCreate reads the anonymous flag from the intent, attaches the observers and then asks
 * the view model for the essential data. That LiveData fills the adapter and is kept in
 * essentialData, whose mask name and validity list go to the publish page along with the tag. The
 * publish page is started for a result, and a RESULT_OK under REQUEST_CODE_PUBLISH closes this
 * page as well.
 */
package com.renrilin.friend.friend.ui

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView

import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.helper.ClickHelper
import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.FindPersonEssentialData
import com.renrilin.friend.friend.api.FindPersonTagData
import com.renrilin.friend.friend.ui.youyou.PublishFindPersonActivity
import com.renrilin.friend.friend.viewmodel.SelectFindPersonTagViewModel
import com.renrilin.widget.LoadingProgressDialog
import com.renrilin.widget.RecyclerViewHolder

import kotlinx.android.synthetic.main.activity_select_find_person_tag.*

/**
 * 发布找人：选择标签，然后进入编辑发布页
 */
class SelectFindPersonTagActivity : BaseActivity() {

    companion object {
        /**
         * Written by startActivity and read in onCreate, where a missing extra means false.
         */
        private const val KEY_IS_ANONYMOUS = "IS_ANONYMOUS"
        /**
         * Matched in onActivityResult so that only the publish page's result can close this page.
         */
        private const val REQUEST_CODE_PUBLISH = 101

        fun startActivity(context: Context, isAnonymous: Boolean) {
            val intent = Intent(context, SelectFindPersonTagActivity::class.java)
            intent.putExtra(KEY_IS_ANONYMOUS, isAnonymous)
            context.startActivity(intent)
        }
    }

    private val viewModel: SelectFindPersonTagViewModel by lazy { SelectFindPersonTagViewModel() }
    private val tagAdapter: TagAdapter by lazy { TagAdapter() }
    private var isAnonymous = false
    // Stays null until the first essential data arrives, so a tap before then passes a null mask
    // name and a null validity list.
    private var essentialData: FindPersonEssentialData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_find_person_tag)
        isAnonymous = intent.getBooleanExtra(KEY_IS_ANONYMOUS, false)
        actionBarView.setTitle(getString(R.string.select_find_person_tag))
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = tagAdapter
        observeViewModel()
        viewModel.getFindPersonEssentialData(isAnonymous)
    }

    private fun observeViewModel() {
        viewModel.handleLoadingProgressDialogVisible.observe(this, Observer {
            // A null value dismisses the dialog, the same as false.
            if (it == true) LoadingProgressDialog.show(this) else LoadingProgressDialog.dismissDialog()
        })
        viewModel.bindFindPersonEssentialData.observe(this, Observer { data ->
            data ?: return@Observer
            // Kept so that selectTag can pass its mask name and validity list on.
            essentialData = data
            // Each delivery replaces the whole list, so a repeated delivery does not duplicate the
            // tags.
            tagAdapter.clear()
            tagAdapter.addItemDataList(data.tags)
            tagAdapter.notifyDataSetChanged()
        })
    }

    private fun selectTag(tag: FindPersonTagData) {
        // Returns early when ClickHelper.isFastClick(500) reports a fast click, so repeated taps
        // do not open the publish page twice.
        if (ClickHelper.isFastClick(500)) return
        PublishFindPersonActivity.startActivityForResult(this, tag, isAnonymous, essentialData?.maskName,
                essentialData?.validityList, REQUEST_CODE_PUBLISH)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 发布成功后选择标签页也一起关闭
        if (requestCode == REQUEST_CODE_PUBLISH && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    inner class TagAdapter : ListRecyclerViewAdapter() {
        /**
         * Every row is a TagHolder, because the list holds only tags.
         */
        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder = TagHolder(viewGroup)
    }

    inner class TagHolder(viewGroup: ViewGroup?) : RecyclerViewHolder<FindPersonTagData>(viewGroup, R.layout.item_find_person_tag) {
        override fun onBind(tag: FindPersonTagData?) {
            tag ?: return
            itemView.findViewById<TextView>(R.id.textTagName).text = tag.tagName
            // The listener is set again on each bind, so a recycled row opens the tag it now
            // shows.
            itemView.setOnClickListener { selectTag(tag) }
        }
    }
}
