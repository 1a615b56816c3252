/*
 * Lists the PNG templates under assets/coloring with a category taken from each file name, and
 * decodes a chosen template scaled down to a size cap. load and loadLearn return the same list.
 * decode is called separately, with the file name from an Item.
 */
package com.elvitro.drawingboard

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * 资源目录：从 assets/coloring 读取涂色图模板。
 * 没有单独的元数据文件——文件名自带分类前缀（dw=动物 zw=植物 rw=人物 jz/fw=建筑 xz=其他）。
 */
object Catalog {

    /** 一个模板。[file] 是 assets/coloring 下的文件名，[category] 是从文件名派生的粗略分类。 */
    data class Item(val file: String, val category: String)

    /** 列出 assets/coloring 下所有 .png 模板及其派生分类。解码分辨率由 [decode] 的 maxSide 参数按需决定。 */
    fun load(context: Context): List<Item> = items(context)

    /** 同上。 */
    fun loadLearn(context: Context): List<Item> = items(context)

    private fun items(context: Context): List<Item> {
        /**
         * A null listing becomes an empty list, so a missing folder yields no items instead of
         * failing.
         */
        val names = context.assets.list("coloring")?.filter { it.endsWith(".png") }.orEmpty()
        /**
         * Sorting by name gives the same order on every call.
         */
        return names.sorted().map { Item(it, categoryOf(it)) }
    }

    /**
     * 从文件名派生中文分类。仅凭前缀和少数单独列出的文件名，返回的是"大致"分类。
     */
    private fun categoryOf(name: String): String {
        val base = name.removeSuffix(".png")
        // The first match wins. The add_ prefixes and the exact names must stay above the plain
        // dw/rw/zw/fw/jz prefixes, or dw_04 would land in 动物 instead of 喵喵.
        return when {
            // add_*：按前缀分类
            base.startsWith("add_sc") -> "蔬菜"
            base.startsWith("add_sg") -> "水果"
            base.startsWith("add_rw") -> "人物"
            base.startsWith("add_dw") -> "动物"
            base.startsWith("add_dm") -> "呆萌"
            base.startsWith("add_mm") -> "喵喵"
            base.startsWith("add_pt") -> "植物"
            base.startsWith("add_jz") -> "建筑"

            // 短 stem 图：前缀规则匹配不上，单独兜
            base == "dw_04" || base == "dw_bg_7" -> "喵喵"
            base == "fw_04" || base == "temp_2" -> "动物"
            base == "a_3" -> "搞怪"
            // startsWith also matches longer stems, so a_10 or a_25 land here too.
            base.startsWith("a_1") || base.startsWith("a_2") || base == "fj_01" -> "建筑"
            base == "temp_0" || base == "temp_9" -> "植物"
            base == "temp_6" -> "人物"
            base == "zh_02" -> "呆萌"

            // 按文件名前缀兜进已有分类
            base.startsWith("xz") -> "其他"
            base.startsWith("rw") -> "人物"
            base.startsWith("dw") -> "动物"
            base.startsWith("zw") -> "植物"
            base.startsWith("fw") || base.startsWith("jz") -> "建筑"

            else -> "其他"
        }
    }

    /**
     * 按 [maxSide] 限制解码分辨率，避免把大图完整放进内存。两遍 inSampleSize：先 inJustDecodeBounds 拿尺寸，
     * 再按算出的采样率真正解码。
     */
    fun decode(context: Context, name: String, maxSide: Int = 1600): Bitmap {
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.assets.open("coloring/$name").use { BitmapFactory.decodeStream(it, null, opts) }
        var sample = 1
        // The sample rate doubles until both sides fit. A 4000×3000 image with maxSide 1600 goes
        // 1→2 (2000 is still too wide)→4, so it decodes to about 1000×750.
        while (opts.outWidth / sample > maxSide || opts.outHeight / sample > maxSide) sample *= 2
        val loadOpts = BitmapFactory.Options().apply { inSampleSize = sample }
        // If the decode returns null, this throws IllegalStateException carrying the file name.
        return context.assets.open("coloring/$name").use {
            BitmapFactory.decodeStream(it, null, loadOpts)
        } ?: throw IllegalStateException(name)
    }
}
