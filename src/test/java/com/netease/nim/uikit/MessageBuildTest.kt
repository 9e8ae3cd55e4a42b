/*
 * Builds the app's custom chat messages through MessageBuild and checks them after the attachment
 * makes a round trip through its JSON form and CustomAttachParser. A tip message keeps the session
 * account, the two ids, the tip's text and its emphasised words, and a null tip gives no message.
 * An anonymous post card is a local, already-successful message without push, and it keeps only
 * the images that have a URL.
 */
package com.netease.nim.uikit

import android.app.Application
import com.netease.nim.uikit.attachment.AnonymousPostCardAttachment
import com.netease.nim.uikit.attachment.CustomAttachParser
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.renrilin.friend.message.api.Image
import com.renrilin.friend.message.api.Post
import com.renrilin.friend.message.api.Tip
import com.renrilin.friend.message.chat.attachment.CustomTipAttachment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app's own cards in a chat: custom messages whose attachment comes back whole from its JSON. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessageBuildTest {

    /**
     * The attachment is serialised and parsed back, so the assertions see only the fields that
     * survive the JSON form.
     */
    private fun reparsed(message: IMMessage) = CustomAttachParser().parse(message.attachment.toJson(false))

    @Test
    fun messageTipCarriesTheServersTip() {
        // 7L and 8L become chatId and userId in the attachment, as asserted below.
        val message = MessageBuild.createMessageTip("acc-b", 7L, 8L, Tip("你们已经是好友了", 1, listOf("好友")))!!

        assertEquals(MsgTypeEnum.custom, message.msgType)
        assertEquals("acc-b", message.sessionId)
        val data = (reparsed(message) as CustomTipAttachment).data!!
        assertEquals(7L, data.chatId)
        assertEquals(8L, data.userId)
        assertEquals("你们已经是好友了", data.content)
        assertEquals(listOf("好友"), data.emphasizeContent)
        assertNull(MessageBuild.createMessageTip("acc-b", 7L, 8L, null))
    }

    @Test
    fun anonymousPostCardIsALocalMessageWithThePostsImageUrls() {
        val post = Post(55L, "周末找饭搭子", "想找人一起吃火锅", "美食", listOf(Image(url = "https://img/1.jpg"), Image(url = null)))
        val message = MessageBuild.createAnonymousCard("acc-b", 7L, 8L, post)!!

        assertTrue(MessageBuild.isLocalMessage(message))
        assertEquals(MsgStatusEnum.success, message.status)
        assertFalse(message.config.enablePush)
        val data = (reparsed(message) as AnonymousPostCardAttachment).data!!
        assertEquals("acc-b", data.accId)
        assertEquals(55L, data.postId)
        assertEquals("周末找饭搭子", data.title)
        // The image with a null URL is left out.
        assertEquals(listOf("https://img/1.jpg"), data.images)
    }
}
