/*
 * Gson wrapper for tags under the key list, defaulting to empty.
 */
package com.renrilin.friend.user.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TagsList(@SerializedName("list")
                    var list: List<Tag>? = ArrayList()): Serializable
