// Stand-in for PictureSelector 2.x's media loading (the served PictureSelector has another API):
// reads images, videos or audio from the device's MediaStore and groups them by directory.
package com.luck.picture.lib.model;

import android.content.Context;
import android.database.Cursor;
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
        boolean all = mimeType == PictureMimeType.ofAll();
        String kind = mimeType == PictureMimeType.ofVideo() ? video : mimeType == PictureMimeType.ofAudio() ? audio : image;
        String[] args = {all ? image : kind, all ? video : kind, isGif ? "" : "image/gif"};
        String selection = "(media_type=? OR media_type=?) AND _size>0 AND mime_type!=?";
        LocalMediaFolder everything = new LocalMediaFolder(all ? "相机胶卷" : mimeType == PictureMimeType.ofVideo()
                ? "所有视频" : mimeType == PictureMimeType.ofAudio() ? "所有音频" : "所有图片", "");
        Map<String, LocalMediaFolder> folders = new LinkedHashMap<>();
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.Video.VideoColumns.DURATION};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                projection, selection, args, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                File parent = path == null ? null : new File(path).getParentFile();
                if (parent == null || !new File(path).exists()) {
                    continue;
                }
                LocalMedia media = new LocalMedia(path, cursor.getString(1), cursor.getLong(2));
                everything.getImages().add(media);
                LocalMediaFolder folder = folders.get(parent.getPath());
                if (folder == null) {
                    folder = new LocalMediaFolder(parent.getName(), parent.getPath());
                    folders.put(parent.getPath(), folder);
                }
                folder.getImages().add(media);
            }
        } catch (SecurityException e) {
            // No storage permission: nothing to list.
        }
        List<LocalMediaFolder> result = new ArrayList<>();
        result.add(everything);
        result.addAll(folders.values());
        return result;
    }
}
