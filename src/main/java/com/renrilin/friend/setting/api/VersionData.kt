/*
 * Result of the update check: whether a newer version exists and must be installed, plus its
 * version text, description and download URL; Serializable.
 */
package com.renrilin.friend.setting.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VersionData(
    @SerializedName("desc")
    val desc: String? = "",
    @SerializedName("download_url")
    val downloadUrl: String? = "",
    @SerializedName("have_new_version")
    val haveNewVersion: Boolean? = false,
    @SerializedName("must_update")
    val mustUpdate: Boolean? = false,
    @SerializedName("newest_version")
    val newestVersion: String? = ""
) : Serializable
