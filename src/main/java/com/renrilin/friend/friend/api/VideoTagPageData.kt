/*
 * Pages video tags through the shared PageData base and adds the user_id sent with the page.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName
import com.renrilin.friend.common.result.PageData

data class VideoTagPageData(
    @SerializedName("user_id") var userId: Long?
) : PageData<VideoTag>()
