/*
 * Performs one-time setup of shared app services, and later tears down the routing and lifecycle
 * parts. init always records the context and build info, then skips the rest if setup has already
 * run. onTerminate undoes only the router and the two lifecycle callbacks, then clears the flag so
 * a later init runs fully again.
 */
package com.renrilin.friend.common.application

import android.app.Application
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.Gravity

import com.alibaba.android.arouter.launcher.ARouter
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.renrilin.friend.common.BuildInfo
import com.renrilin.friend.common.R
import com.renrilin.friend.common.bugly.BuglyManager
import com.renrilin.friend.common.helper.FileManager
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.helper.StatisticsHelper
import com.renrilin.friend.common.listener.ActivityLifecycleListener
import com.renrilin.friend.common.manager.ForegroundManager
import com.renrilin.friend.common.page.PageHelper
import com.renrilin.friend.common.reqeust.RequestManager
import com.renrilin.friend.share.appinit.ShareApplicationInit
import com.renrilin.log.FileLogger
import com.renrilin.log.LoggerConfig
import com.renrilin.widget.ToastConfig

object CommonApplication {

  /**
   * Set near the end of init and cleared by onTerminate, this flag stops either method from
   * running its work twice in a row.
   */
  private var isInit = false

  fun init(application: Application, appInfo: BuildInfo) {

    // These are assigned before the isInit check, so a repeated call still replaces the stored
    // context and BuildInfo.
    appContext = application
    buildInfo = appInfo

    if (isInit) {
      return
    }

    // FileManager.init runs before initLog, which asks FileManager for the log folder path.
    FileManager.init(appContext)

    ScreenHelper.init()

    RequestManager.init()

    BuglyManager.init(application)

    initLog()

    initToast(application)

    PageHelper.init()

    initRouter(application)

    ShareApplicationInit.init(application, appInfo.isDebug)

    registerActivityLifecycle(application)

    if (appInfo.isDebug) {
      //视频播放日志
      Debuger.enable()
    }

    // The flag is set before StatisticsHelper.init, so if that call throws, a later init still
    // skips setup.
    isInit = true

    StatisticsHelper.init(appContext)
  }

  private fun registerActivityLifecycle(application: Application) {
    application.registerActivityLifecycleCallbacks(ActivityLifecycleListener)
    application.registerActivityLifecycleCallbacks(ForegroundManager)
  }

  private fun unregisterActivityLifecycle(application: Application) {
    application.unregisterActivityLifecycleCallbacks(ActivityLifecycleListener)
    application.unregisterActivityLifecycleCallbacks(ForegroundManager)
  }

  private fun initToast(context: Context) {
    ToastConfig.getInstance(context)
        .setGravity(Gravity.CENTER)
        .setTextColor(ContextCompat.getColor(context, R.color.white))
        .setTextSize(17)
        .setBackgroundRes(R.drawable.toast_bg_black40_corner)
        .apply()

  }

  private fun initLog() {

    val logFolderPath = FileManager.getLogFolderPath()
    // Without a log folder path, the file logger is left unconfigured.
    if (logFolderPath != null) {
      val config = LoggerConfig.getInstance(logFolderPath)
          .setSystemLogEnable(false)
      // Debug builds log at DEBUG and other builds at INFO; system log output is off in both.
      if (buildInfo.isDebug) {
        config.setLogLevel(FileLogger.LogLevel.DEBUG).apply()
      } else {
        config.setLogLevel(FileLogger.LogLevel.INFO).apply()
      }
    }
  }

  private fun initRouter(application: Application) {
    // Router logging and debug mode are opened before ARouter.init, and only for debug builds.
    if (buildInfo.isDebug) {
      ARouter.openLog()
      ARouter.openDebug()
    }
    ARouter.init(application)
  }

  fun onTerminate(application: Application) {
    // Several module teardowns end here; only the first one after init has anything to undo.
    if (!isInit) {
      return
    }
    ARouter.getInstance().destroy()
    unregisterActivityLifecycle(application)
    this.isInit = false
  }
}
