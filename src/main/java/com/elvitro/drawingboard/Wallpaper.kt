/*
 * Stores the chosen skin (default look, solid colour, bundled picture or user picture) in shared
 * preferences and applies it to the home screen, the title bar and the status bar. Setter methods
 * write a type plus its value, while the apply methods read the type back on every call and branch
 * on it. A picture type whose image cannot be decoded falls back to the default look. Text, button
 * and status-bar icon colours follow useLightContent, except where a fallback reverts to dark
 * text.
 */
package com.elvitro.drawingboard

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.WindowCompat
import java.io.File

/**
 * 更换皮肤：默认、纯色、预设图或自定义图片，应用到首页和各页顶条。
 *
 * 文字/按钮颜色由 [useLightContent] 决定。
 */
object Wallpaper {

    /**
     * These four values are what the setters store under the type key, and every apply method
     * branches on them; any other stored string behaves like DEFAULT.
     */
    const val DEFAULT = "default"
    const val COLOR = "color"
    const val ASSET = "asset"
    const val FILE = "file"

    /**
     * lightContent is true for a dark picture, meaning text and icons drawn over it should be
     * light.
     */
    data class Preset(val file: String, val lightContent: Boolean)

    val presets = listOf(
        Preset("s01_peach.jpg", false),
        Preset("s02_sunset.jpg", false),
        Preset("s03_sea.jpg", false),
        Preset("s04_mint.jpg", false),
        Preset("s05_lilac.jpg", false),
        Preset("s06_night.jpg", true),
        Preset("s07_paper.jpg", false),
        Preset("s08_beige.jpg", false),
        Preset("s09_ink.jpg", true),
        Preset("s10_glow.jpg", true),
    )

    // ---------- 设置读写 ----------

    private fun sp(context: Context) =
        context.getSharedPreferences("draw_prefs", Context.MODE_PRIVATE)

    /**
     * A missing key yields DEFAULT, so a fresh install shows the default look.
     */
    fun type(context: Context): String =
        sp(context).getString("wall_type", DEFAULT) ?: DEFAULT

    fun color(context: Context): Int =
        sp(context).getInt("wall_color", 0xFFFFF3EA.toInt())

    /**
     * If no preset was ever chosen, this falls back to the first preset's file name.
     */
    fun assetName(context: Context): String =
        sp(context).getString("wall_asset", presets.first().file) ?: presets.first().file

    /**
     * setCustomFile only records the type and brightness flag, so the image has to be written to
     * this path separately; if it is absent, decodeFile returns null and the apply methods use the
     * fallback look.
     */
    fun customFile(context: Context): File = File(context.filesDir, "skin/custom.jpg")

    /** 当前设置是浅画面时 false，深画面时 true。 */
    fun useLightContent(context: Context): Boolean {
        return when (type(context)) {
            // A stored name that matches no preset gives false, which means dark content.
            ASSET -> presets.firstOrNull { it.file == assetName(context) }?.lightContent ?: false
            FILE -> sp(context).getBoolean("wall_file_light", false)
            // Luminance runs from 0 for black to 1 for white; a colour below 0.62 counts as dark
            // and gets light content.
            COLOR -> (Color.luminance(color(context)) < 0.62f)
            else -> false
        }
    }

    fun setDefault(context: Context) {
        // Only the type changes, so the stored colour and asset stay available for later reads.
        sp(context).edit().putString("wall_type", DEFAULT).apply()
    }

    fun setColor(context: Context, value: Int) {
        // Both keys go into one editor, so type and value are written together; apply() updates
        // the in-memory values at once, so an immediate re-apply reads the new choice.
        sp(context).edit().putString("wall_type", COLOR).putInt("wall_color", value).apply()
    }

    fun setAsset(context: Context, file: String) {
        sp(context).edit().putString("wall_type", ASSET).putString("wall_asset", file).apply()
    }

    fun setCustomFile(context: Context, lightContent: Boolean) {
        sp(context).edit()
            .putString("wall_type", FILE)
            .putBoolean("wall_file_light", lightContent)
            .apply()
    }

    /**
     * Each call decodes a fresh bitmap, and the caller owns it.
     */
    fun bitmap(context: Context): Bitmap? = when (type(context)) {
        ASSET -> decodeAsset(context, "skins/" + assetName(context))
        FILE -> decodeFile(customFile(context))
        else -> null
    }

    /**
     * Any failure, such as a missing asset or a read error, yields null instead of throwing.
     */
    fun decodeAsset(context: Context, path: String): Bitmap? = try {
        context.assets.open(path).use { decodeBytes(it.readBytes()) }
    } catch (e: Exception) { null }

    /**
     * A missing file gives null, but a read error from readBytes is not caught here.
     */
    fun decodeFile(file: File): Bitmap? {
        if (!file.exists()) return null
        return decodeBytes(file.readBytes())
    }

    /**
     * Shrinks to 8×8, averages the luminance of those 64 pixels and treats an average above 0.62
     * as light.
     */
    fun looksLight(bitmap: Bitmap): Boolean {
        var total = 0.0
        val small = Bitmap.createScaledBitmap(bitmap, 8, 8, true)
        for (y in 0 until small.height) for (x in 0 until small.width) {
            total += Color.luminance(small.getPixel(x, y))
        }
        val count = small.width * small.height
        // createScaledBitmap can return the source itself when it is already 8×8, and the caller's
        // bitmap must not be recycled.
        if (small != bitmap) small.recycle()
        return total / count > 0.62f
    }

    // ---------- 应用到控件 ----------

    /**
     * 首页：图片皮肤显示在 skinBg 上并隐藏气泡；
     * 纯色皮肤只换根布局底色；默认皮肤显示气泡。
     */
    fun applyHome(activity: Activity) {
        // Returns quietly when the layout has no skinBg, so only the home layout is changed.
        val skinBg = activity.findViewById<ImageView?>(R.id.skinBg) ?: return
        val root = activity.findViewById<View>(R.id.root)
        val title = activity.findViewById<TextView>(R.id.title)
        val subtitle = activity.findViewById<TextView>(R.id.subtitle)
        val bubbles = listOf(R.id.bubbleA, R.id.bubbleB, R.id.bubbleC)
            .map { activity.findViewById<View>(it) }

        // Clears the previous image so an old bitmap is not left showing under a new colour skin.
        skinBg.setImageDrawable(null)
        when (type(activity)) {
            COLOR -> {
                skinBg.visibility = View.GONE
                root.setBackgroundColor(color(activity))
                bubbles.forEach { it.visibility = View.GONE }
            }
            ASSET, FILE -> {
                val bmp = bitmap(activity)
                // An unreadable picture shows the default look with bubbles.
                if (bmp == null) {
                    skinBg.visibility = View.GONE
                    root.setBackgroundColor(0xFFFFF3EA.toInt())
                    bubbles.forEach { it.visibility = View.VISIBLE }
                } else {
                    skinBg.visibility = View.VISIBLE
                    skinBg.setImageBitmap(bmp)
                    root.setBackgroundColor(Color.TRANSPARENT)
                    bubbles.forEach { it.visibility = View.GONE }
                }
            }
            else -> {
                skinBg.visibility = View.GONE
                root.setBackgroundColor(0xFFFFF3EA.toInt())
                bubbles.forEach { it.visibility = View.VISIBLE }
            }
        }
        // A picture that fell back to the default look gets the default dark text.
        val light = useLightContent(activity) && (type(activity) == COLOR || skinBg.visibility == View.VISIBLE)
        // Dark text is used unless the skin is dark and either a colour skin or a visible picture
        // is on screen.
        title.setTextColor(if (light) Color.WHITE else 0xFF222222.toInt())
        subtitle.setTextColor(if (light) 0xCCFFFFFF.toInt() else 0xFF8A8A8A.toInt())

        // 状态栏：背景是图片时直接透上去，前景改深浅保证可读
        val bg = if (type(activity) == ASSET || type(activity) == FILE) bitmap(activity) else null
        // bitmap() decoded a second copy here, separate from the one in skinBg, so it can be
        // recycled once the top colour is sampled.
        if (bg != null) {
            paintStatus(activity, topColor(bg), transparent = true)
            bg.recycle()
        } else {
            paintStatus(activity, if (type(activity) == COLOR) color(activity) else 0xFFFFF3EA.toInt(), transparent = false)
        }
    }

    /**
     * 顶条。图片皮肤时图片铺满顶条并延伸到状态栏下面。
     */
    fun applyTitle(activity: Activity) {
        // Pages without titleBar are left untouched.
        val bar = activity.findViewById<View?>(R.id.titleBar) ?: return
        val skin = activity.findViewById<ImageView?>(R.id.titleSkin)
        val title = activity.findViewById<TextView?>(R.id.title)
        val back = activity.findViewById<TextView?>(R.id.btnBack)
        val confirm = activity.findViewById<TextView?>(R.id.btnConfirm)

        skin?.setImageDrawable(null)
        val light = useLightContent(activity)
        val textColor = if (light) Color.WHITE else 0xFF222222.toInt()

        when (type(activity)) {
            COLOR -> {
                skin?.visibility = View.GONE
                fitHeader(activity, bar, extendUnderStatus = false)
                bar.setBackgroundColor(color(activity))
                paintStatus(activity, color(activity), transparent = false)
            }
            ASSET, FILE -> {
                val bmp = bitmap(activity)
                // A failed decode or a layout without titleSkin gives a plain white bar with a
                // normal, non-extended header.
                if (bmp == null || skin == null) {
                    skin?.visibility = View.GONE
                    fitHeader(activity, bar, extendUnderStatus = false)
                    bar.setBackgroundColor(Color.WHITE)
                    paintStatus(activity, Color.WHITE, transparent = false)
                } else {
                    skin.visibility = View.VISIBLE
                    fitHeader(activity, bar, extendUnderStatus = true)
                    bar.setBackgroundColor(Color.TRANSPARENT)
                    // The header is extended first so the bar's new height is set before pinToTop
                    // measures the image view.
                    pinToTop(skin, bmp)
                    paintStatus(activity, topColor(bmp), transparent = true)
                }
            }
            else -> {
                skin?.visibility = View.GONE
                fitHeader(activity, bar, extendUnderStatus = false)
                bar.setBackgroundColor(Color.WHITE)
                paintStatus(activity, Color.WHITE, transparent = false)
            }
        }

        // 按钮和撤销重做跟着顶部背景深浅换色；白底的顶条（默认，或图片退回白底）用深色
        val titleTextColor = if (type(activity) != COLOR && skin?.visibility != View.VISIBLE) 0xFF222222.toInt() else textColor
        title?.setTextColor(titleTextColor)
        back?.setTextColor(titleTextColor)
        confirm?.setTextColor(titleTextColor)
        // Only white text has luminance above 0.7, so white titles get white undo and redo icons,
        // and the dark title colour gets the fixed accent colour.
        val strokeColor = if (Color.luminance(titleTextColor) > 0.7f) Color.WHITE else 0xFFFF5C8A.toInt()
        activity.findViewById<HistoryButton?>(R.id.btnUndo)?.iconColor = strokeColor
        activity.findViewById<HistoryButton?>(R.id.btnRedo)?.iconColor = strokeColor
    }

    /** 只换顶条和状态栏的底色。 */
    fun applyPlainBar(activity: Activity, color: Int) {
        // Unlike applyTitle, this does not change header sizing or text colours.
        activity.findViewById<View?>(R.id.titleBar)?.setBackgroundColor(color)
        paintStatus(activity, color, transparent = false)
    }

    /** 设置状态栏底色，前景色按顶上画面深浅选。 */
    private fun paintStatus(activity: Activity, topColor: Int, transparent: Boolean) {
        val window = activity.window
        // Status-bar colour only takes effect when the window draws system bar backgrounds and is
        // not translucent.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = if (transparent) Color.TRANSPARENT else topColor
        // The light-status-bar flag exists from API 23, so older devices keep their default icon
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decor = window.decorView
            // With a transparent bar, icon darkness follows the skin setting rather than the
            // sampled topColor; otherwise a colour above 0.62 luminance gets dark icons.
            val light = if (transparent) !useLightContent(activity) else Color.luminance(topColor) > 0.62f
            @Suppress("DEPRECATION")
            decor.systemUiVisibility = if (light) {
                // Only the light-status-bar bit is set or cleared, so other system UI flags are
                // kept.
                decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }

    /**
     * 透明状态栏底下内容不能再吃系统留的那份空：顶条把状态栏高度还回来，
     * 让背景延伸进状态栏内部。
     */
    private fun fitHeader(activity: Activity, bar: View, extendUnderStatus: Boolean) {
        // Zero when not extending, which restores the plain 52 dp header.
        val statusInset = if (extendUnderStatus) statusBarHeight(activity) else 0
        val root = activity.findViewById<View?>(R.id.root)
        // 撑满的页面自己管顶部，根节点别再参与系统窗口布局
        WindowCompat.setDecorFitsSystemWindows(activity.window, !extendUnderStatus)
        // The page then either lets the system pad it under the status bar or lays itself out
        // there.
        if (root != null) {
            root.fitsSystemWindows = !extendUnderStatus
            root.setPadding(0, 0, 0, 0)
            // Re-dispatches insets so the system padding returns after an earlier extended layout.
            if (!extendUnderStatus) root.requestApplyInsets()
        }
        val lp = bar.layoutParams
        if (lp is ViewGroup.MarginLayoutParams) {
            // For example, with a status bar 72 px high the bar becomes 52 dp plus 72 px, and the
            // image fills both.
            lp.height = activity.dpInt(52f) + statusInset
            lp.topMargin = 0
            bar.layoutParams = lp
        }
        // 返回/确定按钮整体往下让开状态栏
        val row = activity.findViewById<View?>(R.id.btnBack)?.parent as? View
        // Pushes the button row down only when it is a child of the bar, so the bar's own
        // background still reaches the top.
        if (row != null && row !== bar) {
            row.setPadding(row.paddingLeft, statusInset, row.paddingRight, row.paddingBottom)
        }
    }

    private fun statusBarHeight(activity: Activity): Int {
        // getIdentifier returns 0 when the dimension is missing, giving no inset.
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    /** 图片顶部一小条像素的平均色，用来给状态栏前景定深浅。 */
    private fun topColor(bitmap: Bitmap): Int {
        // For example, height 1000 gives 120 rows, while height 5 gives 0, which is raised to 1.
        val rows = (bitmap.height * 0.12f).toInt().coerceIn(1, bitmap.height)
        var r = 0L; var g = 0L; var b = 0L; var n = 0L
        // Samples about 29 columns and 8 rows; with width 1080 and 120 rows, stepX 38 and stepY 15
        // give 29 × 8 = 232 pixels.
        val stepX = (bitmap.width / 28).coerceAtLeast(1)
        val stepY = (rows / 8).coerceAtLeast(1)
        var y = 0
        while (y < rows) {
            var x = 0
            while (x < bitmap.width) {
                val p = bitmap.getPixel(x, y)
                r += Color.red(p); g += Color.green(p); b += Color.blue(p); n++
                x += stepX
            }
            y += stepY
        }
        if (n == 0L) return Color.WHITE
        // Integer division truncates each channel average.
        return Color.rgb((r / n).toInt(), (g / n).toInt(), (b / n).toInt())
    }

    /** 顶部铺满：宽度撑满、高度超出部分从下裁掉（等同 centerCrop 的顶部版本）。 */
    private fun pinToTop(image: ImageView, bitmap: Bitmap) {
        image.setImageBitmap(bitmap)
        image.scaleType = ImageView.ScaleType.MATRIX
        // Re-posts itself until the view has a size, then again whenever its height changes, for
        // example after fitHeader resizes the bar, and stops once the height is stable.
        val push = object : Runnable {
            var lastH = 0
            override fun run() {
                val vw = image.width.toFloat(); val vh = image.height.toFloat()
                if (vw <= 0 || vh <= 0) { image.post(this); return }
                // The larger ratio covers the view; view 1080×300 and bitmap 1200×2000 give
                // max(0.9, 0.15) = 0.9, so the image is 1080×1800 and only its top 300 px show.
                val scale = maxOf(vw / bitmap.width, vh / bitmap.height)
                val matrix = Matrix()
                matrix.setScale(scale, scale)
                // 横向居中裁掉多余宽度，纵向从顶对齐
                matrix.postTranslate((vw - bitmap.width * scale) / 2f, 0f)
                image.imageMatrix = matrix
                if (image.height != lastH) { lastH = image.height; image.post(this) }
            }
        }
        image.post(push)
    }

    private fun decodeBytes(bytes: ByteArray): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        var sample = 1
        // Halves until both sides are at most 1200; 4000×3000 takes sample 4 (1000×750), and a
        // failed bounds read leaves width -1, so sample stays 1 and the real decode returns null.
        while (bounds.outWidth / sample > 1200 || bounds.outHeight / sample > 1200) sample *= 2
        val opts = BitmapFactory.Options().apply { inSampleSize = sample.coerceAtLeast(1) }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
    }

}
