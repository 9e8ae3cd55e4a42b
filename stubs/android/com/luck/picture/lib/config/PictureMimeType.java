// Stand-in for PictureSelector 2.x's com.luck.picture.lib.config.PictureMimeType (the served
// PictureSelector has another API): the kinds of media the picker lists.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    public static int ofAudio() {
        return 3;
    }

    /** pictureType is a MIME type such as "video/mp4". */
    public static boolean isVideo(String pictureType) {
        return pictureType != null && pictureType.startsWith("video");
    }
}
