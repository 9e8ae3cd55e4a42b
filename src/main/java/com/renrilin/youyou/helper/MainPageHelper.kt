/*
 * Process-wide flag that MainActivity keeps true for its lifetime.
 */
package com.renrilin.youyou.helper

object MainPageHelper {
    var isEntryMain = false
}
