/*
 * A tab model with mutable id and title, and a count that defaults to 0.
 */
package com.renrilin.friend.friend.ui.home

open class TabData(var id: Int, var title: String, var count: Int = 0)
