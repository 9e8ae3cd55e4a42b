/*
 * Holds the upload address, auth and video id from JSON as nullable vars that default to empty
 * strings.
 */
package com.renrilin.friend.video.api

import com.google.gson.annotations.SerializedName

data class RefreshVideoToken(
    @SerializedName("upload_address")
    var uploadAddress: String? = "",
    @SerializedName("upload_auth")
    var uploadAuth: String? = "",
    @SerializedName("video_id")
    var videoId: String? = ""
)
