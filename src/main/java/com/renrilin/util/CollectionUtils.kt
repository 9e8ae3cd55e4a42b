/*
 * Null-tolerant emptiness checks where a null collection counts as empty and isNotEmpty just
 * negates isEmpty.
 */
package com.renrilin.util

import kotlin.jvm.JvmStatic

object CollectionUtils {


    /**
     * 返回集合是否为非空（size > 0）。
     */
    @JvmStatic fun isNotEmpty(collection: Collection<*>?): Boolean {
        return !CollectionUtils.isEmpty(collection)
    }


    /**
     * 返回集合是否为空（size == 0）
     */
    @JvmStatic fun isEmpty(collection: Collection<*>?): Boolean {
        return collection?.isEmpty() ?: true
    }


}
