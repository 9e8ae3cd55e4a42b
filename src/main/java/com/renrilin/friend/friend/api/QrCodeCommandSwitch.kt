/*
 * Gson model of the nested switch object, which holds two nullable Int flags.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class QrCodeCommandSwitch(
  @SerializedName("qr") val qrCodeOpen: Int?,
  @SerializedName("emoji") val commandOpen: Int?
):Serializable
