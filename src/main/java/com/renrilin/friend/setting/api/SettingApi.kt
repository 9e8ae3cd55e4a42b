/*
 * Builds the request objects for the setting module's endpoints and declares the Gson-mapped data
 * classes that their results carry. Each function creates a GetRequest or PostRequest on a path
 * from ApiUrl and attaches its parameters with chained addParam calls. Sending the request and
 * turning the response into DataResult or Result is left to the caller and those request classes.
 */
package com.renrilin.friend.setting.api

import api.ApiRequest
import api.GetRequest
import api.PostRequest
import com.google.gson.annotations.SerializedName
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.result.Result
import java.io.File

/**
 * 描述：一些配置的接口
 */

object SettingApi {

    /** 查询用户隐私设置 */
    fun getPrivacy(): ApiRequest<DataResult<GetPrivacyData>> {
        return GetRequest(ApiUrl.V1_PROFILE_GETPRIVACY)
    }

    /** 设置用户隐私 */
    fun setPrivacy(age: Int?, sex: Int?, location: Int?): ApiRequest<DataResult<GetPrivacyData>> {
        return PostRequest<DataResult<GetPrivacyData>>(ApiUrl.V1_PROFILE_SETPRIVACY)
            .addParam("age", age).addParam("sex", sex).addParam("location", location)
    }

    /** 屏蔽用户列表 */
    fun getShieldList(page: Int?): ApiRequest<DataResult<ShieldListData>> {
        return PostRequest<DataResult<ShieldListData>>(ApiUrl.V1_RELATION_SHIELDLIST)
            .addParam("page", page)
    }

    /** 安全退出登录 */
    fun logout(): ApiRequest<Result> {
        return GetRequest(ApiUrl.V1_USER_LOGOUT)
    }

    /**
     * Unlike the other functions, it returns the concrete GetRequest type instead of ApiRequest.
     */
    fun checkUpdate(): GetRequest<DataResult<VersionData>> {
        return GetRequest(ApiUrl.checkUpdate)
    }

    fun updateLogFile(logFile: File?): ApiRequest<Result> {
        // Only logFile changes between calls; the other four parameters are fixed values sent with
        // every upload.
        return PostRequest<Result>(ApiUrl.V1_STAT_LOG)
            .addParam("file_info", logFile)
            .addParam("qa_id", 12001)
            .addParam("cause", "日志")
            .addParam("log_info", "日志上传")
            .addParam("file_type", 1)
    }

    /**
     * This type is shared as the result of both getPrivacy and setPrivacy.
     */
    data class GetPrivacyData(
        @SerializedName("age") var age: Int?,
        @SerializedName("sex") var sex: Int?,
        @SerializedName("location") var location: Int?
    )

    data class ShieldListData(
        @SerializedName("page") var page: Int?,
        @SerializedName("has_more") var has_more: Boolean? = false,
        @SerializedName("list") var list: List<ShieldListItemData>
    )

    data class ShieldListItemData(
        @SerializedName("user_id") var user_id: Long?,
        @SerializedName("nickname") var nickname: String?,
        @SerializedName("sex") var sex: Int?,
        @SerializedName("yunxin_account") var yunxinAccount: YunXinAccount?,
        @SerializedName("avatar") var avatar: String?
    )

    /**
     * Holds only the accid field nested under yunxin_account in each shield-list item.
     */
    data class YunXinAccount(
        @SerializedName("accid") var accid: String?
    )

}
