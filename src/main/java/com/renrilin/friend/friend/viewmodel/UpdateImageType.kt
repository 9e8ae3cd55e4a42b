/*
 * Lists two user image kinds: the avatar and the cover.
 */
package com.renrilin.friend.friend.viewmodel

enum class UpdateImageType {
    USER_AVATAR,
    USER_COVER
}
