/*
 * Carries one non-null VideoTextParam, and its equality follows that object's own equals.
 */
package com.renrilin.friend.video.event

import com.renrilin.friend.video.data.VideoTextParam

data class AddTextEvent(var textParam: VideoTextParam)
