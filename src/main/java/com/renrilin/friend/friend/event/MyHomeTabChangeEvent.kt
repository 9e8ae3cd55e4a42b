/*
 * Reports which home tab position became selected.
 */
package com.renrilin.friend.friend.event

data class MyHomeTabChangeEvent(val position: Int)
