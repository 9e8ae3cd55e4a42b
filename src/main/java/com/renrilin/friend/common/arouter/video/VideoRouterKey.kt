/*
 * Names the extra keys for video routes. keyUrl holds the same string as UserRouterKey.KEY_URL.
 */
package com.renrilin.friend.common.arouter.video

object VideoRouterKey {
    /**
     * key of data for video
     */
    const val keyTagId = "TAG_ID"
    const val keyTagName = "TAG_NAME"
    const val keyVideoId = "VIDEO_ID"
    const val keyUserId = "USER_ID"
    const val keyUrl = "key_url"
}
