/*
 * Gson model of a JSON object with a nested switch object, content text, a QR code URL and image,
 * and a message.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class QrCodeCommandData(
  @SerializedName("switch") val switch: QrCodeCommandSwitch?,
  @SerializedName("content") val content: String?,
  @SerializedName("qr_code_url") val qrCodeUrl: String?,
  @SerializedName("qr_code_image") val qrCodeImage: String?,
  @SerializedName("message") val message: String?
):Serializable
