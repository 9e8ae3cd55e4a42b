/*
 * Turns calls from other modules into ARouter page jumps for the friend pages. Each method builds
 * a Postcard from a FriendRouterPath entry, attaches extras under FriendRouterKey names, and calls
 * navigation(). A null required id makes the call do nothing, and optional values are attached
 * only when non-null. The object holds no state, so calls can come in any order.
 */
package com.renrilin.friend.common.arouter.friend

import com.alibaba.android.arouter.launcher.ARouter

object FriendRouter {
    /**
     * 跳转交友资料编辑页面
     */
    fun goIntroduceEdit(
        userId: Long?, avatar: String?, gender: Int?, introduceId: Long? = null,
        fromSource: Int? = null, forceRequestIntroduceInfo: Boolean? = null
    ) {
        // Inside each apply block, this is the non-null value. For example, userId 5 with avatar
        // null and gender 1 sends USER_ID=5 and FROM_USER_SEX=1 with no USER_AVATAR extra, and a
        // null userId skips navigation entirely.
        userId?.apply {
            val postcard = ARouter.getInstance()
                .build(FriendRouterPath.introduceEdit).withLong(FriendRouterKey.keyUserId, this)
            introduceId?.apply {
                postcard.withLong(FriendRouterKey.keyIntroduceId, this)
            }
            avatar?.apply {
                postcard.withString(FriendRouterKey.keyUserAvatar, this)
            }
            fromSource?.apply {
                postcard.withInt(FriendRouterKey.keyFromSource, this)
            }
            gender?.apply {
                postcard.withInt(FriendRouterKey.keyFromUserSex, this)
            }
            gender?.apply {
                postcard.withInt(FriendRouterKey.keyFromUserSex, this)
            }
            forceRequestIntroduceInfo?.apply {
                postcard.withBoolean(FriendRouterKey.FORCE_REQUEST_INTRODUCE_INFO, this)
            }
            // Every optional extra has to be attached before this call, because navigation()
            // launches with whatever the postcard holds at that moment.
            postcard.navigation()
        }
    }

    /**
     * 跳转扫一扫页面
     */
    fun goScanPage() {
        ARouter.getInstance()
            .build(FriendRouterPath.scanPage)
            .navigation()
    }

    /**
     * 跳转二维码名片页面
     */
    fun goMyQrPage() {
        ARouter.getInstance()
            .build(FriendRouterPath.myQrPage)
            .navigation()
    }

    /**
     * 跳转扫码登陆页面
     */
    fun goLoginScanPage() {
        ARouter.getInstance()
            .build(FriendRouterPath.loginScanPage)
            .navigation()
    }

    /**
     * 跳转用户个人页面
     */
    fun goUserHome(userId: Long?, homeTabType: HomeTabType) {
        // homeTabType is non-null and is always stored as a Serializable extra next to USER_ID.
        userId?.apply {
            ARouter.getInstance()
                .build(FriendRouterPath.userHome)
                .withLong(FriendRouterKey.keyUserId, this)
                .withSerializable(FriendRouterKey.keyHomeTabType, homeTabType)
                .navigation()
        }
    }

    /**
     * 跳转用户个人页面
     */
    fun goUserHome(accId: String?) {
        // This opens the same userHome route as the overloads that take userId, but it identifies
        // the user only by the ACC_ID string.
        accId?.apply {
            ARouter.getInstance()
                .build(FriendRouterPath.userHome)
                .withString(FriendRouterKey.keyAccId, this)
                .navigation()
        }
    }

    /**
     * 跳转用户个人页面
     */
    fun goUserHome(userId: Long?) {
        userId?.apply {
            ARouter.getInstance()
                .build(FriendRouterPath.userHome)
                .withLong(FriendRouterKey.keyUserId, this)
                .navigation()
        }
    }

    /**
     * 跳转交友资料详情页面
     */
    fun goIntroduceDetail(introduceId: Long?, userId: Long?) {
        // Both ids are required, and if either is null the nested guards skip navigation. The
        // extras are taken from the outer parameters, not from this.
        introduceId?.apply {
            userId?.apply {
                ARouter.getInstance()
                    .build(FriendRouterPath.introduceDetail)
                    .withLong(FriendRouterKey.keyIntroduceId, introduceId)
                    .withLong(FriendRouterKey.keyUserId, userId)
                    .navigation()
            }
        }
    }

    /**
     * 跳转帖子编辑界面
     */
    fun goEditFindPerson(findPersonId: Long?) {
        findPersonId?.apply {
            ARouter.getInstance()
                .build(FriendRouterPath.editFindPerson)
                .withLong(FriendRouterKey.keyPostId, this)
                .navigation()
        }
    }

    /**
     * 跳转找人帖子详情
     */
    fun goEditFindPersonDetail(findPersonId: Long?, ownerAccId: String?) {
        // Only findPersonId guards navigation. A null ownerAccId is sent as an empty string, so
        // ACC_ID is always present.
        findPersonId?.apply {
            ARouter.getInstance()
                .build(FriendRouterPath.findPersonDetail)
                .withLong(FriendRouterKey.keyPostId, this)
                .withString(FriendRouterKey.keyAccId, ownerAccId ?: "")
                .navigation()
        }
    }
}
