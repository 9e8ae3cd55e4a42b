/*
 * Opens the PictureSelector library's gallery, camera, crop and external preview screens with
 * fixed settings, and turns the library's activity result back into a media list. Every launcher
 * that expects a result uses PictureConfig.CHOOSE_REQUEST. The host must forward its
 * onActivityResult arguments to onActivityResultGetMedia, which filters on that code, and can then
 * use getPath to choose which file of each LocalMedia to read. showPictureSelector only opens a
 * preview and returns no result.
 */
package com.renrilin.friend.common.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.support.v4.app.Fragment

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.renrilin.friend.common.R

object PictureTakeHelper {

    /**
     * Builds one LocalMedia per URL, keeping list order so position indexes into previewList; for
     * example, position 2 with three URLs opens on the third. path gets the
     * PicResizeHelper.getW7Url form of each URL, and thumbPath keeps the URL as given.
     */
    fun showPictureSelector(context: Context, position: Int, previewList: List<String>) {
        val localMediaList: MutableList<LocalMedia> = ArrayList(previewList.size)
        for (item in previewList) {
            val localMedia = LocalMedia()
            localMedia.path = PicResizeHelper.getW7Url(item)
            localMedia.thumbPath = item
            localMediaList.add(localMedia)
        }
        // The public Pictures directory's absolute path is passed to openExternalPreview together
        // with the list.
        val path =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath
        // Only an Activity or a support Fragment opens the preview; any other Context does nothing
        // and gives no error.
        if (context is Activity) {
            PictureSelector.create(context)
                .themeStyle(R.style.picture_default_style)
                .openExternalPreview(position, path, true, localMediaList)
        } else if ((context as Any) is Fragment) {
            PictureSelector.create(context as Any as Fragment)
                .themeStyle(R.style.picture_default_style)
                .openExternalPreview(position, path, true, localMediaList)
        }
    }

    /**
     * Every launcher here uses request code CHOOSE_REQUEST. onActivityResultGetMedia accepts only
     * CHOOSE_REQUEST, so changing the code in one place stops that result from being delivered.
     */
    fun showVideoSelector(activity: Activity, enablePreview: Boolean = true) {
        // Picks one video with no camera entry; enablePreview defaults to true and is passed
        // straight to previewVideo.
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofVideo())
            .selectionMode(PictureConfig.SINGLE)
            .maxSelectNum(1)
            .previewVideo(enablePreview)
            .isCamera(false)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * Picks at most one audio item with no camera entry; the Fragment overload below uses the same
     * settings but launches from a fragment.
     */
    fun showMusicSelector(activity: Activity) {
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofAudio())
            .maxSelectNum(1)
            .isCamera(false)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    fun showMusicSelector(fragment: Fragment) {
        PictureSelector.create(fragment)
            .openGallery(PictureMimeType.ofAudio())
            .maxSelectNum(1)
            .isCamera(false)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * Picks between 1 and maxNum images, with a camera entry and GIFs allowed; list goes to
     * selectionMedia so earlier choices start out selected.
     */
    fun takePhotoWithCamera(activity: Activity, maxNum: Int, list: List<LocalMedia>) {
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(maxNum)
            .minSelectNum(1)
            .isCamera(true)
            .isGif(true)
            .selectionMedia(list)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    fun takePhotoWithCamera(fragment: Fragment, maxNum: Int, list: List<LocalMedia>) {
        PictureSelector.create(fragment)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(maxNum)
            .minSelectNum(1)
            .isCamera(true)
            .isGif(true)
            .selectionMedia(list)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * Same settings as the list overload above, but without selectionMedia, so the picker opens
     * with nothing preselected.
     */
    fun takePhotoWithCamera(fragment: Fragment, maxNum: Int) {
        PictureSelector.create(fragment)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(maxNum)
            .minSelectNum(1)
            .isCamera(true)
            .isGif(true)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * Like the multi-image launcher but with ofAll, so images and videos are offered together, and
     * the done button shows the app's send string.
     */
    fun takePhotoWithCameraVideo(activity: Activity, maxNum: Int) {
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofAll())
            .maxSelectNum(maxNum)
            .minSelectNum(1)
            .isCamera(true)
            .isGif(true)
            .setDoneString(activity.getString(R.string.send))
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * selectionMode(SINGLE) gives single selection, so no max count is set.
     */
    fun takeSinglePhotoWithCamera(activity: Activity) {
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .minSelectNum(1)
            .selectionMode(PictureConfig.SINGLE)
            .isCamera(true)
            .isGif(true)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * Fragment counterpart of the single-photo launcher, with identical settings.
     */
    fun takeSinglePhotoWithCamera(fragment: Fragment) {
        PictureSelector.create(fragment)
            .openGallery(PictureMimeType.ofImage())
            .minSelectNum(1)
            .selectionMode(PictureConfig.SINGLE)
            .isCamera(true)
            .isGif(true)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * Picks one image and forces a 1:1 crop with no crop grid. A call that passes only an activity
     * resolves to this overload, because Kotlin prefers the candidate that needs no default
     * arguments, so previewImage is left at the library default on that path.
     */
    fun takeSinglePhotoWithCameraCrop(activity: Activity) {
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .selectionMode(PictureConfig.SINGLE)
            .isCamera(true)
            .withAspectRatio(1, 1)
            .showCropGrid(false)
            .enableCrop(true)
            .isGif(true)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * Adds previewImage(enablePreview); because of the overload above, Kotlin callers reach this
     * version only by passing enablePreview explicitly.
     */
    fun takeSinglePhotoWithCameraCrop(activity: Activity, enablePreview: Boolean = true) {
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .selectionMode(PictureConfig.SINGLE)
            .isCamera(true)
            .withAspectRatio(1, 1)
            .previewImage(enablePreview)
            .showCropGrid(false)
            .enableCrop(true)
            .isGif(true)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * Fragment version with the same crop settings as the Activity version.
     */
    fun takeSinglePhotoWithCameraCrop(fragment: Fragment, enablePreview: Boolean = true) {
        PictureSelector.create(fragment)
            .openGallery(PictureMimeType.ofImage())
            .selectionMode(PictureConfig.SINGLE)
            .isCamera(true)
            .withAspectRatio(1, 1)
            .previewImage(enablePreview)
            .showCropGrid(false)
            .enableCrop(true)
            .isGif(true)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * The callback fires only for request code CHOOSE_REQUEST with RESULT_OK and non-null data.
     * An empty selection is dropped without calling the callback.
     */
    fun onActivityResultGetMedia(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        callback: ((List<LocalMedia>) -> Unit)?
    ) {
        if (PictureConfig.CHOOSE_REQUEST == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            // Reads the selected items back out of the result Intent.
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList.isNotEmpty()) {
                callback?.invoke(selectList)
            }
        }
    }

    /**
     * Chooses the file in order of precedence: crop output first, then compressed output, then the
     * original path. For example, an item that was both cropped and compressed returns cutPath.
     */
    fun getPath(data: LocalMedia): String {
        return if (data.isCut) {
            data.cutPath
        } else if (data.isCompressed) {
            data.compressPath
        } else {
            data.path
        }
    }

}
