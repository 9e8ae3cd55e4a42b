package com.renrilin.friend.message.api

import com.google.gson.annotations.SerializedName

//扣费结果
data class ConsumeCoinData(
    @SerializedName("chat_id")
    val chatId: Long? = 0,
    @SerializedName("err_msg")
    val errMsg: String? = "",
    @SerializedName("state")
    val state: Int? = 0,
    @SerializedName("message")
    val message: String? = "",  //状态返回文字
    @SerializedName("me")
    val me: CoinData? = CoinData(),  //自己的金额
    @SerializedName("with")
    val with: CoinData? = CoinData()  //对方的金额
)
