// Stand-in for PictureSelector 2.x's com.luck.picture.lib.config.PictureConfig (the served
// PictureSelector has another API): the request code and the extras the picker is started with.
package com.luck.picture.lib.config;

/**
 * Holds only constants and cannot be instantiated: the picker's request code, its single and
 * multiple selection modes, and its extras' keys.
 */
public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;

    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    public static final String EXTRA_SELECT_LIST = "selectList";
    public static final String EXTRA_PREVIEW_LIST = "previewList";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_THEME = "theme";
    public static final String EXTRA_MIME_TYPE = "mimeType";
    public static final String EXTRA_SELECTION_MODE = "selectionMode";
    public static final String EXTRA_MAX_SELECT_NUM = "maxSelectNum";
    public static final String EXTRA_MIN_SELECT_NUM = "minSelectNum";
    public static final String EXTRA_CAMERA = "camera";
    public static final String EXTRA_GIF = "gif";
    public static final String EXTRA_CROP = "crop";
    public static final String EXTRA_ASPECT_X = "aspectX";
    public static final String EXTRA_ASPECT_Y = "aspectY";
    public static final String EXTRA_DONE_STRING = "doneString";

    private PictureConfig() {
    }
}
