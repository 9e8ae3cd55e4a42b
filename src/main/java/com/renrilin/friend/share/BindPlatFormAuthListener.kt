package com.renrilin.friend.share

/**
 * One method per stage of binding a platform account; data is nullable, so onComplete may carry no
 * auth info.
 */
interface BindPlatFormAuthListener {

    /**
     * 绑定第三方平台事件开始
     * @param platform 第三方平台
     */
    fun onStart(platform: ShareMedia)

    /**
     * 绑定第三方平台事件完成
     * @param platform 第三方平台
     * @param action 执行动作
     * @param data 返回的授权信息
     */
    fun onComplete(platform: ShareMedia, action: Int, data: MutableMap<String, String>?)

    /**
     * 绑定第三方平台事件错误
     * @param platform 第三方平台
     * @param action 执行动作
     * @param throwable 错误信息
     */
    fun onError(platform: ShareMedia, action: Int, throwable: Throwable?)

    /**
     * 绑定第三方平台事件取消
     * @param platform 第三方平台
     * @param action 执行动作
     */
    fun onCancel(platform: ShareMedia, action: Int)
}
