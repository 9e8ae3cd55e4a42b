/*
 * Drives the chat list fragment inside a bare Robolectric activity, using accounts created through
 * Phones. Each test signs up and logs in as one phone, attaches the fragment, and waits for IM to
 * reach LOGINED. Other phones then open chats at the server, send IM texts or notifications, and
 * the test checks the rows the list lays out. openTab must run first because it sets the shared me
 * and page fields that chatFrom, tabList and the assertions read. The row helper forces a tall
 * layout before searching, so the RecyclerView binds the rows it looks through.
 */
package com.renrilin.friend.message

import android.app.AlertDialog
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.netease.nim.uikit.MessageBuild
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.renrilin.friend.chat.ChatGroupTagType
import com.renrilin.friend.chat.entity.ChatGroupType
import com.renrilin.friend.chat.entity.ChatMessageType
import com.renrilin.friend.common.arouter.message.MessageRouterKey
import com.renrilin.friend.message.database.MessageDatabase
import com.renrilin.friend.message.ui.AnonymousChatListActivity
import com.renrilin.friend.message.ui.ChatListFragment
import com.renrilin.friend.message.ui.LikeChatListActivity
import com.renrilin.youyou.testsupport.AppStart
import com.renrilin.youyou.testsupport.Phones
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * In the Messages tab (the app's login, the tab's IM login): other phones' chats show as rows with
 * their unread counts, rows open, pin and delete; anonymous chats gather under one row; likes fill the pocket.
 */
@RunWith(RobolectricTestRunner::class)
class ChatListTest {

    @After
    fun tearDown() = AppStart.endOfTest()

    /**
     * Lateinit, so reading it before openTab throws UninitializedPropertyAccessException; every
     * test reassigns it.
     */
    private lateinit var me: Phones.Account
    /**
     * Host activity with ChatListFragment in android.R.id.content; tabList searches it for the
     * fragment's list.
     */
    private lateinit var page: FragmentActivity

    /**
     * Order matters: sign up, log in, then commit with commitNow so the fragment's views exist at
     * once, and only then wait for IM.
     */
    private fun openTab(myPhone: String) {
        me = Phones.signUp(myPhone, "阿明")
        AppStart.logIn(me.phone)
        page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        page.supportFragmentManager.beginTransaction().add(android.R.id.content, ChatListFragment()).commitNow()
        // Polls the SDK status through AppStart.await instead of waiting on a callback.
        AppStart.await("IM online") { NIMClient.getStatus() == StatusCode.LOGINED }
    }

    /** Another phone opens a chat with me at the server and sends texts in it; gives the chat id. */
    private fun chatFrom(peer: Phones.Account, name: String, anonymous: Boolean, vararg texts: String): Long {
        // Runs with the peer's session and names me.accid as the other side. The anonymous flag
        // switches from, chat_type and object_id together, and the new id is read from
        // data.chat_id.
        val chatId = Phones.call("/v1/chat/open", peer.session, "accid" to me.accid, "from" to if (anonymous) 2 else 1,
            "chat_type" to if (anonymous) 1 else 0, "object_id" to if (anonymous) "55" else null)
            .getAsJsonObject("data").get("chat_id").asLong
        // One IM client serves every text, so all texts come from the same login.
        val client = Phones.imLogin(peer)
        for (text in texts) {
            // Built locally only to get a uuid and a remote extension; the Phones relay sends its
            // fields, not the SDK.
            val message = MessageBuilder.createTextMessage(me.accid, SessionTypeEnum.P2P, text)
            // Writes chatId, the peer's user id, the chat type and the nickname into message,
            // which the send below reads back as remoteExtension.
            MessageBuild.buildRemoteExtension(message, chatId, peer.userId,
                if (anonymous) ChatMessageType.ANONYMOUS_CHAT else ChatMessageType.REAL_CHAT, nickName = name)
            // Texts go out in argument order, so for two texts the row's content shows the second
            // one.
            Phones.imSend(client, me, "uuid" to message.uuid, "msgType" to "text", "content" to text,
                "remoteExtension" to message.remoteExtension)
        }
        return chatId
    }

    /** The row of a list titled so, the list laid out tall enough to hold every row; null if none. */
    private fun row(list: RecyclerView, title: String): View? {
        // Measures and lays out at 720 by 4000, both EXACTLY, so a view holder exists for each row
        // that fits. A row beyond that height gives null and is dropped by mapNotNull.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 4000)
        // A null adapter gives zero items and an empty result. With duplicate titles, the lowest
        // position wins.
        return (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
            .firstOrNull { it.findViewById<TextView>(R.id.textTitle).text.toString() == title }
    }

    /**
     * Null when the row is null or has no textRedPoint; an unread count of two reads as "2".
     */
    private fun badge(row: View?) = row?.findViewById<TextView>(R.id.textRedPoint)?.text?.toString()

    /**
     * Looked up on every call, so each await poll reads the current list view.
     */
    private fun tabList() = page.findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * A long press opens the row's menu as an AlertDialog; which is the item index clicked, 0 to
     * pin and 1 to delete in the first test.
     */
    private fun menu(row: View, which: Int) {
        row.performLongClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).clickOnItem(which)
    }

    @Test
    fun rowsCountUnreadOpenPinAndDelete() {
        openTab("13800002301")
        val red = Phones.signUp("13800002302", "小红")
        val li = Phones.signUp("13800002303", "小李")
        // a message without the chat id the app puts in: no row comes of it
        Phones.imSend(Phones.imLogin(Phones.signUp("13800002304", "老张")), me, "msgType" to "text", "content" to "旧版本")
        val redChat = chatFrom(red, "小红", false, "在吗", "周末有空吗")
        val liChat = chatFrom(li, "小李", false, "你好")
        // Both badges are polled together, so the wait ends only once two texts read "2" and one
        // reads "1".
        AppStart.await("two rows with their counts") { badge(row(tabList(), "小红")) == "2" && badge(row(tabList(), "小李")) == "1" }
        // Force-unwraps holders, relying on the layout just done by the row calls in the await
        // above.
        assertTrue((0 until tabList().adapter!!.itemCount).none {
            tabList().findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.textContent).text.toString() == "旧版本" })
        assertEquals("周末有空吗", row(tabList(), "小红")!!.findViewById<TextView>(R.id.textContent).text.toString())

        // pin 小红's older row: it goes first; open it (read), delete 小李's
        val db = MessageDatabase.database()!!
        menu(row(tabList(), "小红")!!, 0)
        // The pinned row must be at position 0 even though the other chat's message came later.
        AppStart.await("pinned first") { tabList().findViewHolderForAdapterPosition(0)?.itemView
            ?.findViewById<TextView>(R.id.textTitle)?.text?.toString() == "小红" && row(tabList(), "小红") != null }
        // Pinning is stored as the chat group's tag.
        assertEquals(ChatGroupTagType.TOP.value, Phones.db { db.chatGroupDao.queryChatGroupByChatId(redChat) }?.tag)
        row(tabList(), "小红")!!.performClick()
        val chat = AppStart.next(P2PMessageActivity::class.java)
        assertEquals(redChat, chat.intent.getLongExtra(MessageRouterKey.keyChatId, 0))
        // The unread count drops to 0 only after the chat screen opens, so it is awaited, not
        // asserted.
        AppStart.await("read") { Phones.db { db.chatGroupDao.queryChatGroupByChatId(redChat) }?.unreadCount == 0 }
        menu(row(tabList(), "小李")!!, 1)
        AppStart.await("deleted") { row(tabList(), "小李") == null }
        // Deletion removes both the visible row and the chat group in the database.
        assertNull(Phones.db { db.chatGroupDao.queryChatGroupByChatId(liChat) })
    }

    @Test
    fun anonymousChatsGatherUnderOneRow() {
        openTab("13800002311")
        val chatId = chatFrom(Phones.signUp("13800002312", "小红"), "小红", true, "看了你的帖子")
        // The anonymous chat has no row of its own; its one text counts under the grouping row's
        // badge.
        AppStart.await("the anonymous row") { badge(row(tabList(), "假面会话")) == "1" }
        row(tabList(), "假面会话")!!.performClick()
        val list = AppStart.next(AnonymousChatListActivity::class.java)
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        AppStart.await("the anonymous chat") { badge(row(rows, "小红")) == "1" }
        row(rows, "小红")!!.performClick()
        val chat = AppStart.next(P2PMessageActivity::class.java)
        assertEquals(chatId, chat.intent.getLongExtra(MessageRouterKey.keyChatId, 0))
        // The chat screen learns it is anonymous through IS_ANONYMOUS, which defaults to false
        // when missing.
        assertTrue(chat.intent.getBooleanExtra("IS_ANONYMOUS", false))
    }

    @Test
    fun likesFillThePocket() {
        openTab("13800002321")
        val fan = Phones.signUp("13800002322", "小美")
        val client = Phones.imLogin(fan)
        fun like(fromAccid: String) = Phones.imNotify(client, me, mapOf("type" to 20001, "data" to mapOf("subtitle" to "赞了你的视频",
            "from_accid" to fromAccid, "from_user_id" to fan.userId, "from_nickname" to "小美", "to_accid" to me.accid)))
        // liked twice: the pocket keeps one row per person
        like(fan.accid)
        // The first like must be stored before the second is sent, so the second one meets an
        // existing row.
        AppStart.await("stored") { Phones.db { MessageDatabase.database()?.chatGroupDao
            ?.queryChatGroupByTypeAccount(ChatGroupType.LIKE_CHAT.value, fan.accid) } != null }
        like(fan.accid)
        AppStart.await("the pocket row") { row(tabList(), "想认识我") != null }
        row(tabList(), "想认识我")!!.performClick()
        val pocket = AppStart.next(LikeChatListActivity::class.java)
        val rows = pocket.findViewById<RecyclerView>(R.id.recyclerView)
        AppStart.await("the like") { row(rows, "小美") != null }
        // One item after two likes from the same account.
        assertEquals(1, rows.adapter!!.itemCount)
        assertEquals("赞了你的视频", row(rows, "小美")!!.findViewById<TextView>(R.id.textContent).text.toString())
        row(rows, "小美")!!.performClick()
        val chat = AppStart.next(P2PMessageActivity::class.java)
        // The assertion holds only if the server returns, for the same pair, the chat id the app
        // opened.
        val chatId = Phones.call("/v1/chat/open", fan.session, "accid" to me.accid, "from" to 1, "chat_type" to 0)
            .getAsJsonObject("data").get("chat_id").asLong
        assertEquals(chatId, chat.intent.getLongExtra(MessageRouterKey.keyChatId, 0))
    }
}
