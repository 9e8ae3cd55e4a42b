/*
 * Pairs a background color with a text color, both kept as strings.
 */
package com.renrilin.friend.video.ui

data class ColorData (
    var backgroundColor: String,
    var textColor: String
)
