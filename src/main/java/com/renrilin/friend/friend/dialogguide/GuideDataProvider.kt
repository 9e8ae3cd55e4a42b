/*
 * Read-only user data and counts for the introduce guide dialog; every property may be null.
 */
package com.renrilin.friend.friend.dialogguide

interface GuideDataProvider {
    val friendsNum: Int?
    val writeIntroduceUserNum: Int?
    val userId: Long?
    val sex: Int?
    val userName: String?
    val userAvatar: String?
}
