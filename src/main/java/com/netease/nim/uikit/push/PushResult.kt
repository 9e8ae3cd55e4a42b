/*
 * Pairs an Int type code with an optional payload of generic type Data.
 */
package com.netease.nim.uikit.push

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PushResult <Data: Any>(
    @SerializedName("type")
    var type: Int,
    @SerializedName("data")
    var data: Data?,
) : Serializable
