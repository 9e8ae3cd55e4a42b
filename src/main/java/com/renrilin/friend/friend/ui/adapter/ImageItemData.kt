/*
 * Holds an image url and an optional server id. Two items are equal when both url and id match,
 * and an item with a null url is equal only to itself.
 */
package com.renrilin.friend.friend.ui.adapter

data class ImageItemData(val url: String?, val id: Long? = null) {
    override fun equals(other: Any?): Boolean {
        if (other is ImageItemData) {
            url ?: return this === other
            return other.url == url && id == other.id
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return url?.hashCode() ?: super.hashCode()
    }
}
