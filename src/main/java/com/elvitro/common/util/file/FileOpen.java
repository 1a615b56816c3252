package com.elvitro.common.util.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class FileOpen {
    public static void openFile(Context context, File filePath){
        Log.e("openFile",context.getPackageName());
        Intent intent=new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT>23){
            uri = FileProvider.getUriForFile(context,context.getPackageName() + ".fileProvider", filePath);
        }else{
            uri = Uri.fromFile(filePath);
        }
        String fileMimeType = getMimeTypeFromFile(filePath);
        intent.setDataAndType(uri,getMimeTypeFromFile(filePath));
        Log.e("pickedPath",fileMimeType);
        // Grants the receiving app read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private static String getMimeTypeFromFile(File file) {
        String type = "*/*";
        String fileName = file.getName();
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex > 0) {
            String end = fileName.substring(dotIndex + 1, fileName.length()).toLowerCase(Locale.getDefault());
            Log.e("pickedPath",end);
            HashMap<String, String> mimeMap = MyMimeMap.getMimeMap();
            // Map keys must be lowercase to match, because the extension was lowercased above.
            if (!TextUtils.isEmpty(end) && mimeMap.keySet().contains(end)) {
                type = mimeMap.get(end);
                Log.e("pickedPath 进来了",type);
            }
        }
        return type;
    }
}
