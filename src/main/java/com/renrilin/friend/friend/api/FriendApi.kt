/*
 * Builds HTTP request objects for the friend, profile, introduction, video tag, question and
 * find-person plaza features. Each function in FriendApi creates a new GetRequest or PostRequest
 * for one server path. It attaches query or form fields through chained addParam calls, and
 * addFileParam for uploads. It returns the request typed with the response wrapper it expects,
 * usually DataResult of a payload class or plain Result. The object keeps no mutable state, so
 * calls may come in any order. Most lists page by an integer page, while the feed and plaza lists
 * page by a bottom_at string.
 */
package com.renrilin.friend.friend.api

import api.ApiRequest
import api.GetRequest
import api.PostRequest

import com.google.gson.Gson
import com.renrilin.friend.common.emnu.GenderType
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.result.ListData
import com.renrilin.friend.common.result.Result
import com.renrilin.friend.video.api.PraiseVideoResult

import http.HttpContentType

import java.io.File
import java.util.Objects

/**
 * Each function builds a fresh request on every call, so two calls never share parameters; apart
 * from the functions, the only members are two string constants.
 */
object FriendApi {

    /**
     * 获取个人主页
     */
    fun getUserHomeData(userId: Long? = null, accId: String? = null): ApiRequest<DataResult<UserHomePageData>> {
        // Both identifiers are optional, and each is added inside apply so the built request is
        // still returned; with neither given, the request carries no parameters.
        return GetRequest<DataResult<UserHomePageData>>("/v2/profile/home")
            .apply {
                // The elvis turns a null id into 0, so null, 0 and negative ids are all skipped;
                // for example, userId = 42 adds user_id=42.
                if ((userId ?: 0L) > 0)
                    addParam("user_id", userId)
                // isNullOrEmpty rejects both a null and an empty accId, so only non-empty text is
                // sent as accid.
                if (!accId.isNullOrEmpty())
                    addParam("accid", accId)
            }
    }

    const val TYPE_QRCODE = "qr"
    const val TYPE_COMMAND = "emoji"
    /**
     * 获取二维码口令
     */
    fun getQrCodeCommand(): ApiRequest<DataResult<QrCodeCommandData>> {
        // No parameters are added; the request's type argument is inferred from the declared
        // return type.
        return GetRequest("/v1/share/getsharecodeqr")
    }

    /**
     * 获取待确认好友列表
     */
    fun getUnconfirmedFriendsList(page: Int): ApiRequest<DataResult<UnconfirmedFriends>> {
        // The page number is passed as given, with no range check here.
        return GetRequest<DataResult<UnconfirmedFriends>>("/v1/relation/unconfirmfriendslist")
            .addParam("page", page)
    }

    /**
     * 获取被分享用户的信息
     */
    fun getShareUser(type: String?, code: String?): ApiRequest<DataResult<ShareUserData>> {
        return GetRequest<DataResult<ShareUserData>>("/v1/share/getshareduser")
            .addParam("type", type)
            .addParam("code", code)
    }

    /**
     * 加入好友
     */
    fun addFriend(friendUserId: Long?, makeFriendType: Int?): ApiRequest<DataResult<MakeFriend>> {
        // The friend's id is sent as shared_uid, not as target_uid like the other relation calls
        // in this object.
        return PostRequest<DataResult<MakeFriend>>("/v1/relation/makefriends")
            .addParam("shared_uid", friendUserId)
            .addParam("make_friend_type", makeFriendType)
    }

    /**
     * 拉黑用户
     */
    fun cancelReport(userId: Long?): ApiRequest<Result> {
        return PostRequest<Result>("/v1/relation/cancelreport")
            .addParam("target_uid", userId)
    }

    /**
     * 上传通讯录
     */
    fun postAddressList(json: String): ApiRequest<DataResult<Objects>> {
        // The caller supplies the contact data as one string, named json, which is sent as the
        // single contact field.
        return PostRequest<DataResult<Objects>>("/v1/contact/import")
            .addParam("contact", json)
    }

    /**
     * 获取通讯录好友列表
     */
    fun getAddressList(): ApiRequest<DataResult<ContactsFriendList>> {
        return GetRequest("/v1/contact/friendlist")
    }

    /**
     * 获取短信邀请内容
     */
    fun postMessageInfo(contact: String?): ApiRequest<DataResult<SmsInviteData>> {
        return PostRequest<DataResult<SmsInviteData>>("/v1/contact/getsmsmsg")
            .addParam("contact", contact)
    }

    /**
     * 获取推荐好友列表
     */
    fun getFriendsFriendList(page: Int, sex: Int = GenderType.UNKNOWN.sex): ApiRequest<DataResult<RecommendPageData>> {
        // sex defaults to the code of GenderType.UNKNOWN, so a sex value is always sent even when
        // the caller gives only a page.
        return GetRequest<DataResult<RecommendPageData>>("/v1/relation/recommendfriends")
            .addParam("page", page)
            .addParam("sex", sex)
    }

    /**
     * 获取动态
     */
    fun getFriendsDynamicList(bottom_at: String?): ApiRequest<DataResult<RecommendPageData>> {
        // Unlike the page-numbered lists, this feed pages by a bottom_at string, and it shares
        // RecommendPageData with the plaza lists and recommendfriends.
        return GetRequest<DataResult<RecommendPageData>>("/v2/feeds/index")
            .addParam("bottom_at", bottom_at)
    }


    /**
     * 找人广场
     * 获取动态
     */
    fun getFriendsPlazaList(bottom_at: String?): ApiRequest<DataResult<RecommendPageData>> {
        // This uses the same bottom_at paging and response type as the feed above, with only the
        // path changed; getFriendsMyPlazaList below repeats it with getmylist.
        return GetRequest<DataResult<RecommendPageData>>("/v1/posts/getlist")
            .addParam("bottom_at", bottom_at)
    }

    /**
     * 找人广场
     * 获取自动广场列表
     */
    fun getFriendsMyPlazaList(bottom_at: String?): ApiRequest<DataResult<RecommendPageData>> {
        return GetRequest<DataResult<RecommendPageData>>("/v1/posts/getmylist")
            .addParam("bottom_at", bottom_at)
    }

    /**
     * This hits the same getinfo path as getSingleFindPersonData but also sends accid, and here
     * postId may be null.
     */
    fun getFriendsPlazaDetail(postId: Long?, accId: String?): ApiRequest<DataResult<Recommend>> {
        return GetRequest<DataResult<Recommend>>("/v1/posts/getinfo")
            .addParam("posts_id", postId)
            .addParam("accid", accId)
    }

    /**
     * 获取分组好友列表
     */
    fun getFriendsGroupList(page: Int): ApiRequest<DataResult<YouYouFriendPageData>> {
        return GetRequest<DataResult<YouYouFriendPageData>>("/v1/relation/getgroupfriendlist")
            .addParam("page", page)
    }

    /**
     * 获取分组所有好友
     */
    fun getAllFriendsList(targetUserId: Long?, page: Int): ApiRequest<DataResult<AllFriendsPageData>> {
        // The call sends the page together with the target user, whose id goes out as user_id.
        return GetRequest<DataResult<AllFriendsPageData>>("/v1/relation/getgroupunfoldlist")
            .addParam("page", page)
            .addParam("user_id", targetUserId)
    }

    /**
     * 点赞视频
     */
    fun praiseVideo(videoId: Long?, userId: Long?, isLike: Int?): ApiRequest<DataResult<PraiseVideoResult>> {
        // is_like carries an Int chosen by the caller, and the result type PraiseVideoResult comes
        // from the video package.
        return PostRequest<DataResult<PraiseVideoResult>>("/v1/video/likevideo")
            .addParam("id", videoId)
            .addParam("user_id", userId)
            .addParam("is_like", isLike)
    }

    /**
     * 找人广场
     * 点赞
     */
    fun thumbPost(postId: Long?): ApiRequest<DataResult<Unit>> {
        // The plaza post actions upsort, close and open each post a single posts_id and expect
        // DataResult<Unit>; they differ only by path.
        return PostRequest<DataResult<Unit>>("/v1/posts/upsort")
            .addParam("posts_id", postId)
    }

    /**
     * 找人广场
     * 关闭
     */
    fun closePost(postId: Long?): ApiRequest<DataResult<Unit>> {
        return PostRequest<DataResult<Unit>>("/v1/posts/close")
            .addParam("posts_id", postId)
    }

    /**
     * 找人广场
     * 打开
     */
    fun openPost(postId: Long?): ApiRequest<DataResult<Unit>> {
        return PostRequest<DataResult<Unit>>("/v1/posts/open")
            .addParam("posts_id", postId)
    }

    /**
     * 更新 个人介绍操作
     */
    fun postIntroduceInfo(userId: Long?, content: String?, userIconFiles: File?, attach_ids: String?): ApiRequest<DataResult<Introduce>> {
        // The upload part is attached only when a File is given, inside apply so the chain
        // continues; content, user_id and attach_ids are always passed to addParam, even when
        // null.
        return PostRequest<DataResult<Introduce>>("/v1/introduce/save")
            .apply {
                if (userIconFiles != null)
                    addFileParam("file", userIconFiles, HttpContentType.TYPE_FILE)
            }
            .addParam("content", content)
            .addParam("user_id", userId)
            .addParam("attach_ids",attach_ids)
    }

    /**
     * 编辑资料
     */
    fun modifyUserInfo(nickname: String?, sex: Int?, birthday: String?, userIconFile: String?,coverImageUrl: String?): ApiRequest<DataResult<User>> {
        // Icon and cover arrive as path strings and are wrapped in File only when non-null;
        // whether the path points to an existing file is not checked here.
        return PostRequest<DataResult<User>>("/v1/profile/update")
            .apply {
                if (userIconFile != null)
                    addFileParam("file", File(userIconFile), HttpContentType.TYPE_FILE)
                if (coverImageUrl != null)
                    // The cover goes under its own part name, cover, so it stays apart from the
                    // icon sent as file.
                    addFileParam("cover", File(coverImageUrl), HttpContentType.TYPE_FILE)
            }
            .addParam("nickname", nickname)
            .addParam("sex", sex)
            .addParam("birthday", birthday)
    }

    /**
     * 获取个人介绍
     */
    fun getSignIntroduceInfo(userId: Long?, introduceId: Long?, fromSource: Int?): ApiRequest<DataResult<Introduce>> {
        // from_source is optional: only values above zero are sent, so null, 0 or -1 leave it out,
        // while 3 is sent as from_source=3.
        return GetRequest<DataResult<Introduce>>("/v1/introduce/getone")
            .addParam("user_id", userId)
            .addParam("introduce_id", introduceId)
            .apply {
                if (fromSource != null && fromSource > 0)
                    addParam("from_source", fromSource)
            }
    }

    /**
     * 隐藏／取消隐藏
     */
    fun hideIntroduce(userId: Long?, introduceId: Long?, type: Int?): ApiRequest<DataResult<Boolean>> {
        // The caller's type value becomes the status field, and userId is sent as owner_user_id.
        return PostRequest<DataResult<Boolean>>("/v1/introduce/hide")
            .addParam("owner_user_id", userId)
            .addParam("introduce_id", introduceId)
            .addParam("status", type)
    }

    /**
     * 对他隐身
     */
    fun stealthToHisFriend(friendUserId: Long): ApiRequest<Result> {
        // The four visibility calls require a non-null id and send it as target_uid; invisibly and
        // visibly expect plain Result, while hide and unhide expect DataResult<Unit>.
        return PostRequest<Result>("/v1/relation/invisibly")
            .addParam("target_uid", friendUserId)
    }

    /**
     * 对他显身
     */
    fun showToHisFriend(friendUserId: Long): ApiRequest<Result> {
        return PostRequest<Result>("/v1/relation/visibly")
            .addParam("target_uid", friendUserId)
    }

    /**
     * 对我隐身
     */
    fun hideMyFriend(friendUserId: Long): ApiRequest<DataResult<Unit>> {
        return PostRequest<DataResult<Unit>>("/v1/relation/hide")
            .addParam("target_uid", friendUserId)
    }

    /**
     * 对我显身
     */
    fun unHideMyFriend(friendUserId: Long): ApiRequest<DataResult<Unit>> {
        return PostRequest<DataResult<Unit>>("/v1/relation/unhide")
            .addParam("target_uid", friendUserId)
    }

    /**
     * 获取个人介绍列表
     */
    fun loadIntroduce(userId: Long?, page: Int, fromUserId: Long?): ApiRequest<DataResult<IntroduceListPageData>> {
        // from_user_id follows the same positive-only rule as from_source in getSignIntroduceInfo.
        return GetRequest<DataResult<IntroduceListPageData>>("/v1/introduce/knowme")
            .addParam("user_id", userId)
            .addParam("page", page)
            .apply {
                if (fromUserId != null && fromUserId > 0)
                    addParam("from_user_id", fromUserId)
            }
    }

    /**
     *  获取好友列表
     */
    fun loadFriendList(userId: Long, page: Int, typeCode: Int?): ApiRequest<DataResult<FriendCirclePageData>> {
        // typeCode is sent as type and may be null; the FriendCirclePageData result pages Friend
        // entries.
        return GetRequest<DataResult<FriendCirclePageData>>("/v1/relation/friendslist")
            .addParam("target_uid", userId)
            .addParam("page", page)
            .addParam("type", typeCode)
    }

    /**
     * 删除好友
     */
    fun deleteFriend(userId: Long?): ApiRequest<Result> {
        return PostRequest<Result>("/v1/relation/relievefriends")
            .addParam("target_uid", userId)
    }

    /**
     * 舞台口令／点赞
     */
    fun isPopMarketComment(): ApiRequest<DataResult<MarketCommand>> {
        return GetRequest<DataResult<MarketCommand>>("/v1/user/ispopcomment")
    }

    /**
     * 个人介绍－检查自己的介绍失效情况
     */
    fun checkInvalidIntroduce(): ApiRequest<DataResult<InviteUser>> {
        return GetRequest<DataResult<InviteUser>>("/v1/introduce/checkinvite")
    }

    /**
     * 保存视频
     */
    fun submitVideo(tagId: Long?, videoId: String?, imagePath: String?, tagName: String? = null): ApiRequest<Result> {
        // The image path becomes a File through let, or stays null, and is passed through addParam
        // rather than addFileParam as in the upload calls above; tagName defaults to null.
        return PostRequest<Result>("/v1/video/savevideo")
            .addParam("tag_id", tagId)
            .addParam("video_id", videoId)
            .addParam("file", imagePath?.let { File(it) })
            .addParam("tag_name", tagName)
    }

    /**
     * 获取共同好友列表
     */
    fun getCommonFriendList(userId: Long?, page: Int, limit: Int? = null): ApiRequest<DataResult<CommonFriendsPageData>> {
        // limit defaults to null for callers that only pass a page.
        return GetRequest<DataResult<CommonFriendsPageData>>("/v1/relation/commonfriendslist")
            .addParam("target_uid", userId)
            .addParam("page", page)
            .addParam("limit", limit)
    }

    /**
     * 点赞个人介绍
     */
    fun likeIntroduce(ownerUserId: Long?, introduceId: Long?): ApiRequest<Result> {
        // The introduction owner's id goes out as user_id, alongside the introduce_id being liked.
        return PostRequest<Result>("/v1/introduce/likes")
            .addParam("user_id", ownerUserId)
            .addParam("introduce_id", introduceId)
    }

    /**
     * 获取指定用户tag列表
     */
    fun getUserVideoTag(userId: Long?, page: Int?): ApiRequest<DataResult<VideoTagPageData>> {
        return GetRequest<DataResult<VideoTagPageData>>("/v1/video/getvideotags")
            .addParam("user_id", userId)
            .addParam("page", page)
    }

    /**
     * 获取指定用户tag和视频列表
     */
    fun getUserTagsWithVideos(userId: Long?, page: Int?): ApiRequest<DataResult<TagListWithVideosData>> {
        // The path getvideotag returns TagListWithVideosData, while getvideotags above returns
        // VideoTagPageData; both take the same user_id and page.
        return GetRequest<DataResult<TagListWithVideosData>>("/v1/video/getvideotag")
            .addParam("user_id", userId)
            .addParam("page", page)
    }

    /**
     * 检验标签文字是否有效
     */
    fun validVideoTag(videoTagName: String?): ApiRequest<Result> {
        return PostRequest<Result>("/v1/video/checktagname")
            .addParam("tag_name", videoTagName)
    }

    /**
     * 删除中学点
     */
    fun deleteHighlightTag(tagId: Long?): ApiRequest<DataResult<StatusResultData>> {
        return PostRequest<DataResult<StatusResultData>>("/v1/video/deltag")
            .addParam("tag_id", tagId)
    }

    /**
     * 删除标签前判断该中学点下已没有视频
     */
    fun checkVideoTagIsValid(tagId: Long?): ApiRequest<DataResult<VideoTagValidInfo>> {
        // This takes the same tag_id as deleteHighlightTag and answers with VideoTagValidInfo;
        // this object does not chain the two calls.
        return GetRequest<DataResult<VideoTagValidInfo>>("/v1/video/isdeltag")
            .addParam("tag_id", tagId)
    }


    /**
     * 获取想知道的问题列表
     */
    fun getQuestionListWantToKnow(): ApiRequest<DataResult<ListData<QuestionWantToKnow>>> {
        return GetRequest<DataResult<ListData<QuestionWantToKnow>>>("/v1/question/getlist")
    }

    /**
     * 发布想知道
     */
    fun publishWantToKnow(ids: List<Long?>, targetUserId: Long?, question: String): ApiRequest<DataResult<WantToKnowData>> {
        // A new Gson instance turns the id list into a JSON array string, so listOf(3L, 5L)
        // becomes [3,5] and is sent as same_friend_ids; targetUserId goes as current_uid.
        return PostRequest<DataResult<WantToKnowData>>("/v1/question/save")
            .addParam("same_friend_ids", Gson().toJson(ids))
            .addParam("current_uid", targetUserId)
            .addParam("questions", question)
    }

    /**
     * 修改找人广场
     */
    fun updateFindPerson(findPersonId: Long?,
                                title: String?,
                                content: String?,
                                file: File?,
                                attachIds: String?): ApiRequest<Result> {
        // findPersonId is sent as posts_id and content as text; the picture part is added only
        // when a File is given.
        return PostRequest<Result>("/v1/posts/update")
            .apply {
                if (file != null) {
                    addFileParam("file", file, HttpContentType.TYPE_FILE)
                }
            }
            .addParam("posts_id", findPersonId)
            .addParam("title", title)
            .addParam("text", content)
            .addParam("attach_ids", attachIds)
    }

    /**
     * 发布找人广场
     */
    fun publishFindPerson(title: String?,
                          content: String?,
                          file: File?,
                          tagId: Long?,
                          isWithMask: Int?,
                          maskName: String?,
                          validity: Int?): ApiRequest<Result> {
        // Several form names differ from the arguments: content becomes text, isWithMask becomes
        // is_anonymous, maskName becomes anonymous_nickname and validity becomes expire_hour.
        return PostRequest<Result>("/v1/posts/add")
            .apply {
                if (file != null) {
                    addFileParam("file", file, HttpContentType.TYPE_FILE)
                }
            }
            .addParam("title", title)
            .addParam("text", content)
            .addParam("tag_id", tagId)
            .addParam("is_anonymous", isWithMask)
            .addParam("anonymous_nickname", maskName)
            .addParam("expire_hour", validity)
    }

    /**
     * 获取匿名名称
     */
    fun getAnonymousName(): ApiRequest<DataResult<AnonymousNameData>> {
        return GetRequest<DataResult<AnonymousNameData>>("/v1/posts/getanonymousnickname")
    }

    /**
     * 获取标签信息
     */
    fun getFindPersonEssentialInfo(codeIdentity: Int): ApiRequest<DataResult<FindPersonEssentialData>> {
        // codeIdentity is sent under the name is_anonymous.
        return GetRequest<DataResult<FindPersonEssentialData>>("/v1/posts/gettagsdates")
            .addParam("is_anonymous", codeIdentity)
    }

    /**
     * 获取单个找人广场数据
     */
    fun getSingleFindPersonData(findPersonId:Long):ApiRequest<DataResult<Recommend>>{
        // This uses the same path as getFriendsPlazaDetail but without accid, and here the id must
        // be non-null.
        return GetRequest<DataResult<Recommend>>("/v1/posts/getinfo")
            .addParam("posts_id",findPersonId)
    }




}
