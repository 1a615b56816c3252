package com.elvitro.drawingboard

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

/**
 * 「我的画本」：作品以 PNG 存在应用自己的存储目录里，保存时再试着写一份进系统相册。
 */
object Works {

    private const val FOLDER = "我的画本"

    private fun dir(context: Context): File =
        File(context.getExternalFilesDir(null) ?: context.filesDir, FOLDER).apply { mkdirs() }

    /** Newest first; the file name (its save time) breaks ties of the same modification time. */
    fun list(context: Context): List<File> =
        dir(context).listFiles { f -> f.isFile && f.name.endsWith(".png") }.orEmpty()
            .sortedWith(compareByDescending<File> { it.lastModified() }.thenByDescending { it.name })

    fun delete(file: File) { file.delete() }

    /**
     * Writes [bitmap] as a PNG into 我的画本 ([target] when a reopened work is saved back, else
     * work_<save time>.png) and then tries the system gallery; a failure there is ignored.
     */
    fun save(context: Context, bitmap: Bitmap, target: File? = null) {
        val file = target ?: File(dir(context), "work_${System.currentTimeMillis()}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        file.setLastModified(System.currentTimeMillis())
        try {
            toGallery(context, bitmap, file.name)
        } catch (e: Exception) {
            // 相册写不进去不影响作品本身
        }
    }

    private fun toGallery(context: Context, bitmap: Bitmap, name: String) {
        val resolver = context.contentResolver
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            @Suppress("DEPRECATION")
            MediaStore.Images.Media.insertImage(resolver, bitmap, name, FOLDER)
            return
        }
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + FOLDER)
        }
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
        resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
