/*
 * Wraps two analytics SDKs. Umeng gets named events through umengTrack and page timing through
 * onResume and onPause. Flurry is set up by init and gets sessions through onStart and onStop and
 * raw events through addEvent.
 */
package com.renrilin.friend.common.helper

import android.content.Context
import android.util.Log
import com.flurry.android.FlurryAgent
import com.umeng.analytics.MobclickAgent
import java.util.HashMap

/**
 * Umeng 统计
 */
object StatisticsHelper {

  ///统计开关
  private var IS_UMENG_OPEN = true


  fun init(context: Context) {
    FlurryAgent.Builder().build(context, "YOUR_FLURRY_API_KEY")
  }

  /**
   * JvmOverloads gives Java callers a two-argument form with a null map. The event is always
   * written to Logcat, but it reaches Umeng only while IS_UMENG_OPEN is true.
   */
  @JvmOverloads
  fun umengTrack(context: Context, event: StatisticContent.UmengEvent,
                 map: Map<String, String>? = null) {
    if (map != null) {
      Log.d("umengTrack", event.id + "+params" + map.toString())
    } else {
      Log.d("umengTrack", event.id)
    }
    if (IS_UMENG_OPEN) {
      if (map != null) {
        MobclickAgent.onEvent(context, event.id, map)
      } else {
        MobclickAgent.onEvent(context, event.id)
      }
    }

  }


  /**
   * A null context is ignored here and in the three lifecycle methods below, so no SDK call is
   * made.
   */
  fun onStart(context: Context?) {
    if (context == null) {
      return
    }
    FlurryAgent.onStartSession(context)
  }

  fun onStop(context: Context?) {
    if (context == null) {
      return
    }
    FlurryAgent.onEndSession(context)
  }


  fun onPause(context: Context?) {
    if (context == null) {
      return
    }
    MobclickAgent.onPause(context)
  }

  fun onResume(context: Context?) {
    if (context == null) {
      return
    }
    MobclickAgent.onResume(context)
  }

  @JvmStatic
  fun addEvent(eventId: String) {
    FlurryAgent.logEvent(eventId)
  }

  @JvmStatic
  fun addEvent(eventId: String, paramValue: Boolean) {
    FlurryAgent.logEvent(eventId, paramValue)
  }

  @JvmStatic
  fun addEvent(eventId: String, paramValue: String) {
    val params: MutableMap<String, String> = HashMap()
    // The single parameter is keyed by the event id itself, so addEvent("x", "y") logs event x
    // with {x=y}.
    params[eventId] = paramValue
    FlurryAgent.logEvent(eventId, params)
  }
}
