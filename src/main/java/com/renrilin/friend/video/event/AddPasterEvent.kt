/*
 * Wraps one non-null PasterInfo so it travels as a single event.
 */
package com.renrilin.friend.video.event

import com.renrilin.friend.video.ui.video.PasterInfo

data class AddPasterEvent(var data: PasterInfo)
