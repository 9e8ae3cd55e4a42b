/*
 * Shows the settings screen as a vertical list of menu rows, each built as a Setting record with
 * its own click callback and drawn by SettingAdapter's ItemHolder. onCreate starts a version
 * check, sets up the view model and views, then builds the rows with update(). If the check later
 * reports a new version, update() runs again so the About row shows its badge. Uploading logs and
 * logging out both show a loading dialog, which is dismissed when the view model answers through
 * the uploadLog callback or the logout LiveData.
 */
package com.renrilin.friend.setting.ui

import android.app.AlertDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.renrilin.friend.common.arouter.user.IUserService
import com.renrilin.friend.common.arouter.user.UserRouter
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.helper.WebSiteUrlHelper
import com.renrilin.friend.common.widget.ActionBarView
import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter
import com.renrilin.friend.setting.R
import com.renrilin.friend.setting.helper.UpdateHelper
import com.renrilin.friend.setting.viewmodel.SettingViewModel
import com.renrilin.widget.LoadingProgressDialog
import com.renrilin.widget.MyToast
import com.renrilin.widget.RecyclerViewHolder

@Route(path = "/setting/setting")
class SettingActivity : BaseActivity() {
    private lateinit var mActionBarView: ActionBarView
    private lateinit var recyclerView : RecyclerView

    private var settingAdapter : SettingAdapter ?= null

    /**
     * Backing list for the adapter; update() clears and refills it on every call.
     */
    private val menuItemList = ArrayList<Setting>()

    /**
     * Set only by the version-check callback; update() reads it to pick the About row's subtitle
     * and red-point visibility.
     */
    private var hasNewVersion = false

    private lateinit var viewModel: SettingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_activity)

        ARouter.getInstance().inject(this)


        // A null or false result changes nothing; only true sets the flag and rebuilds the list.
        UpdateHelper.checkHasNewVersion {
            it?.let {
                if (it) {
                    hasNewVersion = true
                    update()
                }
            }
        }

        // update() needs recyclerView and settingAdapter from initView(), and its row callbacks
        // use viewModel, so these run in this order.
        initViewModel()
        initView()
        update()
    }

    private fun initViewModel() {
        // The factory always returns a new no-argument SettingViewModel, whatever modelClass asks
        // for; the cast to T is unchecked.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory{
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return SettingViewModel() as T
            }

        }).get(SettingViewModel::class.java)

        // 监视 liveData
        observerModel()
    }

    private fun observerModel() {
        // The loading dialog is dismissed for any value, but only true calls exitUserLogin on the
        // user service that ARouter finds; if none is found, the safe call does nothing.
        viewModel.logout.observe(this, Observer {
            LoadingProgressDialog.dismissDialog()
            if (it == true) {
                ARouter.getInstance().navigation(IUserService::class.java)?.exitUserLogin()
            }
        })
    }

    private fun initView() {
        mActionBarView = findViewById(R.id.actionBarView)
        mActionBarView.setTitle(getString(R.string.setting))
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter is created here but attached to recyclerView only in update().
        settingAdapter = SettingAdapter()
    }

    private fun update() {

        // Clearing first stops a second call, from the version check, from adding the rows twice.
        menuItemList.clear()

        // Arguments in order: title, subtitle, portrait, red-point visibility, top margin in
        // pixels (null means no margin change), then the click callback.
        menuItemList.add(Setting(getString(R.string.modify_info), "", "", View.GONE, null) {
            UserRouter.goModifyInfoActivity()
        })

        menuItemList.add(
            Setting(
                getString(R.string.secret_set),
                "",
                "",
                View.GONE,
                null
            ) {
                startActivity(Intent(this, SecretSetActivity::class.java))
            }
        )

        menuItemList.add(
            Setting(
                getString(R.string.screen_list),
                "",
                "",
                View.GONE,
                null
            ) {
                startActivity(Intent(this, ScreenListActivity::class.java))
            }
        )

        // The 15 dp top margin sets this row apart from the ones above it; the logout row uses the
        // same margin.
        menuItemList.add(
            Setting(
                getString(R.string.feed_back),
                "",
                "",
                View.GONE,
                ScreenHelper.dp2px(15)
            ) {
                // The page address is the current site base followed by "/feedback/index".
                UserRouter.goWebView(WebSiteUrlHelper.currentWebSiteUrl + "/feedback/index", getString(R.string.feed_back))
            }
        )

        // With hasNewVersion true, the subtitle is the has_upload text and the red point is
        // VISIBLE; otherwise the subtitle is empty and the red point is GONE.
        menuItemList.add(
            Setting(
                getString(R.string.about),
                if (hasNewVersion) getString(R.string.has_upload) else "",
                "",
                if (hasNewVersion) View.VISIBLE else View.GONE,
                null
            ) {
                startActivity(Intent(this, AboutActivity::class.java))
            }
        )

        menuItemList.add(
            Setting(
                getString(R.string.post_log),
                "",
                "",
                View.GONE,
                null
            ) {
                // The loading dialog stays up until uploadLog calls back; the callback dismisses
                // it and shows the message it gets as a toast.
                LoadingProgressDialog.show(this)
                viewModel.uploadLog {
                    LoadingProgressDialog.dismissDialog()
                    MyToast.showMsg(it)
                }
            }
        )

        menuItemList.add(
            Setting(
                getString(R.string.logout),
                "",
                "",
                View.GONE,
                ScreenHelper.dp2px(15)
            ) {
                // Only the positive button starts the logout. The result arrives through
                // viewModel.logout, which observerModel watches, and that is where the loading
                // dialog opened below is dismissed.
                val dialog = AlertDialog.Builder(this)
                    .setTitle(getString(R.string.logout))
                    .setMessage(getString(R.string.logoutTip))
                    .setPositiveButton(getString(R.string.confirm),
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog?.dismiss()
                            LoadingProgressDialog.show(this)
                            viewModel.logout()
                        })
                    .setNegativeButton(getString(R.string.cancel),
                        DialogInterface.OnClickListener { dialog, which ->  dialog?.dismiss() }
                    ).create()

                dialog.show()
            }
        )

        // Old rows are removed before the new list is added, and then the adapter is assigned to
        // recyclerView.
        settingAdapter?.removeItemViews()
        settingAdapter?.addItemDataList(menuItemList)
        recyclerView.adapter = settingAdapter
    }


    /**
     * Data for one row: redshow is a View visibility constant for the red point, and difMargin is
     * a top margin in pixels.
     */
    data class Setting(

        var content: String = "",
        var subContent: String = "",
        var portrait: String = "",
        var redshow: Int?,
        var difMargin: Int?,
        var clickListener: ((Setting) -> Unit)?
    )

    /**
     * Every row uses the same ItemHolder layout, setting_item.
     */
    class SettingAdapter : ListRecyclerViewAdapter() {
        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return ItemHolder(viewGroup)
        }

        inner class ItemHolder(viewGroup: ViewGroup?) : RecyclerViewHolder<Setting>(viewGroup, R.layout.setting_item) {
            private val content: TextView = itemView.findViewById(R.id.content)
            private val sub_content: TextView = itemView.findViewById(R.id.sub_content)
            private val redpoint: TextView = itemView.findViewById(R.id.redpoint)

            /**
             * A null setting leaves the holder's views as they were.
             */
            override fun onBind(setting: Setting?) {
                setting?.let { item ->
                    content.text = item.content
                    sub_content.text = item.subContent
                    // A null redshow keeps the red point's current visibility.
                    item.redshow?.let { it1 -> redpoint.visibility = it1 }
                    item.difMargin?.let{
                        // Builds new margin params from the current ones, keeping width and
                        // height, with the top margin set and the other three margins set to zero.
                        val lp: ViewGroup.LayoutParams = itemView.getLayoutParams()
                        val params: ViewGroup.MarginLayoutParams = ViewGroup.MarginLayoutParams(lp)
                        params.setMargins(0,it,0,0)
                        itemView.layoutParams = params
                    }
                    // The click hands the row's own Setting to its callback; a null callback makes
                    // the click do nothing.
                    itemView.setOnClickListener {
                        item.clickListener?.invoke(item)
                    }
                }
            }

        }

    }
}
