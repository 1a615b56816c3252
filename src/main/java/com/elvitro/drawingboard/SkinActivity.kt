/*
 * Lets the user choose a background (the beige default, a bundled skin image, a custom picked
 * image or a solid color) and preview it before saving. Every tap, drag or pick only replaces the
 * in-memory draft and calls render, which redraws the thumbnail selection rings and the preview
 * card; Wallpaper is not given a new choice until confirm runs saveAndFinish. onCreate has to wire
 * the hue bar and pad and build the swatches and thumbnails before restoreDraft, because restoring
 * writes into those views and setMode renders against the thumbFrames map. A picked image is
 * staged in a cache file and only copied to the wallpaper's custom file on confirm.
 */
package com.elvitro.drawingboard

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import java.io.File

/**
 * 皮肤 / 背景设置页：顶部返回|确定，中间圆角预览，下方「图片｜颜色」切换。
 *  - 图片模式：横向缩略图带，「＋自定义」（系统选图）+ 预置皮肤图。
 *  - 颜色模式：HueBar 色相条 + SaturationValueView 饱和度×明度取色盘，下方 8 色速选。
 * 点「确定」才保存；直接返回则不留存。
 */
class SkinActivity : AppCompatActivity() {

    /**
     * The pending selection that render displays and saveAndFinish persists; Custom holds no file
     * because the image comes from pickedFile when picked is set, else from Wallpaper.customFile.
     */
    private sealed class Draft {
        object Default : Draft()                 // 米色默认
        data class Asset(val file: String) : Draft()   // 预置皮肤图
        object Custom : Draft()                 // 已有的自定义图（点确定时按明暗决定保存参数）
        data class Solid(val color: Int) : Draft()     // 纯色
    }

    private lateinit var preview: ImageView
    private lateinit var svPad: SaturationValueView   // 饱和度×明度取色盘
    private lateinit var hueBar: HueBarView           // 色相条
    // 颜色模式的 HSV 状态（0..360 / 0..1），拖动条 / 取色盘 / 速选均同步到它
    private var hue = 10f
    private var saturation = 0.72f
    private var value = 1f
    /**
     * Starts as Default but restoreDraft replaces it with the saved choice before the first
     * render.
     */
    private var draft: Draft = Draft.Default
    private var useImage = true             // 当前帧所在模式：图片 / 颜色
    /**
     * Keys are "custom" or a preset file name; render compares them against the draft to decide
     * which frame gets the ring.
     */
    private val thumbFrames = mutableMapOf<String, View>()  // key → 缩略图容器（画选中环用）
    // 选好但未确定的自定义图；确定时才拷到 Wallpaper.customFile
    private val pickedFile by lazy { File(cacheDir, "skin/picked.jpg") }
    /**
     * Set only after a copy into pickedFile completes; it decides whether render and saveAndFinish
     * use the new cache image or the previously saved custom file.
     */
    private var picked = false

    /**
     * Cancelling the picker yields a null uri, so the draft is left unchanged.
     */
    private val pickImage = registerForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri: Uri? -> uri?.let { importCustom(it) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_skin)

        preview = findViewById(R.id.previewBg)
        // 预览卡按背景轮廓裁切
        val card = findViewById<View>(R.id.previewCard)
        card.outlineProvider = android.view.ViewOutlineProvider.BACKGROUND
        card.clipToOutline = true

        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<View>(R.id.btnConfirm).setOnClickListener { saveAndFinish() }

        findViewById<View>(R.id.modeImage).setOnClickListener { setMode(true) }
        findViewById<View>(R.id.modeColor).setOnClickListener { setMode(false) }

        // 色相变化同步到取色盘；色相条或取色盘变化都生成纯色草稿并刷新预览。
        hueBar = findViewById(R.id.hueBar)
        svPad = findViewById(R.id.svPad)
        // The bar changes only hue; saturation and brightness on the pad stay put, and the pad's
        // color is read after its hue is updated so the draft reflects the new hue.
        hueBar.onHueChanged = { h ->
            hue = h
            svPad.hue = h
            draft = Draft.Solid(svPad.color())
            render()
        }
        svPad.onChanged = { s, v ->
            saturation = s
            value = v
            draft = Draft.Solid(svPad.color())
            render()
        }
        // Order matters: restoreDraft needs hueBar, svPad and thumbFrames ready, and the final
        // render repaints with the restored draft.
        buildSwatches()
        buildThumbs()
        restoreDraft()
        render()
    }

    override fun onResume() {
        super.onResume()
        Wallpaper.applyPlainBar(this, 0xFFF6F7F9.toInt())
    }

    private fun restoreDraft() {
        // Maps the saved type onto a draft; for COLOR the stored int is split into HSV (pure red
        // 0xFFFF0000 gives hue 0, saturation 1, value 1) and pushed into the bar and pad so their
        // state matches it. Unrecognised types fall back to Default.
        draft = when (Wallpaper.type(this)) {
            Wallpaper.COLOR -> {
                useImage = false
                val c = Wallpaper.color(this)
                val hsv = FloatArray(3)
                Color.colorToHSV(c, hsv)
                hue = hsv[0]; saturation = hsv[1]; value = hsv[2]
                hueBar.hue = hue
                svPad.hue = hue; svPad.saturation = saturation; svPad.brightness = value
                Draft.Solid(c)
            }
            Wallpaper.ASSET -> { useImage = true; Draft.Asset(Wallpaper.assetName(this)) }
            Wallpaper.FILE -> { useImage = true; Draft.Custom }
            else -> { useImage = true; Draft.Default }
        }
        // Shows the panel for the restored mode; setMode also renders.
        setMode(useImage)
    }

    /** 切换 图片 / 颜色 模式（面板显隐 + 胶囊选中态）。 */
    private fun setMode(image: Boolean) {
        useImage = image
        findViewById<View>(R.id.imageStrip).visibility = if (image) View.VISIBLE else View.GONE
        findViewById<View>(R.id.colorPanel).visibility = if (image) View.GONE else View.VISIBLE
        val onDrawable = R.drawable.bg_mode_on
        findViewById<TextView>(R.id.modeImage).run {
            setBackgroundResource(if (image) onDrawable else 0)
            setTextColor(if (image) 0xFF222222.toInt() else 0xFF888888.toInt())
        }
        findViewById<TextView>(R.id.modeColor).run {
            setBackgroundResource(if (image) 0 else onDrawable)
            setTextColor(if (image) 0xFF888888.toInt() else 0xFF222222.toInt())
        }
        // 进颜色模式时若草稿不是纯色，用当前取色补一个纯色草稿
        if (!image && draft !is Draft.Solid) draft = Draft.Solid(currentColor())
        // Switching back to image mode keeps a Solid draft, so no ring is drawn and the preview
        // stays colored until a thumbnail is tapped.
        render()
    }

    /** 图片条：＋自定义（系统选图）+ 预置皮肤。 */
    private fun buildThumbs() {
        val row = findViewById<LinearLayout>(R.id.imageRow)
        val add = TextView(this).apply {
            gravity = Gravity.CENTER
            text = "＋\n自定义"
            setTextColor(Color.WHITE)
            textSize = 12f
            setLineSpacing(0f, 1.05f)
            background = GradientDrawable().apply {
                cornerRadius = dp(14f)
                setColor(0xFF5C7CFF.toInt())
            }
        }
        // The custom tile only launches the picker with an image MIME filter; the draft changes
        // later in importCustom once a document is returned.
        row.addView(wrapThumb("custom", add) { pickImage.launch(arrayOf("image/*")) })

        Wallpaper.presets.forEach { preset ->
            val iv = ImageView(this).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            // If decoding returns null the thumbnail stays blank but remains selectable.
            Wallpaper.decodeAsset(this, "skins/${preset.file}")?.let { iv.setImageBitmap(it) }
            row.addView(wrapThumb(preset.file, iv) {
                draft = Draft.Asset(preset.file)
                render()
            })
        }
    }

    /** 缩略图容器（圆角内盖：展示缩略图；圆角外描边=选中环）。 */
    private fun wrapThumb(key: String, content: View, onClick: () -> Unit): View {
        val frame = FrameLayout(this).apply {
            val size = dpInt(68f)
            layoutParams = LinearLayout.LayoutParams(size, size).apply {
                marginEnd = dpInt(12f)
            }
            setPadding(dpInt(3f), dpInt(3f), dpInt(3f), dpInt(3f))
            // render later sets this stroke to 3dp for the selected key and 0 otherwise; the 3dp
            // padding leaves room for the ring outside the inner content.
            background = GradientDrawable().apply {
                cornerRadius = dp(18f)
                setColor(Color.TRANSPARENT)   // 透明，选中时靠 setStroke 显出环
            }
        }
        // 内容放里层、留出 padding 露出外环
        content.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // Only ImageView content gets a rounded white clip; the custom TextView already has its
        // own rounded background.
        if (content is ImageView) {
            content.background = GradientDrawable().apply {
                cornerRadius = dp(14f); setColor(Color.WHITE)
            }
            content.outlineProvider = android.view.ViewOutlineProvider.BACKGROUND
            content.clipToOutline = true
        }
        frame.addView(content)
        frame.setOnClickListener { onClick() }
        thumbFrames[key] = frame
        return frame
    }

    /** 颜色速选条：常用色 8 个，点即把 HSV 状态同步成该色。 */
    private fun buildSwatches() {
        val row = findViewById<LinearLayout>(R.id.swatchRow)
        val colors = intArrayOf(
            0xFFE53935.toInt(), 0xFF8E24AA.toInt(), 0xFF111111.toInt(), 0xFF43A047.toInt(),
            0xFF1E88E5.toInt(), 0xFFFF9800.toInt(), 0xFFFF5C8A.toInt(), 0xFFFFFFFF.toInt()
        )
        colors.forEach { c ->
            val sw = View(this).apply {
                layoutParams = LinearLayout.LayoutParams(dpInt(48f), dpInt(48f)).apply {
                    marginEnd = dpInt(10f)
                }
                background = GradientDrawable().apply {
                    cornerRadius = dp(10f); setColor(c)
                    setStroke(dpInt(1f), 0x22000000)
                }
                setOnClickListener {
                    // 同步 HSV：条 / 取色盘 / 状态跟着走，然后应用成纯色草稿
                    svPad.setColor(c)
                    hue = svPad.hue; saturation = svPad.saturation; value = svPad.brightness
                    hueBar.hue = hue
                    draft = Draft.Solid(c)
                    render()
                }
            }
            row.addView(sw)
        }
    }

    private fun importCustom(uri: Uri) {
        val dest = pickedFile
        dest.parentFile?.mkdirs()
        // picked is set only once the copy finishes, while the draft switches to Custom and image
        // mode either way.
        contentResolver.openInputStream(uri)?.use { input ->
            dest.outputStream().use { input.copyTo(it) }
            picked = true
        }
        draft = Draft.Custom
        useImage = true
        setMode(true)   // 进图片模式并渲染预览
    }

    /**
     * Read from the pad rather than from the hue, saturation and value fields.
     */
    private fun currentColor(): Int = svPad.color()

    private fun render() {
        // 缩略图描边选中环
        val selKey = when (val d = draft) {
            is Draft.Asset -> d.file
            Draft.Custom -> "custom"
            else -> ""
        }
        thumbFrames.forEach { (key, frame) ->
            (frame.background as? GradientDrawable)?.setStroke(
                if (key == selKey) dpInt(3f) else 0, 0xFFFF5C8A.toInt()
            )
        }
        // 按草稿刷新预览
        when (val d = draft) {
            Draft.Default -> { preview.setImageDrawable(null); preview.setBackgroundColor(0xFFFFF3EA.toInt()) }
            is Draft.Asset -> { preview.background = null; preview.setImageBitmap(Wallpaper.decodeAsset(this, "skins/${d.file}")) }
            // A freshly picked cache image takes precedence over the previously saved custom file.
            Draft.Custom -> { preview.background = null; preview.setImageBitmap(Wallpaper.decodeFile(if (picked) pickedFile else Wallpaper.customFile(this))) }
            is Draft.Solid -> { preview.setImageDrawable(null); preview.setBackgroundColor(d.color) }
        }
    }

    private fun saveAndFinish() {
        when (val d = draft) {
            Draft.Default -> Wallpaper.setDefault(this)
            is Draft.Asset -> Wallpaper.setAsset(this, d.file)
            Draft.Custom -> {
                // 自定义：解码判明暗后再存；解码失败按浅色处理。
                if (picked) pickedFile.copyTo(Wallpaper.customFile(this), overwrite = true)
                val bmp = Wallpaper.decodeFile(Wallpaper.customFile(this))
                // dark is true only when decoding succeeds and looksLight says no; a null bitmap
                // is treated as light.
                val dark = bmp != null && !Wallpaper.looksLight(bmp)
                // The bitmap was only needed for the brightness test, so its memory is released
                // before saving.
                bmp?.recycle()
                Wallpaper.setCustomFile(this, dark)
            }
            is Draft.Solid -> Wallpaper.setColor(this, d.color)
        }
        finish()   // 未点确定直接返回 → 不保存
    }
}
