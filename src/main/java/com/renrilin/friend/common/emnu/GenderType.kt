/*
 * Maps integer sex codes to genders: 1 is FEMALE, 2 is MALE, and any other code resolves to
 * UNKNOWN.
 */
package com.renrilin.friend.common.emnu

import java.io.Serializable

enum class GenderType(val sex: Int) : Serializable {

    FEMALE(1), MALE(2), UNKNOWN(-1);

    companion object {
        fun getTypeBySex(sex: Int): GenderType {
            for (type in GenderType.values()) {
                if (sex == type.sex) {
                    return type
                }
            }
            return UNKNOWN
        }
    }

}
