package com.netease.nim.uikit.business.session.helper

/**
 * Flags arrive as nullable Int, so null or any value other than 0 and 1 gives false from every
 * check below.
 */
object AnonymousChatHelper {

    /**
     * Only 1 counts as blocked; null, 0 and any other value count as not blocked.
     */
    const val CODE_HAS_BLOCKED_ANONYMOUS_USER = 1 //阻止匿名用户聊天拦截 1是
    const val CODE_NOT_BLOCKED_ANONYMOUS_USER = 0 //阻止匿名用户聊天拦截 0否

    /**
     * Both anonymous checks return false whenever this flag is null or outside 0 and 1.
     */
    private const val CODE_IS_MY_CREATE_CHAT = 1 //是否 自主发起聊天 1是
    private const val CODE_NOT_MY_CREATE_CHAT = 0 //是否 自主发起聊天 0否

    //会话匿名 且 我不是发起方
    fun isChatAndMeBothAnonymous(
        isAnonymousChat: Boolean,
        isMeCreateChat: Int?
    ) = isAnonymousChat && isMeCreateChat != null && isMeCreateChat == CODE_NOT_MY_CREATE_CHAT

    //会话匿名 且 我是发起方
    fun isChatAnonymousAndMeRealIdentity(
        isAnonymousChat: Boolean,
        isMeCreateChat: Int?
    ) = isAnonymousChat && isMeCreateChat != null && isMeCreateChat == CODE_IS_MY_CREATE_CHAT

    //屏蔽匿名用户聊天
    fun hasBlockAnonymousUser(isBlocked: Int?) =
        isBlocked != null && isBlocked == CODE_HAS_BLOCKED_ANONYMOUS_USER
}
