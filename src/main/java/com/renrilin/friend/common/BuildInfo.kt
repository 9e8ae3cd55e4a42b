/*
 * Holds build metadata; CommonApplication.init reads isDebug to pick the log level and router
 * debugging.
 */
package com.renrilin.friend.common

data class BuildInfo(
  var applicationId: String = "",
  var buildType: String = "",
  var buildFlavor: String = "",
  val isDebug: Boolean = false,
  var versionCode: Int = 0,
  var versionName: String = "",
  val channel: String = ""
)
