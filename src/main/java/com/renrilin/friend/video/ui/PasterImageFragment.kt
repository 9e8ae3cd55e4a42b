/*
 * Paster page that supplies the IMAGE request type; PasterFragment shows it when isImageEdit is
 * true.
 */
package com.renrilin.friend.video.ui

import com.renrilin.friend.video.api.RequestPasterType

class PasterImageFragment : BasePasterFragment() {

    override fun getPasterTabType(): RequestPasterType {
        return RequestPasterType.IMAGE
    }

}
