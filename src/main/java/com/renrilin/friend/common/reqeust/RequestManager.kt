/*
 * Configures the shared network layer: it picks the API domain and environment from stored
 * preferences, collects device identifiers, and builds the common headers for each request,
 * including a SHA-1 signature. init must run before any request: it loads the stored types, reads
 * the identifiers and the saved session id, and passes an ApiConfig to Network.init. For every
 * result, the async filter records the server timestamp, stores any new session id from the
 * response headers, then hands the result to GlobalRequestFilter. The session id, GPS coordinates
 * and identifiers live in this object and are read back whenever headers are built.
 */
package com.renrilin.friend.common.reqeust

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager

import api.ApiConfig
import api.HttpResult
import api.IResult
import api.Network

import com.renrilin.friend.common.application.appContext
import com.renrilin.friend.common.application.buildInfo
import com.renrilin.friend.common.filter.GlobalRequestFilter

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object RequestManager {

    /**
     * Cached environment; it stays ONE_ENV until init or the envType setter replaces it.
     */
    private var mEnvType: EnvType = EnvType.ONE_ENV
    /**
     * Null until init runs or apiDomain first reads it; apiDomain fills it from the stored
     * preference on demand.
     */
    private var mApiType: ApiType? = null

    /**
     * Sent as YY-GPS-LNG and YY-GPS-LAT with every request; both stay 0.0 until bindGpsLocation is
     * called.
     */
    private var gpsLng = 0.0
    private var gpsLat = 0.0

    private var androidId: String? = null
    private var macAddress: String? = null
    private var imei: String? = null
    /**
     * Session id loaded from preferences in init, replaced by sessionIdChange, and sent as
     * YY-SESSID.
     */
    private var userToken: String? = null

    private var apiConfig: ApiConfig? = null

    private const val httpProtocol = "https://"
    private const val clientId = 101
    private const val clientSecret = "CLIENT_SECRET_PLACEHOLDER"
    private const val KEY_ENV_TYPE = "key_env_type"
    private const val KEY_DOMIAN_TYPE = "key_domain_type"
    private const val KEY_SESSID = "key_sessid"
    private const val API_CONFIG = "api_config"

    enum class EnvType {
        ONE_ENV,
        TWO_ENV
    }

    fun init() {
        // Stored types are loaded first so that requestDomainUrl, used for hostUrl below, resolves
        // the persisted domain.
        mApiType = apiType
        mEnvType = envType
        initImei()
        initReadAndroidId()
        initReadMacAddress()
        userToken = requestConfig.getString(KEY_SESSID, "")
        // The network layer calls commonHeader with each request's parameters; after each result,
        // the async filter updates the server time, then the session id, then runs the global
        // filter, in that order. The timeout is 10 * 1000 = 10000 ms.
        apiConfig = ApiConfig.Builder()
            .commonHeader { headerMap: Map<String, String> ->
                requestHeader(headerMap)
            }
            .filterResultOnAsync { result: IResult ->
                RequestDateProvider.setRequestTime(
                    getResponseHeaderTime(result.httpResult))
                sessionIdChange(result.httpResult)
                GlobalRequestFilter.filterResult(result)
            }
            .hostUrl(requestDomainUrl)
            .timeOut(10 * 1000L)
            .build()

        apiConfig?.let {
            Network.init(it)
        }

        NetworkHelper.initListener()
    }

    /**
     * The header holds seconds and is returned as milliseconds, e.g. "1500" gives 1500000; a null
     * result, a missing header or an empty header gives 0, and a non-numeric value makes toLong
     * throw NumberFormatException.
     */
    internal fun getResponseHeaderTime(httpResult: HttpResult?): Long {
        httpResult?.responseHeaderMap?.get("YY-TIMESTAMP")?.let {
            if (it.isNotEmpty()) {
                return it.toLong() * 1000
            }
        }
        return 0
    }

    internal fun sessionIdChange(httpResult: HttpResult?) {
        httpResult?.let {
            val sessionId = it.responseHeaderMap?.get("YY-SESSID")
            // A missing or empty header leaves the current session untouched; the preference is
            // written only when the id actually changes, and apply writes it asynchronously.
            if (!sessionId.isNullOrEmpty() && sessionId != userToken) {
                userToken = sessionId
                requestConfig.edit().putString(KEY_SESSID, userToken).apply()
            }
        }
    }

    fun bindGpsLocation(lng: Double, lat: Double) {
        gpsLng = lng
        gpsLat = lat
    }

    /**
     * The getter reads preferences on every access and defaults to ONE_ENV; valueOf throws
     * IllegalArgumentException if the stored name matches no constant. The setter updates the
     * cache and persists the name.
     */
    var envType: EnvType
        get() {
            val envTypeStr = requestConfig.getString(KEY_ENV_TYPE, EnvType.ONE_ENV.name)
            return EnvType.valueOf(envTypeStr!!)
        }
        set(envType) {
            mEnvType = envType
            requestConfig.edit().putString(KEY_ENV_TYPE, envType.name).apply()
        }

    /**
     * When nothing is stored, the getter falls back to buildInfo.buildType; the setter persists
     * apiType.buildType, not the enum name.
     */
    var apiType: ApiType
        get() {
            val typeName = requestConfig.getString(KEY_DOMIAN_TYPE, buildInfo.buildType)
            return ApiType.getApiType(typeName)
        }
        set(apiType) {
            mApiType = apiType
            requestConfig.edit().putString(KEY_DOMIAN_TYPE, apiType.buildType).apply()
        }

    /**
     * Persists the type and points the live config at the new domain, so later requests use it;
     * before init, apiConfig is null and only the stored value changes.
     */
    fun changeApiType(type: ApiType) {
        apiType = type
        apiConfig?.hostUrl = requestDomainUrl
    }

    private val requestConfig: SharedPreferences
        get() {
            // Mode 0 is Context.MODE_PRIVATE; the preferences are looked up again on each access.
            return appContext.getSharedPreferences(API_CONFIG, 0)
        }

    private val apiDomain: String
        private get() {
            if (mApiType == null) {
                mApiType = apiType
            }
            return if (mApiType == null || mApiType?.apiDomain == null) "" else mApiType?.apiDomain!!
        }

    val requestDomainUrl: String
        get() {
            return httpProtocol + apiDomain
        }

    /**
     * The request parameters are copied only to compute the signature and do not appear in the
     * returned headers. YY-UDID and YY-MAC are always present, empty when unknown, while the IMEI
     * header is added only when one was read.
     */
    fun requestHeader(params: Map<String, String>?): MutableMap<String, String> {
        val requestParams = LinkedHashMap<String, String>()
        if (params != null && params.isNotEmpty()) {
            requestParams.putAll(params)
        }
        val headerParams = HashMap<String, String>()
        headerParams["YY-OS-VERSION"] =
            "android " + Build.VERSION.RELEASE
        headerParams["YY-APP-VERSION"] = buildInfo.versionName
        headerParams["YY-CHANNEL-ID"] = buildInfo.channel
        headerParams["YY-CLIENT-ID"] = clientId.toString()
        headerParams["YY-SESSID"] = sessid()
        headerParams["YY-GPS-LNG"] = gpsLng.toString()
        headerParams["YY-GPS-LAT"] = gpsLat.toString()
        // The same timestamp is used to sign and to fill YY-TIMESTAMP, so the receiver can
        // recompute the signature from the headers.
        val requestServerTimeStamp = RequestDateProvider.requestServerTimeStamp
        headerParams["YY-SIGN"] = createSign(requestParams, requestServerTimeStamp)
        headerParams["YY-TIMESTAMP"] = requestServerTimeStamp.toString()
        headerParams["YY-MODEL"] = Build.MODEL
        headerParams["YY-BUNDLE-ID"] = buildInfo.applicationId
        headerParams["YY-UDID"] = if (androidId == null) "" else androidId!!
        headerParams["YY-MAC"] = if (macAddress == null) "" else macAddress!!
        imei?.let {
            headerParams["PYYX-IMEI"] = it
        }
        return headerParams
    }

    fun sessid(): String {
        return userToken ?: ""
    }

    /**
     * 排序后拼接字符串后面加上时间戳字符串后再和clientSecret拼接后用sha1算法加密
     * @param requestParams
     * @param timeStamp
     * @return
     */
    private fun createSign(
        requestParams: LinkedHashMap<String, String>,
        timeStamp: Long
    ): String {
        // Example: params {b=2, a=1} with timestamp 100 hash the string "a=1&b=2&100&" followed by
        // the client secret; with no params, only "100&" plus the secret is hashed.
        val sortKeys = getMapSortKeys(requestParams)
        val paramString = getParamString(requestParams, sortKeys)
        val sb = StringBuilder()
        if (paramString.isNotEmpty()) {
            sb.append(paramString).append("&")
        }
        sb.append("$timeStamp&$clientSecret")
        return sha1(sb.toString())
    }

    /**
     * SHA1加密计算
     * @param string
     * @return
     */
    private fun sha1(string: String): String {
        val byteArray: ByteArray
        // A missing algorithm is rethrown unchecked as RuntimeException; the lookup name is
        // matched case-insensitively by MessageDigest.
        byteArray = try {
            val instance = MessageDigest.getInstance("sha1")
            instance.digest(string.toByteArray(Charset.forName("UTF-8")))
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException("sha1 should be supported?", e)
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException("UTF-8 should be supported?", e)
        }
        val hex = StringBuilder(byteArray.size * 2)
        for (aByteArray in byteArray) {
            // Masking with 255 turns the signed byte into 0..255, and values below 16 get a
            // leading zero, so every byte yields two lowercase hex digits; e.g. byte 10 gives
            // "0a", and the 20-byte digest yields 40 characters.
            val unsignedByte = aByteArray.toInt() and 255
            if (unsignedByte < 16) {
                hex.append("0")
            }
            hex.append(Integer.toHexString(unsignedByte))
        }

        return hex.toString()
    }

    /**
     * 获取mac地址
     */
    @SuppressLint("HardwareIds")
    private fun initReadMacAddress(): String {
        try {
            // The address is read only while none is cached; any exception is printed and leaves
            // the previous value in place.
            if (macAddress.isNullOrEmpty()) {
                val wifi =
                    appContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val info = wifi.connectionInfo
                macAddress = info.macAddress
                if (macAddress == null) {
                    macAddress = ""
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 获取AndroidId
     */
    @SuppressLint("HardwareIds")
    private fun initReadAndroidId(): String? {
        try {
            // Read once and cached; a null from Settings is stored as an empty string, which is
            // then read again on the next call.
            if (androidId.isNullOrEmpty()) {
                androidId = Settings.Secure.getString(
                    appContext.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
                if (androidId == null) {
                    androidId = ""
                }
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }
        return androidId
    }


    /**
     * 获取IMEI码
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    private fun initImei(): String? {
        try {
            if (imei.isNullOrEmpty()){
                // API 26 and later read TelephonyManager.imei, and older versions read deviceId;
                // any exception, such as a missing permission, is printed and leaves imei
                // unchanged.
                imei = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val telephonyManager =
                        appContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    telephonyManager.imei
                } else {
                    val telephonyManager =
                        appContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    telephonyManager.deviceId
                }
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }
        return null

    }


    /**
     * 拼接参数 返回参数字符串
     * @param requestParams
     * @param sortKeys
     * @return
     */
    private fun getParamString(
        requestParams: LinkedHashMap<String, String>,
        sortKeys: Array<String>
    ): String {
        val sb = StringBuilder()
        // Pairs are joined as key=value with "&" in sortKeys order, e.g. ["a","b"] gives
        // "a=1&b=2"; an empty array gives "".
        if (sortKeys.isNotEmpty()) {
            for (i in sortKeys.indices) {
                val key = sortKeys[i]
                val value = requestParams[key]
                if (i > 0) {
                    sb.append("&")
                }
                sb.append(key).append("=").append(value)
            }
        }
        return sb.toString()
    }

    /**
     * 对请求参数按照key值排序
     * @param requestParams
     * @return
     */
    private fun getMapSortKeys(requestParams: LinkedHashMap<String, String>): Array<String> {
        val sortedKeys = requestParams.keys.toTypedArray()
        // Sorts in natural String order, which is case-sensitive, so "B" comes before "a".
        sortedKeys.sort()
        return sortedKeys
    }
}
