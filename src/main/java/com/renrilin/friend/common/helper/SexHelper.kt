/*
 * Looks up an integer gender code by matching it against each GenderType constant's sex field,
 * then turns the match into display strings or into the text and visibility of profile views. A
 * null code, a code that matches no constant, and a constant other than MALE or FEMALE all fall
 * back the same way: "TA", an empty string, or hidden views.
 */
package com.renrilin.friend.common.helper

import android.content.Context
import android.view.View
import android.widget.TextView

import com.renrilin.friend.common.R
import com.renrilin.friend.common.emnu.GenderType
import com.renrilin.widget.IconFontTextView

object SexHelper {

    /**
     * Takes the first GenderType whose sex equals the code; with no match the lookup is null and
     * the result is "TA". Despite the nullable return type, this never returns null.
     */
    fun getTaBySex(sex: Int): String? {
        val genderType = GenderType.values().firstOrNull { it.sex == sex }
        return genderType?.let {
            when (it) {
                GenderType.MALE -> "他"
                GenderType.FEMALE -> "她"
                else -> "TA"
            }
        } ?: "TA"
    }

    /**
     * Uses the same lookup and returns "" when there is no match or the constant is neither MALE
     * nor FEMALE; it never returns null.
     */
    fun getSexByType(sex: Int): String? {
        val genderType = GenderType.values().firstOrNull { it.sex == sex }
        return genderType?.let {
            when (it) {
                GenderType.MALE -> "男"
                GenderType.FEMALE -> "女"
                else -> ""
            }
        } ?: ""
    }

    fun bindSex(context: Context, sex: Int?, sexIcon: IconFontTextView, sexText: TextView) {
        val genderType = GenderType.values().firstOrNull { it.sex == sex }
        // Both views are made visible first, so a view hidden by an earlier call shows again when
        // a known gender is bound.
        sexIcon.visibility = View.VISIBLE
        sexText.visibility = View.VISIBLE
        genderType?.let {
            when (it) {
                GenderType.MALE -> {
                    sexIcon.text = context.getString(R.string.icon_male)
                    sexText.text = context.getString(R.string.male)
                }
                GenderType.FEMALE -> {
                    sexIcon.text = context.getString(R.string.icon_female)
                    sexText.text = context.getString(R.string.female)
                }
                else -> {
                    sexIcon.visibility = View.GONE
                    sexText.visibility = View.GONE
                }
            }
        } ?: run {
            sexIcon.visibility = View.GONE
            sexText.visibility = View.GONE
        }
    }

    /**
     * The gender icon and the age are handled separately. A null age hides ageText even when the
     * icon is shown, and an age of 0 is shown as "0".
     */
    fun bindSexAndAge(context: Context, sex: Int?, age: Int?, sexIcon: IconFontTextView, ageText: TextView) {
        val genderType = GenderType.values().firstOrNull { it.sex == sex }
        sexIcon.visibility = View.VISIBLE
        genderType?.let {
            when (it) {
                GenderType.MALE -> {
                    sexIcon.text = context.getString(R.string.icon_male)
                }
                GenderType.FEMALE -> {
                    sexIcon.text = context.getString(R.string.icon_female)
                }
                else -> {
                    sexIcon.visibility = View.GONE
                }
            }
        } ?: run {
            sexIcon.visibility = View.GONE
        }
        age?.let {
            ageText.text = it.toString()
            ageText.visibility = View.VISIBLE
        } ?: run {
            ageText.visibility = View.GONE
        }
    }

    fun isFemale(gender: Int?): Boolean {
        // A null gender gives false without any lookup.
        return gender?.let { GenderType.FEMALE.sex == it }?:false
    }
}
