/*
 * Gson-mapped question payload bundling the question, its tags and tag limits.
 */
package com.renrilin.friend.user.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only questionItem has a default value.
 */
data class Question(@SerializedName("question") var questionItem: QuestionItem? = QuestionItem(),
                    @SerializedName("tags") var tags: TagsList?,
                    @SerializedName("config") var config: QuestionConfig?): Serializable
