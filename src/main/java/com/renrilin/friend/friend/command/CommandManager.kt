/*
 * Reads, clears and overwrites the system clipboard's primary clip as plain text. Every method
 * accepts a null context: reads then return null and writes do nothing.
 */
package com.renrilin.friend.friend.command

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object CommandManager {

    fun getCurrentClipText(context: Context?): String? {
        var clipText = getClipboardText(context)
        // Empty text is turned into null, so callers see a single "nothing to read" value. For
        // example, "" becomes null and "abc" passes through unchanged.
        if (!checkClipTextCommand(clipText)) {
            clipText = null
        }
        return clipText
    }

    private fun checkClipTextCommand(clipText: String?): Boolean {
        return !(clipText == null || clipText.isEmpty())
    }

    private fun getClipboardText(context: Context?): String? {
        if (null != context) {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = clipboard.primaryClip
            // Only the first item is read. A missing clip or an item without text yields null.
            return clipData?.getItemAt(0)?.text?.toString()
        }
        return null
    }

    fun clearClipboardText(context: Context?) {
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        // Writing an empty plain-text clip replaces the previous content, and getCurrentClipText
        // then reports null for it.
        clipboard?.setPrimaryClip(ClipData.newPlainText(null, ""))
    }

    fun saveClipboardText(context: Context?, text: String) {
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        clipboard?.setPrimaryClip(ClipData.newPlainText(null, text))
    }
}
