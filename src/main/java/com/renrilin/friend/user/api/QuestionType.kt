/*
 * Question kinds, each carrying its Int code in type.
 */
package com.renrilin.friend.user.api

enum class QuestionType(val type: Int) {
    /**
     * 选择图片：type=1
     * */
    CHOOSE_IMAGE(1),

    /**
     * 完成标签：type=2
     * */
    FINISH_SIGN(2)
}
