/*
 * Describes a delete, like or unlike change to a video tag. The private constructor means
 * instances come only from the three companion factories, each of which fixes the matching type.
 */
package com.renrilin.friend.friend.event

class VideoTagInfoChangeEvent private constructor(val tagId: Long?, val videoId: Long?, val eventType: VideoTagInfoChangeType) {

    /**
     * eventTypeCode gives each change a stable integer, from 0 for DELETE to 2 for UNLIKE.
     */
    enum class VideoTagInfoChangeType(val eventTypeCode: Int) {
        DELETE(0),
        LIKE(1),
        UNLIKE(2)
    }

    companion object {
        fun delete(tagId: Long?, videoId: Long?): VideoTagInfoChangeEvent {
            return VideoTagInfoChangeEvent(tagId, videoId, VideoTagInfoChangeType.DELETE)
        }

        fun like(tagId: Long?, videoId: Long?): VideoTagInfoChangeEvent {
            return VideoTagInfoChangeEvent(tagId, videoId, VideoTagInfoChangeType.LIKE)
        }

        fun unlike(tagId: Long?, videoId: Long?): VideoTagInfoChangeEvent {
            return VideoTagInfoChangeEvent(tagId, videoId, VideoTagInfoChangeType.UNLIKE)
        }
    }
}
