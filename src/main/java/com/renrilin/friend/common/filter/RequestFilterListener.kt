/*
 * A callback returns true to claim a failed request's code and message, which stops the dispatch.
 */
package com.renrilin.friend.common.filter

interface RequestFilterListener {
    fun filterRequestCode(code: Int?, message: String?): Boolean
}
