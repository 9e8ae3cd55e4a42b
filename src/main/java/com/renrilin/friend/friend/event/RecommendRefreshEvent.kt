/*
 * Asks recommendations to refresh; the gender defaults to UNKNOWN.
 */
package com.renrilin.friend.friend.event

import com.renrilin.friend.common.emnu.GenderType

class RecommendRefreshEvent(var genderType: GenderType = GenderType.UNKNOWN)
