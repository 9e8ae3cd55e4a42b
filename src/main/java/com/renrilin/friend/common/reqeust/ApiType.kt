/*
 * Maps a build type name to one of four API environments, each paired with its API domain.
 */
package com.renrilin.friend.common.reqeust

enum class ApiType(val buildType: String, val apiDomain: String) {

    //开发包
    DEVELOP("develop", "api-dev.service.example"),
    //测试包
    TEST("debug", "api-test.service.example"),
    //预发包
    PREVIEW("preview", "api-pre.service.example"),
    //线上包
    RELEASE("release", "api.service.example");

    companion object {
        /**
         * Scans the values for an exact, case-sensitive match; note that TEST matches "debug". A
         * null or unknown name such as "staging" falls through to RELEASE, so an unmatched build
         * gets the live domain.
         */
        fun getApiType(buildType: String?): ApiType {
            for (type in values()) {
                if (type.buildType == buildType) {
                    return type
                }
            }
            return RELEASE
        }
    }
}
