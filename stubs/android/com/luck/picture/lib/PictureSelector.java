// Stand-in for PictureSelector 2.x's com.luck.picture.lib.PictureSelector (the served
// PictureSelector is AndroidX with another API): starts the picker or the preview from an
// Activity or a support Fragment, and reads the picked media from the result.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private final Activity mActivity;
    private final Fragment mFragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    /** mimeType: PictureMimeType.ofAll(), ofImage(), ofVideo() or ofAudio(). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    public PictureSelectionModel themeStyle(int themeStyleId) {
        return openGallery(PictureMimeType.ofImage()).themeStyle(themeStyleId);
    }

    /** The media picked, in the order picked; empty when there is none. */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        Object list = data == null ? null : data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        return list instanceof List ? (List<LocalMedia>) list : new ArrayList<LocalMedia>();
    }

    Activity getActivity() {
        return mActivity;
    }

    void startActivity(Intent intent, int requestCode) {
        if (mFragment != null) {
            if (requestCode < 0) {
                mFragment.startActivity(intent);
            } else {
                mFragment.startActivityForResult(intent, requestCode);
            }
        } else if (requestCode < 0) {
            mActivity.startActivity(intent);
        } else {
            mActivity.startActivityForResult(intent, requestCode);
        }
    }
}
