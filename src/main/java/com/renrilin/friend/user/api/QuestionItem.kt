/*
 * Gson-mapped question id and title, both nullable, defaulting to 0 and empty.
 */
package com.renrilin.friend.user.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class QuestionItem(@SerializedName("id") var id: Long? = 0,
                        @SerializedName("title") var title: String? = ""): Serializable
