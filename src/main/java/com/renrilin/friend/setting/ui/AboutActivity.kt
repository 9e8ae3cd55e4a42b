/*
 * Shows the about screen. onCreate inflates the layout, then initView fills the title, version
 * label and button background before initEvent wires the update check, so the views exist before
 * any listener is attached. In debug builds the logo also counts taps in clickCount to open the
 * API domain switch dialog.
 */
package com.renrilin.friend.setting.ui

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.renrilin.friend.common.application.buildInfo
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.helper.ChangeApiDialogHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.helper.ViewHelper
import com.renrilin.friend.common.widget.ActionBarView
import com.renrilin.friend.setting.R
import com.renrilin.friend.setting.helper.UpdateHelper
import com.renrilin.widget.MyToast

@Route(path = "/setting/about")
class AboutActivity : BaseActivity() {

    private lateinit var mActionBarView: ActionBarView
    /**
     * Logo taps since the dialog last opened; reset to 0 once it reaches 5, so every fifth tap
     * opens the dialog again.
     */
    private var clickCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.about_activity)
        initView()
        initEvent()
    }

    private fun initView() {
        mActionBarView = findViewById(R.id.actionBarView)
        mActionBarView.setTitle(getString(R.string.about))

        val versionCodeView = findViewById<TextView>(R.id.versionCode)
        // Label is filled from buildInfo.versionName through the current_version_code format
        // string.
        versionCodeView.text = getString(R.string.current_version_code, buildInfo.versionName)

        val checkUpdate = findViewById<TextView>(R.id.checkUpdate)
        checkUpdate.background = ViewHelper.buildDrawable(0, 0, ContextCompat.getColor(this, R.color.green_08cf4e), ScreenHelper.dp2px(27))

        if (buildInfo.isDebug) {
            // 调试包连续点击 logo 5 次切换接口域名
            findViewById<ImageView>(R.id.imageViewLogo).apply {
                setOnClickListener {
                    clickCount++
                    if (clickCount >= 5) {
                        ChangeApiDialogHelper.showDebugChangeApiDomainDialog(this@AboutActivity)
                        clickCount = 0
                    }
                }
            }
        }
    }

    private fun initEvent() {
        findViewById<TextView>(R.id.checkUpdate).apply {
            setOnClickListener {
                // isHandle is passed as true here; a false result in finishCallback shows the
                // is_newest toast, and a true result shows nothing on this screen.
                UpdateHelper.checkUpdate(isHandle = true, finishCallback = {
                    if (!it) {
                        MyToast.showMsg(getString(R.string.is_newest))
                    }
                }, dealClickButtionCallback = null)
            }
        }
    }

}
