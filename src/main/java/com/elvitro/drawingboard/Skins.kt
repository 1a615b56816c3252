/*
 * Holds the fixed list of five skins and picks the active one by the index stored through
 * Prefs.skin.
 */
package com.elvitro.drawingboard

import android.content.Context

object Skins {
    val all = listOf(
        Skin("蜜桃", 0xFFFFF3EA.toInt(), 0xFFFF5C8A.toInt(), 0xFFFFFFFF.toInt(), 0xFF2C2C2C.toInt(), 0xFF8A8A8A.toInt()),
        Skin("海洋", 0xFFE7F4FF.toInt(), 0xFF3D7EFF.toInt(), 0xFFFFFFFF.toInt(), 0xFF243044.toInt(), 0xFF7A8CA3.toInt()),
        Skin("薄荷", 0xFFE7F8F1.toInt(), 0xFF2BB673.toInt(), 0xFFFFFFFF.toInt(), 0xFF234236.toInt(), 0xFF6E9080.toInt()),
        Skin("葡萄", 0xFFF6EEFF.toInt(), 0xFF8A5CFF.toInt(), 0xFFFFFFFF.toInt(), 0xFF322848.toInt(), 0xFF8C7EAA.toInt()),
        Skin("夜间", 0xFF1E1B2E.toInt(), 0xFFFF8AB5.toInt(), 0xFF2C2840.toInt(), 0xFFF5F1FF.toInt(), 0xFFB7AEC8.toInt())
    )

    /**
     * The stored index is clamped, so 7 selects the last skin and -1 the first.
     */
    fun current(context: Context) = all[Prefs.skin(context).coerceIn(0, all.lastIndex)]
}
