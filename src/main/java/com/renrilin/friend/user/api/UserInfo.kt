/*
 * Holds one user's profile as mutable nullable properties mapped to JSON keys. It can be built
 * empty or from every field except isRealPersonAvatar.
 */
package com.renrilin.friend.user.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserInfo() :
    Serializable {
    //是否我本人形象
    @SerializedName("is_me_really_face")
    var isRealPersonAvatar: Int? = null

    @SerializedName("sex")
    var sex: Int? = 0

    /**
     * Read from the photonum key.
     */
    @SerializedName("photonum")
    var phoneNum: String? = null

    @SerializedName("user_id")
    var userId: Long? = null

    @SerializedName("nickname")
    var nickName: String? = null

    @SerializedName("avatar")
    var avatar: String? = null

    @SerializedName("birthday")
    var birthday: String? = null

    @SerializedName("cover")
    var cover: String? = null

    @SerializedName("state")
    var state: Int? = null

    @SerializedName("yunxin_account")
    var yunxinAccount: YunxinAccount? = null

    /**
     * isRealPersonAvatar stays null here, and a null sex replaces the default 0.
     */
    constructor(phoneNum: String?, userId: Long?, nickName: String?, avatar: String?, sex: Int?, birthday: String?, cover: String?, state: Int?, yunxinAccount: YunxinAccount?) : this() {
        this.phoneNum = phoneNum
        this.userId = userId
        this.nickName = nickName
        this.avatar = avatar
        this.sex = sex
        this.birthday = birthday
        this.cover = cover
        this.state = state
        this.yunxinAccount = yunxinAccount
    }
}
