// Stand-in for PictureSelector 2.x's com.luck.picture.lib.entity.LocalMediaFolder (the served
// PictureSelector has another API): the media of one directory, newest first.
package com.luck.picture.lib.entity;

import java.util.ArrayList;
import java.util.List;

public class LocalMediaFolder {
    private final String name;
    private final String path;
    private final List<LocalMedia> images = new ArrayList<>();

    public LocalMediaFolder(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getFirstImagePath() {
        return images.isEmpty() ? null : images.get(0).getPath();
    }

    public int getImageNum() {
        return images.size();
    }

    public List<LocalMedia> getImages() {
        return images;
    }
}
