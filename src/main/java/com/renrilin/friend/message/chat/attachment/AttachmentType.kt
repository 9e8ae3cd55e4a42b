/*
 * Maps each attachment kind to its integer code, and finds the kind for a code.
 */
package com.renrilin.friend.message.chat.attachment

enum class AttachmentType(private val type: Int) {
    DEFAULT(0),
    PERSON_CARD(1000),
    VIDEO_CARD(1001),
    QUESTION_CARD(1010),
    CUSTOM_TIP(20000),
    COIN_TIP(9000),
    INTRODUCE_CARD(100),
    Sticker(2),
    ANONYMOUS_POST_CARD(-3);

    fun getType(): Int {
        return type
    }

    companion object {
        /**
         * Scans values() in order and returns null when no constant has the code, so 5 gives null
         * while 1000 gives PERSON_CARD.
         */
        @JvmStatic
        fun getAttachmentType(type: Int) = values().find { it.getType() == type }
    }
}
