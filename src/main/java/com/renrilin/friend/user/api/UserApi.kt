/*
 * Builds unsent request objects for the user and profile endpoints. Each method creates a
 * PostRequest, or a GetRequest for tags, typed with Result, and attaches form parameters with
 * addParam. Most methods then cast the request to ApiRequest of a DataResult subtype, so callers
 * see the payload type they expect. The object holds no state, so the methods can be called in any
 * order.
 */
package com.renrilin.friend.user.api

import api.ApiRequest
import api.GetRequest
import api.PostRequest
import com.google.gson.JsonObject
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.result.Result
import java.io.File

object UserApi {
    // 发送手机验证码
    fun getVerifyCode(phoneNum: String, captchaCode: String?, verifyType: String = "slide", areaCode: String = "86")
            : ApiRequest<DataResult<GetVerifyCodeData>> {
        val request = PostRequest<Result>("/v1/user/sendcode").addParam("phone", phoneNum)
                .addParam("area_code", areaCode)
                .addParam("verify_type", verifyType)
                .addParam("captcha", captchaCode)
        // The cast is unchecked because type arguments are erased at runtime, so it cannot fail
        // here. A mismatch between the response and GetVerifyCodeData would only show up where the
        // payload is used. The same pattern recurs below.
        @Suppress("UNCHECKED_CAST")
        return request as ApiRequest<DataResult<GetVerifyCodeData>>
    }

    fun getCaptchaAgain(phoneNum: String, areaCode: String = "86"): ApiRequest<DataResult<GetVerifyCodeData>> {
        // This sends only phone and area_code, which defaults to "86", with no verify_type or
        // captcha.
        val request = PostRequest<Result>("/v1/user/captcha").addParam("phone", phoneNum)
                .addParam("area_code", areaCode)
        @Suppress("UNCHECKED_CAST")
        return request as ApiRequest<DataResult<GetVerifyCodeData>>
    }


    // 一次性订阅消息提醒
    fun disposableSubscribe(openId: String?, templateId: String?, scene: Int?): ApiRequest<Result> {
        // Only non-null values become properties: templateId "t1" with scene null gives
        // {"templateId":"t1"}, and both null give {}.
        val jsonObject = JsonObject().apply {
            if (templateId != null) {
                addProperty("templateId", templateId)
            }
            if (scene != null) {
                addProperty("scene", scene)
            }
        }
        // The JSON is sent serialized as one string parameter named content.
        return PostRequest<Result>("/v1/user/disposableSubscribe").addParam("openid", openId)
                .addParam("content", jsonObject.toString())
    }

    // 短信验证码登录
    fun loginByVerifyCode(phoneNum: String, verifyCode: String, loginType: String, shareType: Int?, shareUserId: Long?, areaCode: String = "86")
            : ApiRequest<DataResult<LoginData>> {
        // The SMS code is sent under the password key.
        val request = PostRequest<Result>("/v1/user/login").addParam("phone", phoneNum)
                .addParam("area_code", areaCode)
                .addParam("login_type", loginType)
                .addParam("password", verifyCode)
                .addParam("share_type", shareType)
                .addParam("share_user_id", shareUserId)
        @Suppress("UNCHECKED_CAST")
        return request as ApiRequest<DataResult<LoginData>>
    }

    // 完成用户信息注册
    fun finishRegister(accessToken: String?, openId: String?, unionId: String?, appId: String?,
                       sex: Int?, nickName: String?, avatar: String?, birthday: String?,
                       thirdAvatar: String?, thirdNickname: String?, thirdSex: String?,
                       thirdArea: String?,  isRealPersonAvatar: Int?): ApiRequest<DataResult<LoginData>> {
        // These calls are not chained and their return values are ignored, so this relies on
        // addParam modifying request itself.
        val request = PostRequest<Result>("/v1/user/finishsign")
        request.addParam("access_token", accessToken)
        request.addParam("openid", openId)
        request.addParam("unionid", unionId)
        request.addParam("app_id", appId)
        request.addParam("sex", sex)
        request.addParam("nickname", nickName)
        request.addParam("birthday", birthday)
        request.addParam("third_avatar", thirdAvatar)
        request.addParam("third_nickname", thirdNickname)
        request.addParam("third_sex", thirdSex)
        request.addParam("third_area", thirdArea)
        request.addParam("real_avatar", isRealPersonAvatar)
        if (avatar?.startsWith("http:") == true || avatar?.startsWith("https:") == true) {
            request.addParam("file_url", avatar)
        } else {
            request.addParam("file", avatar?.let { File(it) })
        }
        @Suppress("UNCHECKED_CAST")
        return request as ApiRequest<DataResult<LoginData>>
    }

    // 修改用户信息
    fun modifyUserInfo(nickname: String?, sex: Int?, birthday: String?,
                       userIconFile: File?, coverImageUrl: File?): ApiRequest<DataResult<UserInfo>> {
        // Both images are sent as File values: the avatar under file and coverImageUrl under
        // cover.
        val request = PostRequest<Result>("/v1/profile/update").addParam("nickname", nickname)
            .addParam("sex", sex)
            .addParam("file", userIconFile)
            .addParam("cover", coverImageUrl)
            .addParam("birthday", birthday)
        @Suppress("UNCHECKED_CAST")
        return request as ApiRequest<DataResult<UserInfo>>
    }

    // 重置登录密码
    fun setPassword(password: String?, repassword: String?): ApiRequest<Result> {
        // No typed payload is expected, so the PostRequest is returned without a cast.
        return PostRequest<Result>("/v1/user/resetpassword").addParam("password", password)
                .addParam("repassword", repassword)
    }

    // 第三方登录
    fun loginByThirdParty(accessToken: String?, openId: String?, unionId: String?, platForm : String)
            : ApiRequest<DataResult<LoginData>> {
        val request = PostRequest<Result>("/v1/user/loginexternal").addParam("access_token", accessToken)
                .addParam("openid", openId)
                .addParam("unionid", unionId)
                .addParam("platform", platForm)
        @Suppress("UNCHECKED_CAST")
        return request as ApiRequest<DataResult<LoginData>>
    }
    // 检查第三方登录绑定状态
    fun checkThirdPartyBind(openId: String?, unionId: String?, platForm : String)
            : ApiRequest<DataResult<ThirdPartyBindResult>> {
        // This sends the same fields as loginByThirdParty, minus access_token.
        val request = PostRequest<Result>("/v1/user/verifyexternal").addParam("openid", openId)
                .addParam("unionid", unionId)
                .addParam("platform", platForm)
        @Suppress("UNCHECKED_CAST")
        return request as ApiRequest<DataResult<ThirdPartyBindResult>>
    }

    // 获取当前登录用户信息
    fun getLoginInfo(): ApiRequest<DataResult<UserInfo>> {
        val request = PostRequest<Result>("/v1/profile/getinfo")
        @Suppress("UNCHECKED_CAST")
        return request as ApiRequest<DataResult<UserInfo>>
    }

    fun getAllTags(userId: Long?, page: Int?): ApiRequest<DataResult<TagsList>> {
        // This is the only GET request in this object.
        val request = GetRequest<Result>("/v1/video/gettags").addParam("user_id", userId)
            .addParam("page", page)
        @Suppress("UNCHECKED_CAST")
        return request as ApiRequest<DataResult<TagsList>>
    }

    fun saveTag(tagName: String?, userId: Long?): ApiRequest<DataResult<addTagRet>> {
        val request = PostRequest<Result>("/v1/video/savetag").addParam("name", tagName)
            .addParam("user_id", userId)
        @Suppress("UNCHECKED_CAST")
        return request as ApiRequest<DataResult<addTagRet>>
    }

    fun checkUserValid(phoneNum: String, shareUserId: Long?, areaCode: String = "86"): ApiRequest<Result> {
        // Callers get a plain Result with no payload type.
        return PostRequest<Result>("/v1/user/checkuser").addParam("phone", phoneNum)
            .addParam("area_code", areaCode)
            .addParam("share_user_id", shareUserId)
    }

    fun checkUserAvatarIsRealPerson(avatarPath: String?): ApiRequest<DataResult<CheckUserAvatarData>> {
        val request = PostRequest<Result>("/v1/user/checkavatar")
        // This uses the same URL-or-file choice as finishRegister, but here it is the only
        // parameter.
        if (avatarPath?.startsWith("http:") == true || avatarPath?.startsWith("https:") == true) {
            request.addParam("file_url", avatarPath)
        } else {
            request.addParam("file", avatarPath?.let { File(it) })
        }
        @Suppress("UNCHECKED_CAST")
        return request as ApiRequest<DataResult<CheckUserAvatarData>>
    }
}
