/*
 * Pairs a non-null TextPasterView with a nullable VideoTextParam in one event.
 */
package com.renrilin.friend.video.event

import com.renrilin.friend.video.data.VideoTextParam
import com.renrilin.friend.video.paster.TextPasterView

data class EditTextEvent(var textPasterView: TextPasterView,
                         var textParam: VideoTextParam?)
