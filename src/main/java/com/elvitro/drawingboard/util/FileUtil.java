package com.elvitro.drawingboard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * Writes the bitmap as a PNG named name into dir (created when missing) and returns the file's
     * absolute path, or null when the folder or the file cannot be written.
     */
    public static String SaveImage(Context context, Bitmap bitmap, String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                file.delete();
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e("SaveImage", "cannot write " + file, e);
            return null;
        }
    }
}
