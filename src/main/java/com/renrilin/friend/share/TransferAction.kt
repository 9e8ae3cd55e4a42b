/*
 * Operations that TransferActivity reads from the ACTION_NAME extra, matched by name.
 */
package com.renrilin.friend.share

/**
 * 透明中转页要执行的行为
 */

enum class TransferAction {
    SHARE_TEXT,
    SHARE_PICTURE,
    SHARE_WEB,
    BIND_PLATFORM,
    UNBIND_PLATFORM }
