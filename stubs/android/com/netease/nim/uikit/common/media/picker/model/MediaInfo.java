// Stands in for the IM UI kit (com.netease.nim.uikit), which is not served: a picked photo's record, which
// the app only keeps in lists (PhotoHelper).
package com.netease.nim.uikit.common.media.picker.model;

import java.io.Serializable;

public class MediaInfo implements Serializable {
}
