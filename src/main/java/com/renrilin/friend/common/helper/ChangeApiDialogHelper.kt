/*
 * A debug-only picker for the request domain, shown by showDebugChangeApiDomainDialog only when
 * buildInfo.isDebug. Picking a domain row passes the matching ApiType to
 * RequestManager.changeApiType and then runs exitCallback. A row with no ApiType opens a second
 * list that sets RequestManager.envType. Both lists preselect the row that matches
 * RequestManager's current state, using the getters below.
 */
package com.renrilin.friend.common.helper

import android.content.Context
import android.support.v7.app.AlertDialog

import com.renrilin.friend.common.application.buildInfo
import com.renrilin.friend.common.reqeust.ApiType
import com.renrilin.friend.common.reqeust.RequestManager

object ChangeApiDialogHelper {
    /**
     * Kept so that a second call while the domain dialog is still on screen does nothing, instead
     * of stacking another dialog.
     */
    private var mAlertDialog: AlertDialog? = null

    private val defaultSelectEnvIndex: Int
        get() = if (RequestManager.envType == RequestManager.EnvType.TWO_ENV) 1 else 0

    /**
     * Maps the current ApiType to its row in apiNames: DEVELOP gives 0, TEST 1, PREVIEW 2, and any
     * other type 3.
     */
    private val defaultSelectIndex: Int
        get() {
            val apiType = RequestManager.apiType
            return if (ApiType.DEVELOP == apiType) {
                0
            } else if (ApiType.TEST == apiType) {
                1
            } else if (ApiType.PREVIEW == apiType) {
                2
            } else {
                3
            }
        }

    var exitCallback: (() ->Unit)? = null

    fun showDebugChangeApiDomainDialog(context: Context) {
        if (buildInfo.isDebug) {
            showChangeApiDialog(context)
        }
    }

    /**
     * 切换域名Dialog
     */
    private fun showChangeApiDialog(context: Context) {
        if (mAlertDialog != null) {
            if (mAlertDialog!!.isShowing) {
                return
            }
        }
        val apiNames = arrayOf("开发环境", "测试环境", "预发布环境", "正式环境", "测试环境切换")
        mAlertDialog = AlertDialogHelper.showSingleChoiceItemDialog(context
                , "请选择域名", apiNames
                , defaultSelectIndex
                , object : AlertDialogHelper.SingleChoiceItemCallback {
            override fun onClickItem(checkedItem: Int, itemValue: String) {
                val types = ApiType.values()
                // A row index with no ApiType is not a domain; among those, only index 3 or above
                // opens the environment list, and anything else is ignored.
                if (checkedItem < 0 || checkedItem >= types.size) {
                    if (checkedItem >= 3) {
                        showChangeEnv(context)
                    }
                } else {
                    RequestManager.changeApiType(types[checkedItem])
                    exitCallback?.invoke()
                }
            }
        })
    }

    fun showChangeEnv(context: Context) {
        val envNames = arrayOf("第一套环境", "第二套环境")
        AlertDialogHelper.showSingleChoiceItemDialog(context
                , "请选择环境", envNames
                , defaultSelectEnvIndex
                , object : AlertDialogHelper.SingleChoiceItemCallback {
            override fun onClickItem(checkedItem: Int, itemValue: String) {
                // The row index is used directly as the EnvType ordinal, so the rows of envNames
                // must follow EnvType order; defaultSelectEnvIndex preselects row 1 for TWO_ENV
                // and row 0 otherwise.
                RequestManager.envType = RequestManager.EnvType.values()[checkedItem]
            }
        })
    }

}
