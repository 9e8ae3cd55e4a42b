/*
 * Gson model of one friend entry: User fields plus nullable introduce_num.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName

data class AllFriendsData(
    @SerializedName("introduce_num")
    var introduceNum:Int?
): User()
