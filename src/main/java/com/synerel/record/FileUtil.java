package com.synerel.record;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 录屏文件工具
 */
public class FileUtil {

    public static boolean deleteSDFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * 把录好的视频连同宽、高和时长（秒）加入媒体库
     */
    public static void fileScanVideo(Context context, String videoPath, int videoWidth, int videoHeight, int videoTime) {
        File file = new File(videoPath);
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.WIDTH, videoWidth);
        values.put(MediaStore.Video.Media.HEIGHT, videoHeight);
        values.put(MediaStore.Video.Media.DURATION, videoTime * 1000L);
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.DATE_TAKEN, now);
        values.put(MediaStore.Video.Media.DATE_ADDED, now / 1000);
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * 外部存储的可用空间（字节）
     */
    public static long getSDFreeMemory() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }
}
