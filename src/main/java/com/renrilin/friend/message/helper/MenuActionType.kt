/*
 * Names two menu actions, TOP and DELETE, that carry no data.
 */
package com.renrilin.friend.message.helper

enum class MenuActionType {
    TOP,
    DELETE
}
