/*
 * Keeps a process-wide map of answered questions keyed by their question-item id, together with a
 * user id, and turns that map into comma- and semicolon-separated id strings. Callers add
 * questions with saveQuestion, then read or serialize them, and reset both map and user id with
 * clearMessage.
 */
package com.renrilin.friend.user.helper

import com.renrilin.friend.common.helper.StringHelper
import com.renrilin.friend.user.api.Question

object QuestionHelper {

    private val questionList = HashMap<Long, Question>()


    var userId: Long? = null
        private set

    fun setUseId(userId: Long?) {
        this.userId = userId
    }

    fun saveQuestion(question: Question?) {
        question?.questionItem?.id?.let {
            // A question with an item id already in the map replaces the earlier one; a question
            // with a null item or id is dropped.
            questionList[it] = question
        }
    }


    fun clearMessage() {
        questionList.clear()
        userId = null

    }

    fun getQuestion(): HashMap<Long, Question> {
        return questionList
    }

    fun tagIsEmpty(): Boolean {
        return questionList.size <= 0
    }

    fun getCheckQuestionIdToString(): String? {
        val questionIds = ArrayList<String>()
        // Ids come out in HashMap iteration order, not in the order they were saved.
        for (item in questionList) {
            questionIds.add(item.key.toString())
        }
        return StringHelper.listToString(questionIds, ",")
    }

    // Checked tag ids: "," between tags of one question, ";" between questions
    fun getCheckTagIdToString(): String? {
        val questionTags = ArrayList<String>()

        for (item in questionList) {
            val tagIds = ArrayList<String>()
            item.value.tags?.list?.let {
                for (tag in it) {
                    if (tag.isCheck == true) {
                        tagIds.add(tag.id.toString())
                    }
                }
            }
            StringHelper.listToString(tagIds, ",")?.let {
                questionTags.add(it)
            }

        }
        return StringHelper.listToString(questionTags, ";")
    }


}
