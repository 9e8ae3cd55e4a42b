package com.renrilin.friend.video.event

/** 退出视频编辑*/
class ExitVideoEditEvent
