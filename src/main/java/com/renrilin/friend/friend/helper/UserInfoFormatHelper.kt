/*
 * Builds a one-line profile summary from age, gender and city, keeping only the parts that have a
 * value and joining them with a middle dot. Both handleUserInfo overloads read those fields from
 * their model and give an empty string for null.
 */
package com.renrilin.friend.friend.helper

import com.renrilin.friend.common.application.getAppContext
import com.renrilin.friend.common.emnu.GenderType
import com.renrilin.friend.common.helper.SexHelper
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.User
import com.renrilin.friend.friend.api.UserWithIntroduce

object UserInfoFormatHelper {
    fun handleUserInfo(user: User?): String {
        return if (user != null) {
            formatUserInfo(user.age, user.sex, user.city)
        } else ""
    }

    fun handleUserInfo(userWithIntroduce: UserWithIntroduce?): String {
        return if (userWithIntroduce != null) {
            formatUserInfo(userWithIntroduce.age, userWithIntroduce.sex, userWithIntroduce.city)
        } else ""
    }

    fun formatUserInfo(age: Int?, genderCode: Int?, city: String?): String {
        val arrList = arrayListOf<String>()
        // Formatted before the null check, so a null age turns into text here, but this string is
        // only added when age is non-null.
        val ageStr = getAppContext().getString(R.string.age_with_unit, age.toString())
        // A missing gender code falls back to the unknown type, and a null or empty result is
        // skipped below.
        val sexStr = SexHelper.getSexByType(genderCode ?: GenderType.UNKNOWN.sex)

        if (age != null) {
            arrList.add(ageStr)
        }

        if (!sexStr.isNullOrEmpty()) {
            arrList.add(sexStr)
        }

        if (city.isNullOrEmpty().not()) {
            arrList.add("$city")
        }

        return arrList.joinToString(separator = "·")
    }

}
