/*
 * Lets features receive every activity lifecycle callback through ActivityLifecycleListener.
 */
package com.renrilin.friend.common.listener

import android.app.Application

interface ActivityListener : Application.ActivityLifecycleCallbacks
