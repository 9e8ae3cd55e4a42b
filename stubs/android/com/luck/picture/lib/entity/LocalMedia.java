// Stand-in for PictureSelector 2.x's com.luck.picture.lib.entity.LocalMedia (the served
// PictureSelector has another API): one picked or shown media file.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private String path;
    private String thumbPath;
    private String cutPath;
    private String compressPath;
    private boolean isCut;
    private boolean compressed;
    /** The MIME type, e.g. "image/jpeg". */
    private String pictureType;
    /** In milliseconds, for video and audio. */
    private long duration;

    public LocalMedia() {
    }

    public LocalMedia(String path, String pictureType, long duration) {
        this.path = path;
        this.pictureType = pictureType;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    /**
     * Nothing here sets it, so this gives null and isCompressed false; PictureSelector's
     * LocalMedia has setters for both, filled when its picker compresses.
     */
    public String getCompressPath() {
        return compressPath;
    }

    public boolean isCut() {
        return isCut;
    }

    public void setCut(boolean cut) {
        isCut = cut;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public String getPictureType() {
        return pictureType;
    }

    public long getDuration() {
        return duration;
    }
}
