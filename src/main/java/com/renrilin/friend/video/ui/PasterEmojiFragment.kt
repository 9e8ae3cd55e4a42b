/*
 * Paster page that supplies the EMOJI request type to BasePasterFragment.
 */
package com.renrilin.friend.video.ui

import com.renrilin.friend.video.api.RequestPasterType

class PasterEmojiFragment : BasePasterFragment() {

    override fun getPasterTabType(): RequestPasterType {
        return RequestPasterType.EMOJI
    }
}
