/*
 * Draws a round color swatch sized to the view, with a black outline ring when chosen. Setting
 * color or chosen redraws the view.
 */
package com.elvitro.drawingboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/** A coloring-palette chip: a solid color disc with an optional ring when chosen. */
class ColorChipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    var color: Int = Color.BLACK
        set(value) { field = value; invalidate() }

    var chosen: Boolean = false
        set(value) { field = value; invalidate() }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val maxR = min(cx, cy) - dp(1f)

        if (chosen) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = dp(2f)
            paint.color = Color.BLACK
            canvas.drawCircle(cx, cy, maxR - dp(1f), paint)
        }

        paint.style = Paint.Style.FILL
        paint.color = color
        // The disc sits 5dp inside maxR, and the 2dp ring centered at maxR−1dp spans maxR−2dp to
        // maxR, which leaves a 3dp gap. A 48dp view gives maxR 23dp, a ring from 21 to 23dp and a
        // disc radius of 18dp.
        val swatch = maxR - dp(5f)
        canvas.drawCircle(cx, cy, swatch, paint)
    }

    private fun dp(v: Float) = v * resources.displayMetrics.density
}
