/*
 * Fixes PageData's element type to Notification, giving one concrete class for a notification
 * page.
 */
package com.renrilin.friend.message.api

import com.renrilin.friend.common.result.PageData

class NotificationPageData(
) : PageData<Notification>()
