/*
 * Holds the server endpoint paths as compile-time constants in a singleton object. Each one is a
 * relative path that starts with an API version segment, /v1 or /v2, followed by a resource group
 * such as posts, video, introduce or relation. None of them includes a host part.
 */
package com.renrilin.friend.friend.api

object ApiUrl {
    /**
     * Post endpoints for find-person entries: anonymous nickname, create, update, ranking, open,
     * close, single info, and tag and date essentials.
     */
    const val V1_GET_MASK_NAME = "/v1/posts/getanonymousnickname"
    const val V1_ADD_FIND_PERSON = "/v1/posts/add"
    const val V1_UPDATE_FIND_PERSON = "/v1/posts/update"
    const val V1_THUMB_POST = "/v1/posts/upsort"
    const val V1_OPEN_POST = "/v1/posts/open"
    const val V1_CLOSE_POST = "/v1/posts/close"
    const val V1_GET_SINGLE_FIND_PERSON_DATA = "/v1/posts/getinfo"
    const val V1_GET_FIND_PERSON_ESSENTIAL = "/v1/posts/gettagsdates"
    /**
     * Question endpoints: fetch the list of questions, then save a submission.
     */
    const val V1_GET_QUESTIONS_WANT_TO_KNOW = "/v1/question/getlist"
    const val V1_PUSH_WANT_TO_Know = "/v1/question/save"
    /**
     * Share endpoints: the shared user and a QR code for sharing.
     */
    const val V1_GET_SHARE_USER = "/v1/share/getshareduser"
    const val V1_GET_QRCODE = "/v1/share/getsharecodeqr"
    /**
     * Video tag endpoints: get tags, name check, validity check and deletion, then saving and
     * liking a video.
     */
    const val V1_GET_TAGS_WITH_VIDEOS = "/v1/video/getvideotag"
    const val V1_VIDEO_TAGS = "/v1/video/getvideotags"
    const val V1_VIDEO_CHECK_TAG_NAME = "/v1/video/checktagname"
    const val V1_CHECK_VIDEO_TAG_IS_VALID = "/v1/video/isdeltag"
    const val V1_DELETE_TAG = "/v1/video/deltag"
    const val V1_SUBMIT_VIDEO = "/v1/video/savevideo"
    const val V1_PRAISE_VIDEO = "/v1/video/likevideo"
    /**
     * Contact endpoints: import, friend list, and the SMS message text.
     */
    const val V1_CONTACT_IMPORT = "/v1/contact/import"
    const val V1_CONTACT_LISTS = "/v1/contact/friendlist"
    const val V1_CONTACT_GETSMSMSG = "/v1/contact/getsmsmsg"
    /**
     * User and profile endpoints: the ispopcomment query and the profile update.
     */
    const val V1_ISPOP_COMMENT = "/v1/user/ispopcomment"
    const val V1_MODIFY_USER_INFO = "/v1/profile/update"
    /**
     * Introduce endpoints: invitation check, hide, like, save, fetch one, and knowme.
     */
    const val V1_CHECK_INVALID_INTRODUCE = "/v1/introduce/checkinvite"
    const val V1_INTRODUCE_HIDE = "/v1/introduce/hide"
    const val V1_INTRODUCE_LIKE = "/v1/introduce/likes"
    const val V1_INTRODUCE_SAVE = "/v1/introduce/save"
    const val V1_INTRODUCE_GETONE = "/v1/introduce/getone"
    const val V1_COMMENT_KNOWME = "/v1/introduce/knowme"


    // 隐藏好友
    const val V1_RELATION_HIDE = "/v1/relation/hide"
    //显示被隐藏的好友
    const val V1_RELATION_UNHIDE = "/v1/relation/unhide"
    //朋友的朋友列表接口
    const val V1_FRIENDSFRIEND_LIST = "/v1/relation/recommendfriends"
    /**
     * Plaza lists use the posts group: the general list and getmylist.
     */
    const val V1_FRIENDS_PLAZA_LIST = "/v1/posts/getlist"
    const val V1_FRIENDS_MY_PLAZA_LIST = "/v1/posts/getmylist"
    /**
     * This is the same path as V1_GET_SINGLE_FIND_PERSON_DATA, but the two constants are separate,
     * so editing one leaves the other unchanged.
     */
    const val V1_FRIENDS_PLAZA_DETAIL = "/v1/posts/getinfo"
    /**
     * The feed index and V2_PROFILE_HOME are the only paths with the v2 prefix.
     */
    const val V2_FRIENDS_DYNAMIC_LIST = "/v2/feeds/index"
    /**
     * Relation endpoints: unconfirmed friends, cancelling a report, and grouped friend lists in
     * summary and unfolded form.
     */
    const val V1_UNCONFIRM_FRIENDS_LIST = "/v1/relation/unconfirmfriendslist"
    const val V1_CANCEL_REPORT = "/v1/relation/cancelreport"
    const val V1_FRIENDS_GROUP_LIST = "/v1/relation/getgroupfriendlist"
    const val V1_FRIENDS_GROUP_INFO_LIST = "/v1/relation/getgroupunfoldlist"
    //添加好友接口
    const val V1_ADD_FRIEND = "/v1/relation/makefriends"
    //个人主页信息(好友用户个人主页数据)
    const val V2_PROFILE_HOME = "/v2/profile/home"
    //解除好友关系接口
    const val V1_RELIEVE_FRIENDS = "/v1/relation/relievefriends"
    //所有好友列表接口
    const val V1_RELATION_FRIENDSLIST = "/v1/relation/friendslist"
    //调用隐藏后好友仍隐藏接口
    const val V1_RELATION_INVISIBLY = "/v1/relation/invisibly"
    //调用隐藏后好友可见接口
    const val V1_RELATION_VISIBLY = "/v1/relation/visibly"
    //所有共同好友列表接口
    const val V1_RELATION_COMMONFRIENDSLIST = "/v1/relation/commonfriendslist"
}
