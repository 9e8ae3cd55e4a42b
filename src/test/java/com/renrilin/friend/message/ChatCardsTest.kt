/*
 * Runs chat-screen scenarios with real accounts created through Phones. openChat signs up two
 * users and can have the peer publish an anonymous post. It then logs this side into the app and
 * the IM SDK, opens the chat through the message provider and logs the peer into its own IM
 * client. peerSends makes the peer send a message tagged with this chat's id, rows and row read
 * the message list, and peerGot polls the peer's client for a message type. Each test calls
 * openChat first, because every helper reads the fields it sets.
 */
package com.renrilin.friend.message

import android.app.AlertDialog
import android.content.ContentValues
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.nim.uikit.MessageBuild
import com.netease.nim.uikit.attachment.AnonymousPostCardAttachment
import com.netease.nim.uikit.attachment.AnonymousPostCardAttachmentData
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity
import com.netease.nim.uikit.business.session.module.list.MsgAdapter
import com.netease.nim.uikit.ui.BottomImageFragment
import com.netease.nim.uikit.ui.ImageShowActivity
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.renrilin.friend.common.arouter.friend.FriendRouterKey
import com.renrilin.friend.common.arouter.message.IMessageProvider
import com.renrilin.friend.common.arouter.message.MessageRouterKey
import com.renrilin.friend.common.arouter.video.VideoRouterKey
import com.renrilin.friend.friend.ui.PlazaDetailActivity
import com.renrilin.friend.friend.ui.UserHomepageActivity
import com.renrilin.friend.message.chat.ChatMessageManager
import com.renrilin.friend.message.chat.attachment.FriendCardCustomAttachment
import com.renrilin.friend.message.chat.attachment.PersonAttachmentData
import com.renrilin.friend.message.chat.attachment.QuestionCardAttachmentData
import com.renrilin.friend.message.chat.attachment.QuestionCardCustomAttachment
import com.renrilin.friend.message.chat.attachment.Video
import com.renrilin.friend.message.chat.attachment.VideoAttachmentData
import com.renrilin.friend.message.chat.attachment.VideoCardViewAttachment
import com.renrilin.friend.message.database.MessageDatabase
import com.renrilin.friend.video.ui.ImageEditActivity
import com.renrilin.friend.video.ui.VideoAndImageActivity
import com.renrilin.friend.video.ui.VideoPlayListActivity
import com.renrilin.friend.video.ui.VideoSinglePlayActivity
import com.renrilin.youyou.testsupport.AppStart
import com.renrilin.youyou.testsupport.Phones
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/**
 * In the chat screen the app opens (the app's login, its IM login, the chat
 * opened on the server): the cards another phone sends show and open their pages; messages are deleted and reported,
 * the other user blocked and unblocked; a photo from the chat camera (the camera stand-in's grey picture), edited
 * and sent; a photo picked from the album, previewed and sent; the server's tip shown; an anonymous chat about a
 * post starts with the post's card.
 */
@RunWith(RobolectricTestRunner::class)
class ChatCardsTest {

    @After
    fun tearDown() = AppStart.endOfTest()

    private lateinit var me: Phones.Account
    private lateinit var peer: Phones.Account
    private lateinit var peerClient: String
    private lateinit var chat: P2PMessageActivity
    /**
     * The chat id taken from the opened chat's intent, or 0 if the extra is missing; peerSends
     * stamps it on each message.
     */
    private var chatId = 0L
    /**
     * The id of the peer's post, set only when the chat is anonymous.
     */
    private var postId: String? = null

    /** The chat with the other user, or an anonymous chat about [anonymousPost], a post he publishes under a mask. */
    private fun openChat(myPhone: String, peerPhone: String, anonymousPost: String? = null) {
        me = Phones.signUp(myPhone, "阿明")
        peer = Phones.signUp(peerPhone, "小红")
        // Publishes the post as the peer with is_anonymous set, then takes the first posts_id from
        // the peer's own post list with a regex.
        postId = anonymousPost?.let {
            Phones.call("/v1/posts/add", peer.session, "title" to it, "text" to "香山见", "tag_id" to 2, "is_anonymous" to 1)
            Regex("\"posts_id\":(\\d+)").find(Phones.call("/v1/posts/getmylist", peer.session).toString())!!.groupValues[1]
        }
        AppStart.logIn(me.phone)
        // IM login comes after the app login, and the chat opens only once the status is LOGINED.
        ChatMessageManager.login(RuntimeEnvironment.getApplication(), me.accid, me.token, null)
        AppStart.await("IM online") { NIMClient.getStatus() == StatusCode.LOGINED }
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val provider = ARouter.getInstance().navigation(IMessageProvider::class.java)
        // Without a post the provider opens a plain chat; with one it opens an anonymous chat
        // about that post.
        if (postId == null) provider.startRealChat(page, peer.accid) else provider.startAnonymousChat(page, peer.accid, postId)
        chat = AppStart.next(P2PMessageActivity::class.java)
        chatId = chat.intent.getLongExtra(MessageRouterKey.keyChatId, 0)
        AppStart.await("chat info") { chat.chatInfo != null }
        // The peer logs into IM last, after the chat exists; the client handle it returns is used
        // by peerSends and peerGot.
        peerClient = Phones.imLogin(peer)
    }

    /** The other phone sends a message of this chat (its chat id in the remote extension, as the app puts it). */
    private fun peerSends(msgType: String, content: String?, attachment: String?, avatar: String = ""): String {
        // This local message is built only to obtain a uuid and the remote extension; the peer's
        // client sends those values.
        val message = MessageBuilder.createTextMessage(peer.accid, SessionTypeEnum.P2P, "")
        MessageBuild.buildRemoteExtension(message, chatId, peer.userId, nickName = "小红", avatar = avatar)
        Phones.imSend(peerClient, me, "uuid" to message.uuid, "msgType" to msgType, "content" to content, "attachment" to attachment,
            "remoteExtension" to message.remoteExtension)
        // Returns the uuid so a test can find the mirrored row in the database.
        return message.uuid
    }

    private fun peerGot(msgType: String) = AppStart.await("the other phone got $msgType") {
        // Passes as soon as any polled event is a message with the wanted msgType.
        Phones.imPoll(peerClient).any { it.get("type").asString == "message" && it.getAsJsonObject("message").get("msgType").asString == msgType }
    }

    private fun rows(): MsgAdapter = chat.findViewById<RecyclerView>(com.netease.nim.uikit.R.id.messageListView).adapter as MsgAdapter

    /** The row at this position, the list laid out tall enough to hold every row. */
    private fun row(position: Int): View {
        val list = chat.findViewById<RecyclerView>(com.netease.nim.uikit.R.id.messageListView)
        // Measuring at 720x8000 leaves room for every row, so findViewHolderForAdapterPosition has
        // a holder at each position; the !! fails if a row was not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 8000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun cardsShowAndOpenTheirPages() {
        openChat("13800002201", "13800002202")
        // Each card is sent as a custom message whose attachment is the card's JSON.
        peerSends("custom", null, FriendCardCustomAttachment().apply {
            setData(PersonAttachmentData(25, "", "杭州", 1, 4242L, "老王")) }.toJson(false))
        peerSends("custom", null, QuestionCardCustomAttachment().apply {
            setData(QuestionCardAttachmentData("acc-ask", "", "阿问", "想认识做饭好的人")) }.toJson(false))
        // a video card without its owner (user id 0): its code opens nothing
        peerSends("custom", null, VideoCardViewAttachment().apply {
            setData(VideoAttachmentData("看看", 0L, video = Video(8, ""))) }.toJson(false))
        peerSends("custom", null, VideoCardViewAttachment().apply {
            setData(VideoAttachmentData("看看这个", 4242L, video = Video(9, ""))) }.toJson(false))
        peerSends("custom", null, AnonymousPostCardAttachment().apply {
            setData(AnonymousPostCardAttachmentData("acc-post", chatId, 4243L, 77L, "周末", "找人爬山", "运动")) }.toJson(false))
        peerSends("video", null, VideoAttachment().apply {
            url = "https://api.service.example/files/none.mp4"
            duration = 3000 }.toJson(false))
        // Six rows: the five custom cards and the video message.
        AppStart.await("six cards shown") { rows().itemCount == 6 }
        val card = com.renrilin.friend.message.R.id.layout_card

        row(0).findViewById<View>(card).performClick()
        var opened = AppStart.nextStarted()
        assertEquals(UserHomepageActivity::class.java.name, opened.component?.className)
        assertEquals(4242L, opened.getLongExtra(FriendRouterKey.keyUserId, 0))
        row(1).findViewById<View>(card).performClick()
        opened = AppStart.nextStarted()
        assertEquals(UserHomepageActivity::class.java.name, opened.component?.className)
        assertEquals("acc-ask", opened.getStringExtra(FriendRouterKey.keyAccId))
        // Row 2's tap starts nothing, so the next recorded start after row 3's tap is the play
        // list for video 9.
        row(2).findViewById<View>(card).performClick()
        row(3).findViewById<View>(card).performClick()
        opened = AppStart.nextStarted()
        assertEquals(VideoPlayListActivity::class.java.name, opened.component?.className)
        assertEquals(9L, opened.getLongExtra(VideoRouterKey.keyVideoId, 0))
        // Resets the click throttle's last time so the next tap is not dropped as too soon after
        // the earlier ones.
        com.renrilin.friend.common.helper.ClickHelper::class.java.getDeclaredField("lastClickTime")
            .apply { isAccessible = true }.setLong(null, 0L)
        // The anonymous post card is opened from cons_card and passes the post id 77, not its
        // owner's id.
        row(4).findViewById<View>(com.renrilin.friend.message.R.id.cons_card).performClick()
        opened = AppStart.nextStarted()
        assertEquals(PlazaDetailActivity::class.java.name, opened.component?.className)
        assertEquals(77L, opened.getLongExtra(FriendRouterKey.keyPostId, 0))
        row(5).findViewById<View>(com.renrilin.friend.message.R.id.thumbImage).performClick()
        opened = AppStart.nextStarted()
        assertEquals(VideoSinglePlayActivity::class.java.name, opened.component?.className)
        assertEquals("https://api.service.example/files/none.mp4", opened.getStringExtra(VideoRouterKey.keyUrl))
    }

    @Test
    fun messagesDeletedReportedAndTheOtherBlocked() {
        openChat("13800002211", "13800002212")
        val first = peerSends("text", "第一句", null)
        peerSends("text", "第二句", null)
        AppStart.await("both shown") { rows().itemCount == 2 }
        // The database must hold the first message before the test deletes it, or the final check
        // that it is gone would prove nothing.
        val db = MessageDatabase.database()!!
        AppStart.await("mirrored") { Phones.db { db.chatMessageDao.queryMessageByMessageUId(first) } != null }

        // report the first (the backend is told), delete the second: both leave the chat and the database
        for (which in listOf(1, 0)) {
            row(0).findViewById<View>(com.netease.nim.uikit.R.id.message_item_content).performLongClick()
            val menu = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            shadowOf(menu).clickOnItem(which)
            // Idles the main looper so the menu action's work runs before the next long click.
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        // Both must hold: the list is empty and the first message's row is gone from the database.
        AppStart.await("deleted") { rows().itemCount == 0 && Phones.db { db.chatMessageDao.queryMessageByMessageUId(first) } == null }

        // blocked, his message does not reach me; unblocked, the next one does
        var done = false
        // switchBlock runs the callback when it finishes, and done records that it ran.
        chat.switchBlock(true) { done = true }
        AppStart.await("blocked") { done }
        // This message is sent while the peer is blocked; the last assert shows it never arrives.
        peerSends("text", "还在吗", null)
        done = false
        chat.switchBlock(false) { done = true }
        AppStart.await("unblocked") { done }
        peerSends("text", "解除了", null)
        AppStart.await("shown again") { rows().itemCount == 1 }
        assertEquals("解除了", rows().data[0].content)
        assertNull(rows().data.firstOrNull { it.content == "还在吗" })
    }

    @Test
    fun chatCameraPhotoIsEditedAndSent() {
        openChat("13800002221", "13800002222")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO)
        // The chat's video button opens the camera activity.
        chat.findViewById<View>(com.netease.nim.uikit.R.id.viewVideo).performClick()
        val camera = AppStart.next(VideoAndImageActivity::class.java)
        // a tap takes a photo (holding would record)
        val button = camera.findViewById<View>(com.renrilin.friend.video.R.id.buttonPlayProgress)
        val down = SystemClock.uptimeMillis()
        // The down and up share one down time, with 50 ms of main-looper time passing between
        // them.
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0f, 0f, 0))
        val edit = AppStart.next(ImageEditActivity::class.java)
        // Confirming the edit sends the photo, which must then appear as an image row and reach
        // the peer.
        edit.findViewById<View>(com.renrilin.friend.video.R.id.textConfirm).performClick()
        AppStart.await("the photo in the chat") { rows().data.any { it.msgType == MsgTypeEnum.image } }
        peerGot("image")
    }

    @Test
    fun albumPhotoIsPreviewedAndSent() {
        openChat("13800002231", "13800002232")
        // 64 zero bytes written into the cache dir give the album a file to list.
        val photo = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "hill.jpg").apply { writeBytes(ByteArray(64)) }
        // A media store row with the file's path, mime type, modified time and kind is what the
        // album reads.
        AppStart.phoneMediaStore().rows.add(ContentValues().apply {
            put("_data", photo.path); put("mime_type", "image/jpeg"); put("date_modified", 1L); put("kind", "file") })
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        chat.findViewById<View>(com.netease.nim.uikit.R.id.iconTextImage).performClick()
        var album: RecyclerView? = null
        AppStart.await("the album") {
            // The album's RecyclerView sits in BottomImageFragment's photoFragment. It is looked
            // up again on each poll and laid out until its first row has a holder.
            album = chat.supportFragmentManager.fragments.filterIsInstance<BottomImageFragment>().firstOrNull()
                ?.photoFragment?.view?.findViewById(com.renrilin.friend.common.R.id.recyclerView)
            album?.let { AppStart.layOut(it) }
            album?.findViewHolderForAdapterPosition(0) != null
        }
        album!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val preview = AppStart.next(ImageShowActivity::class.java)
        AppStart.await("the preview's send button") { preview.findViewById<View>(com.netease.nim.uikit.R.id.buttonConfirm) != null }
        preview.findViewById<View>(com.netease.nim.uikit.R.id.buttonConfirm).performClick()
        peerGot("image")
    }

    @Test
    fun theServersTipShowsAndTheChatKeepsItsNameAndAvatar() {
        openChat("13800002241", "13800002242")
        val groups = MessageDatabase.database()!!.chatGroupDao
        val avatar = "https://api.service.example/files/avatar-13800002242.png"
        peerSends("text", "在吗", null, avatar)
        // Waits until the stored chat group's icon is the avatar the peer's message carried.
        AppStart.await("the chat's row with his avatar") { Phones.db { groups.queryChatGroupByChatId(chatId) }?.icon == avatar }
        // A type 20000 notification with the chat id, user id and content is shown in the chat as
        // a tip row.
        Phones.imNotify(peerClient, me, mapOf("type" to 20000, "data" to mapOf("chat_id" to chatId, "user_id" to peer.userId,
            "content" to "你们都爱爬山")))
        AppStart.await("the tip shown") { rows().itemCount == 2 }
        // Row 1 is the tip, which follows the peer's message at row 0.
        assertEquals("你们都爱爬山", row(1).findViewById<TextView>(com.netease.nim.uikit.R.id.message_item_notification_label).text)
        AppStart.await("the chat's row tells it") { Phones.db { groups.queryChatGroupByChatId(chatId) }?.content == "你们都爱爬山" }
        // The tip updates the group row's content, while its title and icon stay the peer's.
        val row = Phones.db { groups.queryChatGroupByChatId(chatId) }!!
        assertEquals("小红", row.title)
        assertEquals(avatar, row.icon)
    }

    @Test
    fun anAnonymousChatAboutAPostStartsWithItsCardOnce() {
        openChat("13800002251", "13800002252", anonymousPost = "周末爬山")
        // The chat opens with one row, the post's card, before anyone has sent anything.
        AppStart.await("the post's card") { rows().itemCount == 1 }
        AppStart.tap(row(0).findViewById(com.renrilin.friend.message.R.id.cons_card))
        assertEquals(postId!!.toLong(), AppStart.nextStarted(PlazaDetailActivity::class.java).getLongExtra(FriendRouterKey.keyPostId, 0))
        // the chat opened again: the card stays one
        chat = Robolectric.buildActivity(P2PMessageActivity::class.java, chat.intent).setup().get()
        AppStart.await("shown again") { chat.chatInfo != null && rows().itemCount > 0 }
        // There is still one row, so reopening the chat added no second card.
        assertEquals(1, rows().itemCount)
    }
}
