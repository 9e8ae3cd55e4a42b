// Stands in for the IM UI kit (com.netease.nim.uikit), which is not served.
package com.netease.nim.uikit.business.session.emoji;

public interface IEmoticonSelectedListener {
    /** an emoji's tag, or "/DEL" for the delete key */
    void onEmojiSelected(String key);

    void onStickerSelected(String categoryName, String stickerName);
}
