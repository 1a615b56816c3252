/*
 * Draws a filled circle whose fill depends on chosen, then strokes a glyph on top that is picked
 * by kind. Setting chosen redraws the view, but setting kind does not, so changing kind after
 * layout needs its own invalidate to show.
 */
package com.elvitro.drawingboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

class RoundGlyphView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var kind: Int = 0
    var chosen: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        // All sizes pass through dp, so the circle and glyph scale with screen density.
        val r = min(cx, cy) - dp(1f)
        paint.style = Paint.Style.FILL
        paint.color = if (chosen) 0xFFD6E6FF.toInt() else 0xFFF3F4F6.toInt()
        canvas.drawCircle(cx, cy, r, paint)
        paint.color = 0xFF555555.toInt()
        paint.strokeWidth = dp(2.4f)
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.style = Paint.Style.STROKE
        val size = dp(7f)
        when (kind) {
            // Kind 0 draws a square 14dp on a side with slightly rounded corners.
            0 -> canvas.drawRoundRect(cx - size, cy - size, cx + size, cy + size, dp(1.5f), dp(1.5f), paint)
            1 -> {
                // Switches to fill so the dots are solid, overriding the stroke style set above
                // for this kind only.
                paint.style = Paint.Style.FILL
                val gap = dp(5.5f)
                val d = dp(1.7f)
                // Draws eight dots on a 3x3 grid spaced 5.5dp apart and skips the center cell.
                for (x in -1..1) for (y in -1..1) if (x != 0 || y != 0) canvas.drawCircle(cx + x * gap, cy + y * gap, d, paint)
            }
            else -> {
                val shaft = size * 0.15f
                canvas.drawLine(cx - shaft, cy + size * 0.75f, cx + size * 0.85f, cy - size * 0.45f, paint)
                canvas.drawLine(cx + shaft, cy - size * 0.45f, cx + size * 0.85f, cy - size * 0.45f, paint)
                canvas.drawLine(cx + size * 0.85f, cy - size * 0.45f, cx + size * 0.85f, cy + size * 0.25f, paint)
            }
        }
    }

    private fun dp(v: Float): Float = v * resources.displayMetrics.density
}
