/*
 * Shows a privacy screen with three yes/no rows (age, sex, location) loaded from a
 * SettingViewModel, and lets the user change each one. onCreate builds the view model and observes
 * privacyData, then requests the data, then creates the adapter. Each emission rebuilds
 * menuItemList into three Setting rows and refreshes the adapter. Tapping a row opens a yes/no
 * dialog, and a changed choice is sent through setPrivacy with only that row's field set. Turning
 * location on also stores the preference and requests location permission.
 */
package com.renrilin.friend.setting.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Permission
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.dialog.MultipleCheckBoxDialog
import com.renrilin.friend.common.manager.LocationManager
import com.renrilin.friend.common.widget.ActionBarView
import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter
import com.renrilin.friend.setting.R
import com.renrilin.friend.setting.SettingPreferences
import com.renrilin.friend.setting.api.SettingApi
import com.renrilin.friend.setting.viewmodel.SettingViewModel
import com.renrilin.widget.MyToast
import com.renrilin.widget.RecyclerViewHolder

@Route(path = "/setting/secretSet")
class SecretSetActivity : BaseActivity() {
    /**
     * Row type codes passed into showDialog so that updatePrivacy knows which field to send.
     */
    val SHOW_AGE = 1
    val SHOW_SEX = 2
    val SHOW_LOCATAL = 3
    /**
     * Values sent to setPrivacy: 0 for no and 1 for yes.
     */
    val NO_TYPE = 0
    val YES_TYPE = 1

    private lateinit var recyclerView: RecyclerView
    private lateinit var mActionBarView: ActionBarView

    /**
     * Shared by updateDate and the adapter, and cleared and refilled on every emission.
     */
    private val menuItemList = mutableListOf<Setting>()
    private var settingAdapter: SettingAdapter? = null

    private lateinit var viewModel: SettingViewModel

    /**
     * settingAdapter stays null until initView, so any updateDate call before then skips the
     * adapter through its safe calls. initView then adds whatever menuItemList holds at that
     * point.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_activity)
        initViewModel()
        initData()
        initView()
    }

    private fun initViewModel() {
        // The factory ignores modelClass and always builds a SettingViewModel.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory{
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return SettingViewModel() as T
            }

        }).get(SettingViewModel::class.java)

        observerModel()
    }

    private fun observerModel(){
        viewModel.privacyData.observe(this, Observer<SettingApi.GetPrivacyData> {
            // Null fields end up shown as yes, because of getShowString.
            updateDate(it!!.age, it.sex, it.location)
        })
    }

    private fun initView() {
        mActionBarView = findViewById(R.id.actionBarView)
        mActionBarView.setTitle(getString(R.string.secret_set))

        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)

        settingAdapter = SettingAdapter()
        settingAdapter!!.addItemDataList(menuItemList)
        recyclerView.adapter = settingAdapter
    }

    private fun initData(){
        viewModel.getPrivacy()
    }


    /**
     * Example: age 0, sex 1 and location null give "no", "yes", "yes". Each click lambda captures
     * the string shown at build time and uses it as the dialog's comparison value.
     */
    private fun updateDate(showAge: Int?, showSex: Int?, showLocal: Int?) {
        menuItemList.clear()
        var agestr = getShowString(showAge);
        var sexstr = getShowString(showSex);
        var localstr = getShowString(showLocal);

        menuItemList.add(Setting(getString(R.string.show_age), agestr, View.GONE,
                { showDialog(getString(R.string.show_age), SHOW_AGE, agestr) }))

        menuItemList.add(Setting(getString(R.string.show_sex), sexstr, View.GONE,
                { showDialog(getString(R.string.show_sex), SHOW_SEX, sexstr) }))

        menuItemList.add(Setting(getString(R.string.show_address), localstr, View.GONE,
                { showDialog(getString(R.string.show_address), SHOW_LOCATAL, localstr) }))

        // Removing the items first makes this call replace the adapter's rows instead of appending
        // three more.
        settingAdapter?.removeItemViews()
        settingAdapter?.addItemDataList(menuItemList)
        settingAdapter?.notifyDataSetChanged()
    }

    private fun showDialog(title: String, type: Int, defaultValue: String) {
        val dialog = MultipleCheckBoxDialog(this, title,
                listOf(getString(R.string.yes), getString(R.string.no)),
                { updateStr ->
                    if (updateStr != defaultValue) {
                        updatePrivacy(type, typeToValue(updateStr))
                    }
                })
        dialog.show()
    }

    private fun typeToValue(type: String): Int {
        // Any string other than the "no" resource maps to 1.
        return if (type == getString(R.string.no)) NO_TYPE else YES_TYPE
    }

    private fun updatePrivacy(type: Int, updateValue: Int) {
        if (type == SHOW_AGE) {
            // The setPrivacy arguments are age, sex and location, and null is passed for the two
            // that did not change.
            viewModel.setPrivacy(updateValue, null, null)
        } else if (type == SHOW_SEX) {
            viewModel.setPrivacy(null, updateValue, null)
        } else if (type == SHOW_LOCATAL) {
            viewModel.setPrivacy(null, null, updateValue)
            // The preference is set to true before the permission prompt, so it stays true even if
            // permission is denied. A denial only shows a toast asking the user to allow location
            // authorization.
            if (updateValue == YES_TYPE) {//当前开启
                SettingPreferences.userLocationPermission = true
                AndPermission.with(this)
                        .runtime()
                        .permission(Permission.Group.LOCATION)
                        .onGranted(Action { perssion -> (LocationManager.startLocation()) })
                        .onDenied(Action { MyToast.showMsg("请允许地址授权") })
                        .start()
            } else {//当前已关闭
                SettingPreferences.userLocationPermission = false
            }
        }
    }

    private fun getShowString(value: Int?) :String{
        var str:String
        // Only 0 is shown as no. Null and any other value, such as 2, show as yes.
        if (value == null || value != NO_TYPE){
            str = getString(R.string.yes)
        }else {
            str = getString(R.string.no)
        }
        return str
    }

    /**
     * Creates one ItemHolder per row, inflated from setting_item.
     */
    class SettingAdapter : ListRecyclerViewAdapter() {
        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return ItemHolder(viewGroup)
        }

        inner class ItemHolder(viewGroup: ViewGroup?) : RecyclerViewHolder<Setting>(viewGroup, R.layout.setting_item) {
            private val content = findViewById<TextView>(R.id.content)
            private val sub_content = findViewById<TextView>(R.id.sub_content)
            private val redpoint = findViewById<TextView>(R.id.redpoint)
            override fun onBind(data: Setting?) {
                if (data != null) {
                    content.text = data.content
                    sub_content.text = data.subContent
                    // redshow is a View visibility constant, and null leaves the red point
                    // unchanged. Every row built in updateDate passes GONE.
                    data.redshow?.let {
                        redpoint.visibility = it
                    }
                    // The listener receives its own Setting, which the lambdas built in updateDate
                    // ignore.
                    itemView.setOnClickListener { data.clickListener?.invoke(data) }
                }
            }
        }
    }

    /**
     * One row: its title, the current yes/no text, the red point's visibility and the click
     * handler.
     */
    data class Setting(
            var content: String = "",
            var subContent: String = "",
            var redshow: Int?,
            var clickListener: ((Setting) -> Unit)?)
}
