/*
 * Wraps the "list" array of ContactsFriend entries; if the key is missing, list stays null.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName

data class ContactsFriendList(
    @SerializedName("list") var list: List<ContactsFriend>?
)
