// Stands in for the IM UI kit (com.netease.nim.uikit), which is not served: its one-to-one chat screen, as
// the app customised it (opened by the backend's chat id): the chat's info from the backend, the messages of
// that chat, the app's input panel (ChatBottomHolder) and what its parts post (SendMessageEvent,
// MessagePersonCardEvent), sent through the app's send path; a long press offers delete and report, the
// title bar's button block or unblock. An anonymous chat about a post starts with the post's card (added once,
// a local message); its real side's title-bar menu blocks or unblocks the anonymous user, who, told of the
// block, has his sends refused.
package com.netease.nim.uikit.business.session.activity

import android.app.Activity
import android.app.AlertDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.netease.nim.uikit.MessageBuild
import com.netease.nim.uikit.R
import com.netease.nim.uikit.business.session.helper.AnonymousChatHelper
import com.netease.nim.uikit.business.session.module.Container
import com.netease.nim.uikit.business.session.module.ModuleProxy
import com.netease.nim.uikit.business.session.module.list.MsgAdapter
import com.netease.nim.uikit.event.AnonymousBlockStatusChangeEvent
import com.netease.nim.uikit.event.AudioData
import com.netease.nim.uikit.event.ImageData
import com.netease.nim.uikit.event.MessagePersonCardEvent
import com.netease.nim.uikit.event.SendMessageEvent
import com.netease.nim.uikit.event.SendMessageSuccess
import com.netease.nim.uikit.event.TextData
import com.netease.nim.uikit.event.VideoData
import com.netease.nim.uikit.helper.ChatHelper
import com.netease.nim.uikit.holder.ChatBottomHolder
import com.netease.nim.uikit.sp.Preference
import com.netease.nim.uikit.viewmodel.ChatViewModel
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.renrilin.friend.chat.ChatMessageHelper
import com.renrilin.friend.common.arouter.message.MessageRouterKey
import com.renrilin.friend.common.arouter.message.MessageRouterPath
import com.renrilin.friend.common.helper.SexHelper
import com.renrilin.friend.common.widget.ActionBarView
import com.renrilin.friend.common.widget.IconMenuViewHolder
import com.renrilin.friend.message.api.ChatInfo
import com.renrilin.friend.message.chat.attachment.FriendCardCustomAttachment
import com.renrilin.friend.message.chat.attachment.PersonAttachmentData
import com.renrilin.friend.message.database.MessageDatabase
import com.renrilin.widget.MyToast

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.io.File

@Route(path = MessageRouterPath.messageList)
class P2PMessageActivity : AppCompatActivity(), ModuleProxy, MsgAdapter.ViewHolderEventListener {

    private var chatId: Long = 0
    var chatInfo: ChatInfo? = null
        private set
    private var account: String? = null
    private val messages = ArrayList<IMMessage>()
    private var adapter: MsgAdapter? = null
    private var bottomHolder: ChatBottomHolder? = null
    private lateinit var listView: RecyclerView
    private val viewModel by lazy { ViewModelProviders.of(this).get(ChatViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        chatId = intent.getLongExtra(MessageRouterKey.keyChatId, 0)
        if (chatId <= 0) {
            finish()
            return
        }
        setContentView(R.layout.nim_message_activity)
        listView = findViewById(R.id.messageListView)
        listView.layoutManager = LinearLayoutManager(this)
        ChatMessageHelper.openChatId = chatId
        EventBus.getDefault().register(this)
        // Only received messages and status changes are observed here; the kit's one-to-one screen
        // also watches custom notifications to show that the other side is typing.
        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(receiveObserver, true)
        NIMClient.getService(MsgServiceObserve::class.java).observeMsgStatus(statusObserver, true)
        // the backend refuses a chat that is not the user's: its message shows and the screen closes
        viewModel.chatInfoLiveData.observe(this, Observer { info -> if (info == null) finish() else bind(info) })
        viewModel.getChatInfo(chatId)
    }

    private fun bind(info: ChatInfo) {
        chatInfo = info
        val first = account == null
        account = info.with?.yunxinAccount?.accid ?: return finish()
        findViewById<ActionBarView>(R.id.actionBar).setTitle(info.with?.nickname)
        if (!first) return
        val container = Container(this, account, SessionTypeEnum.P2P, this, info, info.isAnonymous == 1)
        bottomHolder = ChatBottomHolder(findViewById(R.id.layoutBottomSheet)).apply {
            bindBottomViewEvent(container, findViewById(android.R.id.content))
        }
        adapter = MsgAdapter(listView, messages).also { it.setEventListener(this) }
        listView.adapter = adapter
        if (info.isAnonymous == 1 && !Preference.isCreateAnonymousCard(chatId)) {
            ChatMessageHelper.saveLocalMessage(MessageBuild.createAnonymousCard(account, chatId, info.toUserId, info.with?.posts), info)
            Preference.setCreateAnonymousCard(chatId)
        }
        if (AnonymousChatHelper.isChatAnonymousAndMeRealIdentity(info.isAnonymous == 1, info.isMyCreateChat)) {
            findViewById<ActionBarView>(R.id.actionBar).addIconMenu(IconMenuViewHolder.MenuItem(R.string.icon_more, null) { blockMenu() })
        }
        // The chatting account set here stays set while the screen lives, even in the background,
        // and is cleared only in onDestroy; the kit's message screen sets it on resume and clears
        // it on pause, so the SDK notifies of this chat again while it is hidden.
        NIMClient.getService(MsgService::class.java).setChattingAccount(account, SessionTypeEnum.P2P)
        // Up to 100 of the newest messages are loaded once, with no more on scrolling up; the
        // kit's message list loads older messages a page at a time as the user pulls down.
        NIMClient.getService(MsgService::class.java).queryMessageList(account, SessionTypeEnum.P2P, 0, 100)
                .setCallback(object : RequestCallback<List<IMMessage>> {
                    override fun onSuccess(param: List<IMMessage>?) {
                        messages.addAll(0, param.orEmpty().filter { isOfThisChat(it) && messages.none { m -> m.uuid == it.uuid } })
                        refresh()
                    }

                    override fun onFailed(code: Int) {}

                    override fun onException(exception: Throwable?) {}
                })
    }

    private fun isOfThisChat(message: IMMessage) =
            message.sessionId == account && MessageBuild.getRemoteExtensionChatId(message) == chatId

    private fun refresh() {
        adapter?.notifyDataSetChanged()
        if (messages.isNotEmpty()) listView.scrollToPosition(messages.size - 1)
    }

    /** The text, image, voice and video the input panel's parts post for this chat. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSendMessageEvent(event: SendMessageEvent) {
        val account = account ?: return
        if (event.account != account) return
        val message = when (val data = event.data) {
            is TextData -> data.text?.takeIf { it.isNotEmpty() }?.let { MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, it) }
            is ImageData -> MessageBuilder.createImageMessage(account, SessionTypeEnum.P2P, data.file, data.file.name)
            is AudioData -> data.audioFile?.let { MessageBuilder.createAudioMessage(account, SessionTypeEnum.P2P, it, data.audioLength) }
            is VideoData -> videoMessage(account, data.file)
            else -> null
        }
        message?.let { sendMessage(it) }
    }

    private fun videoMessage(account: String, file: File): IMMessage {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(file.path)
            fun value(key: Int) = retriever.extractMetadata(key)?.toLongOrNull() ?: 0L
            return MessageBuilder.createVideoMessage(account, SessionTypeEnum.P2P, file,
                    value(MediaMetadataRetriever.METADATA_KEY_DURATION),
                    value(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt(),
                    value(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt(), file.name)
        } catch (e: RuntimeException) {
            return MessageBuilder.createVideoMessage(account, SessionTypeEnum.P2P, file, 0, 0, 0, file.name)
        } finally {
            retriever.release()
        }
    }

    /** A person card picked in the recommend list, or my own card in an anonymous chat. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonCard(event: MessagePersonCardEvent) {
        val account = account ?: return
        val user = event.user
        val attachment = FriendCardCustomAttachment()
        attachment.setData(PersonAttachmentData(user.age, user.avatar, user.city, user.sex, user.userId, user.nickname))
        sendMessage(MessageBuilder.createCustomMessage(account, SessionTypeEnum.P2P, attachment))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBlockChanged(event: AnonymousBlockStatusChangeEvent) {
        if (event.chatId == chatId) chatInfo?.isBlocked = event.isForBlock
    }

    override fun sendMessage(message: IMMessage): Boolean {
        val info = chatInfo ?: return false
        if (AnonymousChatHelper.isChatAndMeBothAnonymous(info.isAnonymous == 1, info.isMyCreateChat)
                && AnonymousChatHelper.hasBlockAnonymousUser(info.isBlocked)) {
            MyToast.showMsg(R.string.nim_blocked)
            return false
        }
        messages.add(message)
        refresh()
        ChatMessageHelper.sendChatMessage(message, false, info, object : RequestCallback<IMMessage> {
            override fun onSuccess(param: IMMessage?) {
                EventBus.getDefault().post(SendMessageSuccess(message))
            }

            override fun onFailed(code: Int) {}

            override fun onException(exception: Throwable?) {}
        })
        return true
    }

    /**
     * New messages are only appended here; the kit's message list also observes revoked messages
     * and replaces each one with a tip line.
     */
    private val receiveObserver = com.netease.nimlib.sdk.Observer<List<IMMessage>> { list ->
        val mine = list.filter { isOfThisChat(it) && messages.none { m -> m.uuid == it.uuid } }
        if (mine.isNotEmpty()) {
            messages.addAll(mine)
            refresh()
        }
    }

    private val statusObserver = com.netease.nimlib.sdk.Observer<IMMessage> { message ->
        val index = adapter?.indexOf(message.uuid) ?: -1
        if (index >= 0) {
            messages[index] = message
            adapter?.notifyItemChanged(index)
        }
    }

    override fun onFailedBtnClick(message: IMMessage) {
        val info = chatInfo ?: return
        ChatMessageHelper.sendChatMessage(message, true, info, null)
    }

    /** Delete a message from this phone, or report it (the backend is told which). */
    override fun onViewHolderLongClick(message: IMMessage): Boolean {
        val items = arrayOf(getString(R.string.nim_delete), getString(R.string.nim_report))
        AlertDialog.Builder(this).setItems(items) { _, which ->
            if (which == 1) viewModel.deleteMessage(message.serverId)
            // the app deletes the row it mirrored of this message (its ChatMessageEntity)
            GlobalScope.launch {
                val mirrored: IMMessage? = MessageDatabase.database()?.chatMessageDao?.queryMessageByMessageUId(message.uuid)
                mirrored?.let { ChatMessageHelper.deleteMessageOnSync(it) }
            }
            messages.remove(message)
            refresh()
        }.show()
        return true
    }

    /** Block the other user (his messages no longer reach me), or unblock him. */
    fun switchBlock(block: Boolean, done: (() -> Unit)? = null) {
        val info = chatInfo ?: return
        if (block) {
            ChatHelper.blockUserChat(info.toUserId, account, 2, info.chatId, done)
        } else {
            ChatHelper.unblockUserChat(info.toUserId, account, done)
        }
    }

    /** Block the anonymous user of this chat, or unblock him (the backend tells him). */
    private fun blockMenu() {
        val info = chatInfo ?: return
        val blocked = AnonymousChatHelper.hasBlockAnonymousUser(info.isBlocked)
        val name = if (blocked) R.string.unShield else if (SexHelper.isFemale(info.with?.sex)) R.string.shield_her else R.string.shield_him
        AlertDialog.Builder(this).setItems(arrayOf(getString(name))) { _, _ ->
            viewModel.blockAnonymousUser(chatId, !blocked) { info.isBlocked = if (it) 1 else 0 }
        }.show()
    }

    override fun onBackPressed() {
        if (bottomHolder?.onBackPressed() == true) return
        super.onBackPressed()
    }

    override fun onDestroy() {
        if (ChatMessageHelper.openChatId == chatId) ChatMessageHelper.openChatId = null
        if (chatId > 0) {
            EventBus.getDefault().unregister(this)
            NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(receiveObserver, false)
            NIMClient.getService(MsgServiceObserve::class.java).observeMsgStatus(statusObserver, false)
            NIMClient.getService(MsgService::class.java).setChattingAccount(null, SessionTypeEnum.None)
        }
        bottomHolder?.destroy()
        super.onDestroy()
    }

    companion object {
        private const val KEY_ANONYMOUS = "IS_ANONYMOUS"

        @JvmStatic
        fun openChat(context: Context, chatId: Long, isAnonymous: Boolean) {
            val intent = Intent(context, P2PMessageActivity::class.java)
            intent.putExtra(MessageRouterKey.keyChatId, chatId)
            intent.putExtra(KEY_ANONYMOUS, isAnonymous)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun openChat(activity: Activity, chatId: Long?) {
            if (chatId != null) {
                openChat(activity, chatId, false)
            }
        }
    }
}
