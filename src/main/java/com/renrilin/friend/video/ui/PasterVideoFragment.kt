/*
 * Paster page used for video editing; it supplies the NORMAL request type to BasePasterFragment.
 */
package com.renrilin.friend.video.ui

import com.renrilin.friend.video.api.RequestPasterType

/**
 *
 * @Description: 贴纸 视频
 */
open class PasterVideoFragment : BasePasterFragment() {

    override fun getPasterTabType(): RequestPasterType {
        return RequestPasterType.NORMAL
    }
}
