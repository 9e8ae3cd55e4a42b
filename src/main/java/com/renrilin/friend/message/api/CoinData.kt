package com.renrilin.friend.message.api

import com.google.gson.annotations.SerializedName

//扣费结果
data class CoinData(
    @SerializedName("coin")
    val coin: Float? = 0f,
    @SerializedName("total")
    val total: Float? = 0f,
    @SerializedName("is_consume")
    val isConsume: Int? = 0,
    @SerializedName("tips")
    val tips: String? = "",
    @SerializedName("user_id")
    val userId: Long? = 0,
    @SerializedName("h5_url")
    val url: String? = ""
)
