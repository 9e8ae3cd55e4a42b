/*
 * Maps integer codes to video upload states and back.
 */
package com.renrilin.friend.video.database

enum class VideoUploadStatus(var value: Int) {

    START(0),
    SUCCESS(1),
    FAILURE(2),
    CANCEL(3),
    SUBMIT(4);

    companion object {
        /**
         * Searches every state by code; a null or unmatched code throws IllegalArgumentException.
         */
        fun valueOf(status: Int?): VideoUploadStatus {
            return values().find {
                it.value == status
            } ?: throw IllegalArgumentException("value of videoUploadStatus invalid:$status")
        }
    }
}
