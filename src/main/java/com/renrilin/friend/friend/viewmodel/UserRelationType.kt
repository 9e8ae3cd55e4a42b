/*
 * Maps integer relation codes to kinds of relation between users, falling back to UNKNOWN.
 */
package com.renrilin.friend.friend.viewmodel

import java.io.Serializable

enum class UserRelationType(var type: Int) : Serializable {

    MY_SELF(0),
    FIRST_DEGREE_FRIEND(1),
    SECOND_DEGREE_FRIEND(2),
    UNKNOWN(-1);


    companion object {
        /**
         * A null or unmatched code such as 5 returns UNKNOWN, while 2 returns
         * SECOND_DEGREE_FRIEND.
         */
        fun valueOf(type: Int?): UserRelationType {
            for (value in values()) {
                if (type != null && type == value.type)
                    return value
            }
            return UNKNOWN
        }
    }
}
