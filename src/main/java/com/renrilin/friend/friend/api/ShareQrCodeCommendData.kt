package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName

//用户二维码推荐语
data class ShareQrCodeCommendData(
    @SerializedName("type") val type: String?,
    @SerializedName("image") val image: String?,// 推荐语为图片的地址
    @SerializedName("text") val text: String?,// 推荐语为文字文言
)
