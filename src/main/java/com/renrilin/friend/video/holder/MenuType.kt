/*
 * Names the edit menu panels; each name also serves as a fragment tag.
 */
package com.renrilin.friend.video.holder

enum class MenuType {
    PASTER,
    FILTER,
    TEXT_EDIT,
    BG_MUSIC,
}
