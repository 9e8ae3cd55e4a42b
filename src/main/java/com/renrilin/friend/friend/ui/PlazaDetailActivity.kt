/*
 * Shows the detail page of one plaza post: the poster's header, the post's tagged title, its text
 * and an image grid. onCreate inflates the layout, sets up views, asks the view model to load the
 * post from the intent's POST_ID and ACC_ID extras, then observes the view model's detail. Each
 * emitted Recommend is drawn by renderHead and renderIntroduce. For another user's post, the more
 * icon opens three chained dialogs: report, then the five reasons, then a confirmation.
 */
package com.renrilin.friend.friend.ui

import android.app.AlertDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.renrilin.friend.common.arouter.friend.FriendRouter
import com.renrilin.friend.common.arouter.friend.HomeTabType
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.extension.getColorValue
import com.renrilin.friend.common.helper.ClickHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.helper.StringHelper
import com.renrilin.friend.common.helper.ViewHelper
import com.renrilin.friend.common.widget.GridDivider
import com.renrilin.friend.common.widget.RoundBackgroundColorSpan
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.Recommend
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.friend.api.ApiConstant
import com.renrilin.friend.friend.helper.UserInfoFormatHelper
import com.renrilin.friend.friend.ui.adapter.ImageGridAdapter
import com.renrilin.friend.friend.ui.holder.PlazaHolder
import com.renrilin.friend.friend.viewmodel.PlazaDetailViewModel
import kotlinx.android.synthetic.main.activity_plaza_detail.*

@Route(path = "/friend/findPersonDetail")
class PlazaDetailActivity : BaseActivity() {

    // Read from the intent in initData; a missing POST_ID extra becomes 0.
    private var postId: Long? = null
    private var ownerAccId: String? = null
    private val imageAdapter by lazy { ImageGridAdapter() }
    // Created lazily on first use in initData. The factory ignores modelClass and always builds a
    // PlazaDetailViewModel, which is why the unchecked cast is suppressed.
    private val viewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return PlazaDetailViewModel() as T
            }
        }).get(PlazaDetailViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initView, because the synthetic view properties only resolve once the
        // layout is inflated.
        setContentView(R.layout.activity_plaza_detail)
        initView()
        initData()
        observeViewModel()
    }

    private fun initView() {
        actionBarView.setTitle(getString(R.string.detail))
        // Three columns with a GridDivider between the images.
        imageRecyclerView.layoutManager = GridLayoutManager(this, 3)
        imageRecyclerView.addItemDecoration(GridDivider(this, 10, 0))
        imageRecyclerView.adapter = imageAdapter
        // Content block gets a gray_f5f6f9 fill and a 10dp corner radius converted to pixels.
        layoutContent.background = ViewHelper.buildDrawable(
            0,
            0,
            ContextCompat.getColor(this, R.color.gray_f5f6f9),
            ScreenHelper.dip2px(10.toFloat())
        )
    }

    private fun initData() {
        postId = intent.getLongExtra("POST_ID", 0)
        // start never puts ACC_ID, so this is null when the page is opened through start.
        ownerAccId = intent.getStringExtra("ACC_ID")
        viewModel.loadData(postId, ownerAccId)
    }

    private fun observeViewModel() {
        // Both render methods run again on every emission, so the click listeners are reattached
        // each time.
        viewModel.detail.observe(this, Observer {
            renderHead(it)
            renderIntroduce(it)
        })
    }

    private fun renderHead(data: Recommend?) {
        ImageLoadHelper.bindImageView(
            imagePortrait,
            PicResizeHelper.getItemAvatar(data?.avatar)
        )
        textName.text = data?.name
        textAgeSex.text = UserInfoFormatHelper.formatUserInfo(data?.age, data?.sex, data?.city)
        val time = data?.content?.createdTime
        // createdTime is multiplied by 1000 before it goes to the date helper; a null time leaves
        // the label empty.
        textTime.text = if (time != null) StringHelper.getDateToString(time * 1000) else ""
        imagePortrait.setOnClickListener {
            if (ClickHelper.isFastClick(500)) {
                return@setOnClickListener
            }
            val videoUrl = data?.comment?.video?.videoUrl
            // A comment with a non-empty video URL opens the user's home on the video tab;
            // otherwise it opens on the introduce tab.
            if (videoUrl.isNullOrEmpty()) {
                FriendRouter.goUserHome(data?.userId, HomeTabType.INTRODUCE)
            } else {
                FriendRouter.goUserHome(data?.userId, HomeTabType.VIDEO)
            }
        }
        // A null data also takes this branch, since null != 1.
        if (data?.isMine != 1) {
            iconMore.visibility = View.VISIBLE
            val nameList = mutableListOf<String>()
            // show at most three common friend names
            val maxSize = if ((data?.commonFriends?.list?.size ?: 0) > 3) 3 else {
                data?.commonFriends?.list?.size ?: 0
            }
            for (i in 0 until maxSize) {
                nameList.add(data?.commonFriends?.list?.get(i)?.nickName ?: "")
            }
            val allFriendNames = nameList.joinToString("、")
            val commonFriendCount = data?.commonFriends?.total ?: 0
            if (commonFriendCount > 0) {
                textFriendNames.visibility = View.VISIBLE
                textDes.visibility = View.VISIBLE
                textFriendNames.text = allFriendNames
                // The choice uses total, not list size. So total 7 with 3 listed names shows three
                // names plus the "more than three" text with 7.
                if (commonFriendCount > 3) {
                    textDes.text = getString(R.string.who_friends_number_more_three, commonFriendCount)
                } else {
                    textDes.text = getString(R.string.who_friends_number)
                }
            } else {
                textFriendNames.visibility = View.GONE
                textDes.visibility = View.GONE
            }
            // Anonymous posts replace the names with a count string, blank the description and
            // make the portrait unclickable. Visibility still follows the total check above.
            if (data?.isAnonymous == ApiConstant.CODE_ANONYMOUS) {
                textFriendNames.text = getString(R.string.common_friend_num, data?.commonFriends?.total)
                textDes.text = ""
                imagePortrait.setOnClickListener(null)
            }

            textFriendNames.setOnClickListener {
                // The anonymous check comes first, so tapping names on an anonymous post does
                // nothing and also skips the fast-click check.
                if (data?.isAnonymous == ApiConstant.CODE_ANONYMOUS || ClickHelper.isFastClick(500)) {
                    return@setOnClickListener
                }
                FriendRouter.goUserHome(data?.userId, HomeTabType.FRIEND)
            }
            iconMore.setOnClickListener {
                if (ClickHelper.isFastClick(500)) {
                    return@setOnClickListener
                }
                report()
            }
        } else {
            val postTime = data?.content?.expireTime
            // Days left are computed from expireTime against the current clock. The text is used
            // only when state is not EXPIRED, which shows has_expired instead.
            val validityDay = StringHelper.getValidityDay(postTime, System.currentTimeMillis())
            textFriendNames.visibility = View.VISIBLE
            textDes.visibility = View.GONE
            textFriendNames.text = if (data?.state == PlazaHolder.PostState.EXPIRED.state) {
                getString(R.string.has_expired)
            } else {
                getString(R.string.validity_day, validityDay)
            }
            iconMore.visibility = View.GONE
            // Clears any friend-list listener set by an earlier render of another user's post.
            textFriendNames.setOnClickListener(null)
        }
    }

    private fun renderIntroduce(data: Recommend?) {
        val tag = data?.content?.tagName ?: ""
        // Two spaces come before the tag and two after it. For tag "Food" the span range 0..6
        // covers "  Food", so the padding inside the rounded background is styled and the gap
        // before the title is not.
        val text = "  $tag  ${data?.content?.title}"
        val builder = SpannableStringBuilder(text)
        val backgroundColor = textTitle.getColorValue(R.color.cyan_85bec1)
        val textRadius = ScreenHelper.dp2px(9)
        builder.setSpan(
            RoundBackgroundColorSpan(backgroundColor, Color.WHITE, textRadius, 2),
            0,
            tag.length + 2,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Shrinks the same prefix to 70% so the tag badge reads smaller than the title.
        builder.setSpan(RelativeSizeSpan(0.7f), 0, tag.length + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        textTitle.text = builder
        textContent.text = data?.content?.text
        if (!data?.content?.images.isNullOrEmpty()) {
            imageRecyclerView.visibility = View.VISIBLE
            // Items are added to the adapter and the whole grid is refreshed; an empty or null
            // list hides the grid instead.
            imageAdapter.addItemDataList(data?.content?.images)
            imageAdapter.notifyDataSetChanged()
        } else {
            imageRecyclerView.visibility = View.GONE
        }
    }

    private fun report() {
        // A one-item menu. Choosing it closes this dialog before the reason list opens.
        val items = arrayOf(
            getString(R.string.report)
        )
        AlertDialog.Builder(this)
            .setItems(items) { dialog, _ ->
                dialog.dismiss()
                reportReason()
            }
            .create()
            .show()
    }

    private fun reportReason() {
        val items = arrayOf(
            getString(R.string.report_title1),
            getString(R.string.report_title2),
            getString(R.string.report_title3),
            getString(R.string.report_title4),
            getString(R.string.report_title5)
        )
        // Any of the five reasons leads to the same confirmation; the selected index is not used.
        AlertDialog.Builder(this)
            .setItems(items) { dialog, _ ->
                dialog.dismiss()
                reportResult()
            }
            .create()
            .show()
    }

    private fun reportResult() {
        // The final step of the report flow; its only button closes the dialog.
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.report_commit_title))
            .setMessage(getString(R.string.report_commit_content))
            .setPositiveButton(getString(R.string.got_it)) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
            .show()
    }

    companion object {

        fun start(context: Context?, postId: Long?) {
            // A null context returns without starting anything. Only POST_ID is passed here; the
            // Route path above is another way in.
            context ?: return
            val intent = Intent(context, PlazaDetailActivity::class.java)
            intent.putExtra("POST_ID", postId)
            context.startActivity(intent)
        }

    }
}
