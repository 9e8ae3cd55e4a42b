package com.renrilin.friend.share

import java.io.Serializable

/**
 * A web page to share: the link, and the title, description and icon url of its card. It travels
 * to TransferActivity as a Serializable intent extra.
 */
data class WebShareContent(
    var targetUrl: String,
    var title: String,
    var description: String,
    var icon: String
) : Serializable
