/*
 * Load status for a failed request; the message isn't stored.
 */
package com.renrilin.friend.common.page

class PageLoadFailure(message: String) : LoadStatus()
