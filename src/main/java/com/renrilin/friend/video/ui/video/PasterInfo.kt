package com.renrilin.friend.video.ui.video

import com.renrilin.friend.video.api.PasterType

/**
 * Description: 存放贴纸info
 */
data class PasterInfo(
    var sdPasterFolder: String? = null,//贴纸所在文件夹
    var iconPath: String? = null,//贴纸icon路径
    var name: String? = null,//贴纸名字
    var pasterType: PasterType = PasterType.NORMAL,//贴纸类型
    var startTime: Long = 0L,//贴纸开始时间
    var endTime: Long = 0L//贴纸结束时间
)
