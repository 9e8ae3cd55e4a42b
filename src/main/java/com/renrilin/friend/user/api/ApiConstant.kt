/*
 * Integer codes that say whether an avatar was judged a real-person photo.
 */
package com.renrilin.friend.user.api

object ApiConstant {

    const val CODE_NOT_REAL_PERSON_AVATAR = 0

    const val CODE_IS_REAL_PERSON_AVATAR = 1

}
