// Stand-in for PictureSelector 2.x's media loading (the served PictureSelector has another API):
// reads images, videos or audio from the device's MediaStore and groups them by directory.
package com.luck.picture.lib.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocalMediaLoader {
    private final Context context;
    private final int mimeType;
    private final boolean isGif;

    /** mimeType is one of PictureMimeType's kinds; isGif lets GIF images in. */
    public LocalMediaLoader(Context context, int mimeType, boolean isGif) {
        this.context = context.getApplicationContext();
        this.mimeType = mimeType;
        this.isGif = isGif;
    }

    /**
     * The folder of everything first, then one per directory, each newest first. Must not run on
     * the main thread. Without the storage permission the list is empty.
     */
    public List<LocalMediaFolder> loadAllMedia() {
        String image = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        String video = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        String audio = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO);
        String selection;
        List<String> args = new ArrayList<>();
        String allName;
        if (mimeType == PictureMimeType.ofAll()) {
            selection = "(media_type=? OR media_type=?)";
            args.add(image);
            args.add(video);
            allName = "相机胶卷";
        } else if (mimeType == PictureMimeType.ofVideo()) {
            selection = "media_type=?";
            args.add(video);
            allName = "所有视频";
        } else if (mimeType == PictureMimeType.ofAudio()) {
            selection = "media_type=?";
            args.add(audio);
            allName = "所有音频";
        } else {
            selection = "media_type=?";
            args.add(image);
            allName = "所有图片";
        }
        if (!isGif && mimeType != PictureMimeType.ofVideo() && mimeType != PictureMimeType.ofAudio()) {
            selection += " AND mime_type!=?";
            args.add("image/gif");
        }
        selection += " AND _size>0";

        LocalMediaFolder all = new LocalMediaFolder(allName, "");
        Map<String, LocalMediaFolder> folders = new LinkedHashMap<>();
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.Video.VideoColumns.DURATION};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection,
                    args.toArray(new String[0]), MediaStore.MediaColumns.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                LocalMedia media = new LocalMedia(path, cursor.getString(1), cursor.getLong(2));
                all.getImages().add(media);
                File parent = new File(path).getParentFile();
                String dir = parent == null ? "" : parent.getAbsolutePath();
                LocalMediaFolder folder = folders.get(dir);
                if (folder == null) {
                    folder = new LocalMediaFolder(parent == null ? dir : parent.getName(), dir);
                    folders.put(dir, folder);
                }
                folder.getImages().add(media);
            }
        } catch (SecurityException e) {
            // No storage permission: nothing to list.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        List<LocalMediaFolder> result = new ArrayList<>();
        result.add(all);
        result.addAll(folders.values());
        return result;
    }
}
