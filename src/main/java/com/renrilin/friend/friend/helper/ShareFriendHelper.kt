/*
 * Process-wide holder for the share type, shared user id and command text. Storing the text lets
 * clearCommandText wipe the clipboard only while it still holds that same text.
 */
package com.renrilin.friend.friend.helper

import android.content.Context

import com.renrilin.friend.friend.command.CommandManager

object ShareFriendHelper {
    var shareType: Int? = 0
        private set
    var shareUserID: Long? = null
    var commandText: String? = null
        private set

    fun setShareType(shareType: Int) {
        this.shareType = shareType
    }

    /**
     * With a context, the text is read from the clipboard and code is ignored.
     */
    fun setCurrentCommandText(context: Context?, code: String?) {
        commandText = if (context != null) {
            CommandManager.getCurrentClipText(context)
        } else code
    }

    fun clearCommandText(context: Context) {
        if (CommandManager.getCurrentClipText(context).equals(commandText))
            CommandManager.clearClipboardText(context)
    }

}
