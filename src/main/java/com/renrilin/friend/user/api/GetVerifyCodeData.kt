package com.renrilin.friend.user.api

import com.google.gson.annotations.SerializedName

/**
{
"duration": 1672972450913,
"captcha_verify": 1,
"tips": "验证码",
"captcha": "",
"count_down": 1
}
 */
data class GetVerifyCodeData(
    @SerializedName("duration") var duration: Long?,
    @SerializedName("captcha_verify") var captchaVerify: Int?,
    @SerializedName("tips") var tips: String?,
    @SerializedName("captcha") var captcha: String?,
    // captcha_verify == 0时不需要，captcha_verify == 1的时候有
    @SerializedName("count_down") var countDownSeconds: Int?,
)
