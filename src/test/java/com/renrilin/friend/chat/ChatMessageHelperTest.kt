package com.renrilin.friend.chat

import com.netease.nim.uikit.MessageBuild
import com.netease.nim.uikit.attachment.AnonymousPostCardAttachment
import com.netease.nim.uikit.attachment.CustomAttachParser
import com.netease.nim.uikit.attachment.DefaultCustomAttachment
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.renrilin.friend.chat.entity.ChatGroupType
import com.renrilin.friend.chat.entity.ChatMessageType
import com.renrilin.friend.message.api.Image
import com.renrilin.friend.message.api.Post
import com.renrilin.friend.message.api.Tip
import com.renrilin.friend.message.chat.attachment.AttachmentType
import com.renrilin.friend.message.chat.attachment.CustomTipAttachment
import com.renrilin.friend.message.chat.attachment.FriendCardCustomAttachment
import com.renrilin.friend.message.chat.attachment.PersonAttachmentData
import com.renrilin.friend.message.database.MessageDatabase
import com.renrilin.youyou.testsupport.AppStart
import com.renrilin.youyou.testsupport.Phones
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The rules the message jobs rest on: received messages become conversation rows with unread counts (the path the
 * IM receive observer takes), and MessageBuild's custom messages.
 */
@RunWith(RobolectricTestRunner::class)
class ChatMessageHelperTest {

    @After
    fun tearDown() = AppStart.endOfTest()

    private fun received(chatId: Long?, text: String, type: ChatMessageType = ChatMessageType.REAL_CHAT, from: String = "acc-red"): IMMessage =
        MessageBuilder.createTextMessage(from, SessionTypeEnum.P2P, text).apply {
            direct = MsgDirectionEnum.In
            fromAccount = from
            MessageBuild.buildRemoteExtension(this, chatId, 7001L, type, nickName = "小红")
        }

    @Test
    fun receivedMessagesBecomeRowsWithUnreadCounts() {
        AppStart.join("阿明")
        val db = MessageDatabase.database()!!
        ChatMessageHelper.openChatId = 9102L
        val anonymousBefore = Phones.db { db.chatGroupDao.queryChatGroupByType(ChatGroupType.ANONYMOUS_GROUP.value) }?.unreadCount ?: 0
        val sent = MessageBuilder.createTextMessage("acc-red", SessionTypeEnum.P2P, "我发的")
        MessageBuild.buildRemoteExtension(sent, 9101L, 7001L, nickName = "小红")
        val noChat = received(null, "没有会话")
        val first = received(9101L, "在吗")
        Phones.db {
            ChatMessageHelper.addChatGroupAndMessage(listOf(first, received(9101L, "周末有空吗"), sent,
                received(9102L, "正在看的会话"), noChat, received(9103L, "看了你的帖子", ChatMessageType.ANONYMOUS_CHAT, "acc-anon")))
        }
        ChatMessageHelper.openChatId = null

        // two received in one chat: one row, counted twice; my own message counts nothing
        val red = Phones.db { db.chatGroupDao.queryChatGroupByChatId(9101L) }!!
        assertEquals(2, red.unreadCount)
        assertEquals("我发的", red.content)
        assertEquals("小红", red.title)
        assertEquals(ChatGroupType.REAL_CHAT.value, red.type)
        // each message is stored under its chat's row
        assertEquals(red.id, Phones.db { db.chatMessageDao.queryMessageByMessageUId(first.uuid) }!!.groupId)
        // the chat on screen is not counted; a message without a chat id makes no row and is not stored
        assertEquals(0, Phones.db { db.chatGroupDao.queryChatGroupByChatId(9102L) }?.unreadCount)
        assertNull(Phones.db { db.chatMessageDao.queryMessageByMessageUId(noChat.uuid) })
        // an anonymous chat sits under the one anonymous row, which counts it too
        val anonymous = Phones.db { db.chatGroupDao.queryChatGroupByType(ChatGroupType.ANONYMOUS_GROUP.value) }!!
        val child = Phones.db { db.chatGroupDao.queryChatGroupByChatId(9103L) }!!
        assertEquals(anonymous.id, child.groupFrom)
        assertEquals(anonymousBefore + 1, anonymous.unreadCount)
        assertEquals(1, child.unreadCount)
    }

    @Test
    fun customMessagesAreBuiltAndParsedBack() {
        // a tip line of a chat
        val tip = MessageBuild.createMessageTip("acc-red", 9201L, 7001L, Tip("你们都喜欢爬山", 1, listOf("爬山")))!!
        val tipData = (tip.attachment as CustomTipAttachment).data!!
        assertEquals("你们都喜欢爬山", tipData.content)
        assertEquals(9201L, tipData.chatId)
        assertNull(MessageBuild.createMessageTip("acc-red", 9201L, 7001L, null))

        // the card of the post an anonymous chat is about: only kept on this phone, counted nowhere
        val card = MessageBuild.createAnonymousCard("acc-red", 9202L, 7001L,
            Post(55L, "周末", "找人爬山", "运动", listOf(Image(url = "https://api.service.example/files/a.jpg"))))!!
        val cardData = (card.attachment as AnonymousPostCardAttachment).data!!
        assertEquals(55L, cardData.postId)
        assertEquals(listOf("https://api.service.example/files/a.jpg"), cardData.images)
        assertFalse(card.config!!.enableUnreadCount)
        assertTrue(MessageBuild.isLocalMessage(card))

        // the push payload of a chat message names the chat
        val text = MessageBuilder.createTextMessage("acc-red", SessionTypeEnum.P2P, "在吗")
        MessageBuild.buildMessagePayload(text, 9203L, 7002L, 7001L)
        assertTrue(text.pushPayload[MessageBuild.keyPayLoadData].toString().contains("9203"))

        // a person card goes out as JSON and comes back as the same card; a known type without a card of its own
        // keeps its raw data and its type, also when sent on again; an unknown type or bad JSON gives no attachment
        val person = FriendCardCustomAttachment().apply { setData(PersonAttachmentData(25, "", "杭州", 1, 4242L, "老王")) }
        val parsed = CustomAttachParser().parse(person.toJson(false)) as FriendCardCustomAttachment
        assertEquals(person.data, parsed.data)
        val sticker = CustomAttachParser().parse("{\"type\":2,\"data\":{\"id\":7}}") as DefaultCustomAttachment
        val again = CustomAttachParser().parse(sticker.toJson(false)) as DefaultCustomAttachment
        assertEquals(AttachmentType.Sticker, again.type)
        assertEquals(sticker.data, again.data)
        assertNull(CustomAttachParser().parse("{\"type\":99999,\"data\":{}}"))
        assertNull(CustomAttachParser().parse("not json"))
    }
}
