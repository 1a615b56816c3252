/*
 * Creates an app folder under external or internal storage and hands out subfolders for cache,
 * images and crash files, making each folder the first time it is asked for. One of the
 * initAppFileFolder overloads must run first, because every getter builds its path from the static
 * filePath that they set. The Context overload picks the storage root by mount state and API
 * level. The no-argument overload always uses the external storage root.
 */
package com.elvitro.common.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class FileUtils {

    private static String filePath;
    public static String cacheFileName = "CacheFile";
    private static String crashImageName = "CrashImage";
    private static String crashFileName = "CrashFile";

    public static void initAppFileFolder() {
        // getSDCardPath already ends with a separator, so the fixed folder name is appended
        // directly. mkdir creates only this last level, so the parent root must already exist.
        filePath = getSDCardPath() + "简易画板";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdir();
        }
    }
    public static void initAppFileFolder(Context context) {
        // The root comes from the Context-aware lookup, so on Android 10 and later the folder sits
        // inside the app-specific external directory.
        filePath = getSDCardPath(context) + "简易画板";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    public static String getCacheFilePath() {
        // For example, a filePath of "/storage/emulated/0/X" gives
        // "/storage/emulated/0/X/CacheFile", which is created if absent.
        String path = filePath + File.separator + cacheFileName;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    public static File getCacheImageFile() {
        // Returns the File for the "CrashImage" folder itself rather than its path string, so
        // cleaFile can list its children.
        String path = filePath + File.separator + crashImageName;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    public static String getCrashFilePath() {
        String path = filePath + File.separator + crashFileName;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }
    public static void delImageWithPath(String path){
        // A null or empty path is ignored, and a path that does not exist is skipped without
        // error.
        if(TextUtils.isEmpty(path)){
            return;
        }
        File file = new File(path);
        if(file.exists()){
            file.delete();
        }
    }

    public void cleanFileWithCache(Context context) {
        cleaFile(getCacheImageFile());
    }
    /**
     * Deletes only the direct children of the folder. A child directory that still has contents
     * stays, because File.delete removes only empty directories.
     */
    public static void cleaFile(File file) {
        if (file.exists()) {
            File[] files = file.listFiles();
            for (File f : files) {
                if (f != null) {
                    f.delete();
                }
            }
        }
    }




    /**
     * 获取sd卡根目录
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
    /**
     * 获取sd卡根目录
     */
    public static String getSDCardPath(Context context) {
        // Only the MEDIA_MOUNTED state counts as available external storage. Read-only or removed
        // states fall through to internal storage.
        boolean exist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        Log.e("getSDCardPath",exist+"判断sd卡是否存在");
        String directoryPath="";
        if(exist){
            // From Android 10 (Q) on, the app-specific external files directory is used instead of
            // the shared storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                directoryPath =context.getExternalFilesDir(null) .getAbsolutePath();
            } else {
                directoryPath=Environment.getExternalStorageDirectory().getAbsolutePath();//获取跟目录

            }
        }else{
            // When external storage is not mounted, the path falls back to the app's internal
            // files directory.
            directoryPath=context.getFilesDir().getAbsolutePath();
        }

        // The trailing separator lets callers append a folder name directly.
        return directoryPath + File.separator;
    }
}
