// Stand-in for PictureSelector 2.x's com.luck.picture.lib.PictureSelectionModel (the served
// PictureSelector has another API): the picker's settings, chained, then forResult or
// openExternalPreview.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    private final PictureSelector mSelector;
    private final Intent mIntent;

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        mSelector = selector;
        mIntent = new Intent(selector.getActivity(), PictureSelectorActivity.class);
        mIntent.putExtra(PictureConfig.EXTRA_MIME_TYPE, mimeType);
    }

    public PictureSelectionModel themeStyle(int themeStyleId) {
        mIntent.putExtra(PictureConfig.EXTRA_THEME, themeStyleId);
        return this;
    }

    /** PictureConfig.SINGLE or MULTIPLE. */
    public PictureSelectionModel selectionMode(int selectionMode) {
        mIntent.putExtra(PictureConfig.EXTRA_SELECTION_MODE, selectionMode);
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        mIntent.putExtra(PictureConfig.EXTRA_MAX_SELECT_NUM, maxSelectNum);
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        mIntent.putExtra(PictureConfig.EXTRA_MIN_SELECT_NUM, minSelectNum);
        return this;
    }

    /** This picker has no preview step: a tap picks. */
    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    /** This picker has no preview step: a tap picks. */
    public PictureSelectionModel previewVideo(boolean enable) {
        return this;
    }

    /** Whether the grid starts with a cell that takes a new photo or video. */
    public PictureSelectionModel isCamera(boolean isCamera) {
        mIntent.putExtra(PictureConfig.EXTRA_CAMERA, isCamera);
        return this;
    }

    public PictureSelectionModel isGif(boolean isGif) {
        mIntent.putExtra(PictureConfig.EXTRA_GIF, isGif);
        return this;
    }

    /** Media shown as picked already; it is returned with the rest unless unpicked. */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        if (selectionMedia != null) {
            mIntent.putExtra(PictureConfig.EXTRA_SELECT_LIST, new ArrayList<>(selectionMedia));
        }
        return this;
    }

    public PictureSelectionModel setDoneString(String doneString) {
        mIntent.putExtra(PictureConfig.EXTRA_DONE_STRING, doneString);
        return this;
    }

    /** Picked images are cut to the middle part of this width to height. */
    public PictureSelectionModel enableCrop(boolean enable) {
        mIntent.putExtra(PictureConfig.EXTRA_CROP, enable);
        return this;
    }

    public PictureSelectionModel withAspectRatio(int aspectRatioX, int aspectRatioY) {
        mIntent.putExtra(PictureConfig.EXTRA_ASPECT_X, aspectRatioX);
        mIntent.putExtra(PictureConfig.EXTRA_ASPECT_Y, aspectRatioY);
        return this;
    }

    /** The cut is made without a crop screen here, so there is no grid to show. */
    public PictureSelectionModel showCropGrid(boolean show) {
        return this;
    }

    public void forResult(int requestCode) {
        mSelector.startActivity(mIntent, requestCode);
    }

    /**
     * Shows medias full screen from position (path, with thumbPath while it loads). Saving into
     * directory is not offered here.
     */
    public void openExternalPreview(int position, String directory, boolean downloadable, List<LocalMedia> medias) {
        mIntent.putExtra(PictureConfig.EXTRA_PREVIEW_LIST, new ArrayList<>(medias));
        mIntent.putExtra(PictureConfig.EXTRA_POSITION, position);
        mSelector.startActivity(mIntent, -1);
    }
}
