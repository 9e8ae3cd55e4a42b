// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.sdk;

import java.io.Serializable;

/** Look of the status-bar notification raised for a received message. */
public class StatusBarNotificationConfig implements Serializable {
    public int notificationSmallIconId;
    public int notificationColor;
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
}
