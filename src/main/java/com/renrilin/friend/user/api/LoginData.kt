package com.renrilin.friend.user.api

import com.google.gson.annotations.SerializedName

/**
 * {
        "user_id": 10000001,
    "nickname": "sample_user",
    "avatar": "http://avatar.example/train/201808/sample.png",
    "sex": 0,
    "birthday": "",
    "cover": "http://avatar.example/train/201808/sample.png",
    "bind_status": 2,
    "yunxin_account": {
        "token": "YOUR_YUNXIN_TOKEN",
    "accid": "YOUR_YUNXIN_ACCID"
    },
    "state": 0,
    "state_code": 0,
    "novice_guide": 0,
    "profile_completed": 2
    }
 */
data class LoginData(
    @SerializedName("bind_info")
    var bindInfo: List<String>?,
    @SerializedName("profile_completed")
    var profileComplete: Int?,
    @SerializedName("user_id")
    var userId: Long?,
    @SerializedName("nickname")
    var nickName: String?,
    @SerializedName("avatar")
    var avatar: String?,
    @SerializedName("sex")
    var sex: Int?,
    @SerializedName("birthday")
    var birthday: String?,
    @SerializedName("cover")
    var cover: String?,
    @SerializedName("yunxin_account")
    var yunxinAccount: YunxinAccount?,
    @SerializedName("state")
    var state: Int?,
    @SerializedName("state_code")
    var stateCode: Int?,
    @SerializedName("bind_status")
    var bindStatus: Int?,
    @SerializedName("novice_guide")
    var noviceGuide: Int?,
)
