/*
 * Gson-mapped limits on how many tags may be selected or created.
 */
package com.renrilin.friend.user.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Both limits default to 0.
 */
data class QuestionConfig(
    @SerializedName("selection_tag_limit")
    var selectionTagLimit: Int? = 0,
    @SerializedName("create_tag_limit")
    var createTagLimit: Int? = 0
): Serializable
