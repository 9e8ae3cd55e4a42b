/*
 * Singleton that links the main screen's "+" button to a bottom-sheet menu holder, rotates the
 * button as the menu opens or closes, and shows a guide label above the menu layout until a
 * preference flag is set. initView must run first because it stores the activity and views in
 * static fields that every other method reads. Clicks and sheet drags both write the same
 * startRotation/endRotation pair, so either path continues from the button's current angle.
 * onDestroy unregisters the tab listener and clears all held references.
 */
package com.renrilin.friend.friend.manager

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.SharedPreferences
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.TextView

import com.renrilin.friend.common.helper.IMainTabListener
import com.renrilin.friend.common.helper.MainActivityListener
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.ui.holder.MainMenuHolder

@SuppressLint("StaticFieldLeak")
object MainAddButtonManager {
    /**
     * Held statically and cleared in onDestroy; the preference reads and writes and initMenuView
     * go through it.
     */
    private var activiy: Activity? = null
    private var addButtonLayout: ViewGroup? = null  // "+"菜单布局
    private var rootView: ViewGroup? = null

    private var addButton: View? = null              // "+"按钮
    private var textGuide: TextView? = null          // "+"按钮引导
    private var valueAnimator: ValueAnimator? = null // "+"按钮旋转动画
    private var maxRotation = 45f                 // 最大旋转角度
    private var startRotation = 0f                   // 动画开始角度
    /**
     * Starts at 45, so the first click rotates from 0 to 45.
     */
    private var endRotation = maxRotation         // 动画结束角度

    private val MAIN_GUIDE = "MAIN_GUIDE"
    private val keyGuided = "key_guide"
    private var addButtonHolder: MainAddButtonMenuHolder? = null

    /**
     * Must run before initGuide or any other call, since the view fields are set here.
     */
    fun initView(
        activity: Activity,
        rootView: ViewGroup,
        addViewGroup: ViewGroup,
        addButton: View,
        addButtonHolder: MainAddButtonMenuHolder
    ) {
        activiy = activity
        this.rootView = rootView
        this.addButtonLayout = addViewGroup
        this.addButtonHolder = addButtonHolder
        this.addButton = addButton
        addButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (v != null) {
                    removeGuide()
                    // The menu toggles only when startAnimation accepts the click, meaning no
                    // animation is running and the sheet is not dragging or settling, which keeps
                    // rotation and menu state in step.
                    if (startAnimation(addButton)) {
                        addButtonHolder.toggleMenu()
                    }
                }
            }

        })

        initMenuView()
        // Receives the sheet offset shifted to 0 (hidden) through 1 (expanded). A value of 0.5
        // gives rotation 22.5 and endRotation 22.5. It is skipped while an animator is started so
        // a drag does not fight the click animation.
        addButtonHolder.slideCallback = { slideOffset ->
            if (valueAnimator == null || !valueAnimator!!.isStarted) {
                addButton.rotation = maxRotation * slideOffset
                startRotation = addButton.rotation
                endRotation = maxRotation - startRotation
            }
        }

        MainActivityListener.registerTabListener(mainTabListener)
    }

    fun initGuide() {
        if (!isShowAddButtonGuide()) {
            showGuide()
        }
    }

    private fun isShowAddButtonGuide(): Boolean {
        val sharedPreferences: SharedPreferences? = activiy?.getSharedPreferences(MAIN_GUIDE, 0)
        // The non-null assertion throws if initView has not set the activity. A true result means
        // the guide was already shown.
        return sharedPreferences!!.getBoolean(keyGuided, false)
    }

    private fun showGuide() {
        val activity = activiy ?: return
        val menuLayout = addButtonLayout ?: return
        if (textGuide == null) {
            textGuide = TextView(activity)
        }
        textGuide?.text = activity.getString(R.string.main_add_button_guide)
        textGuide?.setTextColor(ContextCompat.getColor(activity, R.color.white))

        textGuide?.setBackgroundResource(R.drawable.shape_add_button_guide)
        textGuide?.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        textGuide?.setPadding(0, ScreenHelper.dp2px(12), 0, 0)

        val params =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        // Anchors the guide above the menu layout and centres it horizontally on that layout.
        params.bottomToTop = menuLayout.id
        params.leftToLeft = menuLayout.id
        params.rightToRight = menuLayout.id
        params.bottomMargin = ScreenHelper.dp2px(5)
        rootView!!.addView(textGuide, params)

        // The flag is saved as soon as the guide appears, so it shows at most once even if it is
        // never dismissed.
        saveShowGuideConfig()
    }

    fun removeGuide() {
        // textGuide is not nulled here, so every later call removes it again and rewrites the
        // flag.
        if (textGuide != null) {
            rootView?.removeView(textGuide)
            saveShowGuideConfig()
        }
    }

    private fun saveShowGuideConfig() {
        val sharedPreferences: SharedPreferences? = activiy?.getSharedPreferences(MAIN_GUIDE, 0)
        sharedPreferences?.edit()?.putBoolean(keyGuided, true)?.apply()
    }

    private fun initMenuView() {
        // Relies on activiy already being set, which holds because initView assigns it before
        // calling this.
        val itemMenuHolder = MainMenuHolder(activiy!!)
        addButtonHolder?.initView(itemMenuHolder.contentView)
        itemMenuHolder.clickCallback = {
            addButtonHolder?.hideMenu()
        }
    }

    /**
     * 当+被点击时调用
     * endRotation   加号旋转到的角度位置
     * maxRotation   加号旋转最大角度
     * startRotation 加号开始旋转的角度
     */
    fun startAnimation(addButton: View): Boolean {
        if (valueAnimator != null && valueAnimator!!.isRunning) {
            return false
        }

        if (addButtonHolder?.isScrollState() == true) {
            return false
        }

        valueAnimator?.cancel()
        // Because the update listener rewrites both ends, a closed button animates 0→45 and leaves
        // start 45, end 0, so the next click animates back. The overshoot interpolator passes
        // beyond the target before settling on it.
        valueAnimator = ValueAnimator.ofFloat(startRotation, endRotation)
        valueAnimator?.setInterpolator(OvershootInterpolator())
        valueAnimator?.setDuration(300)
        valueAnimator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                addButton.rotation = animation.animatedValue as Float
                startRotation = addButton.rotation
                endRotation = maxRotation - startRotation
            }
        })
        valueAnimator?.start()
        return true
    }

    private val mainTabListener = //添加tab监听
        object : IMainTabListener {
            override fun clickTab(fromPosition: Int, toPosition: Int) {
                addButtonHolder?.dismissMenu()
                removeGuide()
            }
        }

    fun onDestroy() {
        // Must run before rootView is nulled, because removeGuide removes the view through
        // rootView.
        removeGuide()
        MainActivityListener.unregisterTabListener(mainTabListener)
        addButton = null
        textGuide = null
        valueAnimator?.cancel()
        valueAnimator = null
        addButtonHolder = null
        addButtonLayout = null
        rootView = null
        activiy = null
    }

}
