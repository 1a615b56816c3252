/*
 * Draws a round swatch made of a hue-wheel ring, then a white ring, then a disc filled with the
 * current ink color. Setting ink redraws the view.
 */
package com.elvitro.drawingboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

class RainbowDotView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var ink: Int = Color.BLACK
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        // The radius is inset by one density-scaled pixel so the outer circle's edge stays inside
        // the view.
        val r = min(cx, cy) - dp(1f)
        // Red is at both ends of the color list, so the sweep closes without a seam at its start
        // angle.
        paint.shader = SweepGradient(
            cx,
            cy,
            intArrayOf(Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED),
            null
        )
        canvas.drawCircle(cx, cy, r, paint)
        paint.shader = null
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        // At 0.58 and 0.44 of r, the layers leave an outer band of gradient, then a white band,
        // then the ink disc.
        canvas.drawCircle(cx, cy, r * 0.58f, paint)
        paint.color = ink
        canvas.drawCircle(cx, cy, r * 0.44f, paint)
    }

    private fun dp(v: Float): Float = v * resources.displayMetrics.density
}
