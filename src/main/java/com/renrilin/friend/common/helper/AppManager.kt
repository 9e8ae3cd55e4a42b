/*
 * Keeps a stack of activities that callers add and that leave the stack when finished through it.
 * Code can find an activity by class, finish the top one, or close them all to exit. A single
 * instance comes from the companion's get, which creates it on first call under a lock.
 */
package com.renrilin.friend.common.helper

import android.app.Activity

import java.util.Stack

class AppManager private constructor() {
    var activityStack: Stack<Activity> = Stack()
        private set

    /**
     * 添加Activity到堆栈
     */
    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    /**
     * Matches the exact runtime class, so subclasses of clazz are not found, and the earliest
     * added match wins.
     */
    fun getActivity(clazz: Class<*>) : Activity? {
        for (activity in activityStack) {
            if (activity.javaClass == clazz) {
                return activity
            }
        }
        return null
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    fun getTopActivity(): Activity? {
        // The top is the most recently added entry, and an empty stack gives null.
        return if (activityStack.isEmpty()) null else activityStack.lastElement()
    }

    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    fun finishTopActivity() {
        finishActivity(getTopActivity())
    }

    /**
     * 结束指定的Activity
     */
    fun finishActivity(activity: Activity?) {
        // Removes the activity before finishing it; a null activity, such as from an empty stack,
        // does nothing.
        if (activity != null) {
            activityStack.remove(activity)
            activity.finish()
        }
    }

    /**
     * 结束指定类名的Activity
     */
    fun finishActivity(clazz: Class<*>) {
        // iterate over a copy, finishActivity removes from the stack
        for (activity in ArrayList(activityStack)) {
            if (activity.javaClass == clazz) {
                finishActivity(activity)
            }
        }
    }

    private fun finishAllActivity() {
        val size = activityStack.size
        // Finishes each entry by index without removing it and then empties the stack in one step,
        // so the indices stay valid during the loop.
        for (i in 0 until size) {
            if (activityStack[i] != null) {
                activityStack[i].finish()
            }
        }
        activityStack.clear()
    }

    /**
     * 退出应用程序
     */
    fun AppExit() {
        try {
            finishAllActivity()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private var instance: AppManager? = null

        private fun setInstance(appManager: AppManager) {
            instance = appManager
        }

        @Synchronized
        fun get(): AppManager? {
            return getInstance()
        }

        private fun getInstance(): AppManager? {
            if (instance == null) {
                instance = AppManager()
            }
            return instance
        }
    }
}
