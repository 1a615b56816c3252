/*
 * Reads and writes drawing settings in one private SharedPreferences file, and each getter returns
 * a default when its key is absent. Setters use apply, so writes are stored asynchronously. Recent
 * colors are kept as one comma-separated string, newest first.
 */
package com.elvitro.drawingboard

import android.content.Context

object Prefs {
    private fun sp(context: Context) = context.getSharedPreferences("draw_prefs", Context.MODE_PRIVATE)
    fun skin(context: Context) = sp(context).getInt("skin", 0)
    fun setSkin(context: Context, value: Int) = sp(context).edit().putInt("skin", value).apply()
    fun snap(context: Context) = sp(context).getBoolean("snap", false)
    fun setSnap(context: Context, value: Boolean) = sp(context).edit().putBoolean("snap", value).apply()
    fun autoHide(context: Context) = sp(context).getBoolean("auto_hide", false)
    fun setAutoHide(context: Context, value: Boolean) = sp(context).edit().putBoolean("auto_hide", value).apply()
    fun stylusOnly(context: Context) = sp(context).getBoolean("stylus", false)
    fun setStylusOnly(context: Context, value: Boolean) = sp(context).edit().putBoolean("stylus", value).apply()
    /**
     * Each mode string gets its own key, so hints are tracked per mode, and nothing here ever
     * clears one once it is set.
     */
    fun gestureHintShown(context: Context, mode: String) = sp(context).getBoolean("gesture_hint_$mode", false)
    fun setGestureHintShown(context: Context, mode: String) = sp(context).edit().putBoolean("gesture_hint_$mode", true).apply()

    fun recentColors(context: Context): List<Int> {
        val raw = sp(context).getString("recent_colors", "") ?: ""
        if (raw.isBlank()) return emptyList()
        // Entries that fail to parse are dropped; parsing as Long and then truncating to Int turns
        // unsigned stored values back into negative ARGB ints.
        return raw.split(",").mapNotNull { it.toLongOrNull()?.toInt() }
    }

    fun rememberColor(context: Context, color: Int) {
        val list = recentColors(context).toMutableList()
        // Removing the color and reinserting it at index 0 keeps entries unique and moves a reused
        // color to the front; the list is then capped at 12.
        list.removeAll { it == color }
        list.add(0, color)
        while (list.size > 12) list.removeAt(list.lastIndex)
        // Masking writes each color as an unsigned value, e.g. 0xFF000000 is stored as 4278190080
        // rather than as a negative number.
        sp(context).edit().putString("recent_colors", list.joinToString(",") { ((it.toLong() and 0xffffffffL).toString()) }).apply()
    }
}
