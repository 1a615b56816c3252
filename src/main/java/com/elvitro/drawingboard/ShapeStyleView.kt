/*
 * Draws a round style button for one shape tool. When chosen, it fills a light circle behind the
 * icon. It then strokes a dark icon sized from the view's shorter side. Line, rectangle, circle
 * and arrow get icons, and any other tool shows only the optional background. Setting chosen
 * redraws at once, while tool is a plain property that takes effect on the next draw.
 */
package com.elvitro.drawingboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class ShapeStyleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var tool: BoardView.ShapeTool = BoardView.ShapeTool.LINE
    var chosen = false
        set(value) { field = value; invalidate() }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        // The 2dp inset keeps the background circle inside the bounds; on a 48x48 view at density
        // 1, r = 22 and the icon scale s = 0.42 * 22 ≈ 9.24.
        val r = min(width, height) / 2f - dp(2f)
        if (chosen) {
            paint.style = Paint.Style.FILL
            paint.color = 0xFFD6E6FF.toInt()
            canvas.drawCircle(cx, cy, r, paint)
        }
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = dp(2.2f)
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.color = 0xFF4A4A4A.toInt()
        val s = r * .42f
        when (tool) {
            BoardView.ShapeTool.LINE -> canvas.drawLine(cx - s * .20f, cy + s * .85f, cx + s * .55f, cy - s * .85f, paint)
            BoardView.ShapeTool.RECT -> canvas.drawRoundRect(cx - s, cy - s * .78f, cx + s, cy + s * .78f, dp(4f), dp(4f), paint)
            BoardView.ShapeTool.CIRCLE -> canvas.drawCircle(cx, cy, s * .9f, paint)
            BoardView.ShapeTool.ARROW -> {
                val startX = cx - s
                val startY = cy + s * .72f
                val endX = cx + s * .82f
                val endY = cy - s * .72f
                canvas.drawLine(startX, startY, endX, endY, paint)
                // This is the shaft's angle from start to tip; each head stroke points back from
                // the tip 0.5 radian to one side of it and is 8dp long.
                val angle = atan2((endY - startY).toDouble(), (endX - startX).toDouble())
                val head = dp(8f)
                canvas.drawLine(endX, endY, endX - cos(angle - .5).toFloat() * head, endY - sin(angle - .5).toFloat() * head, paint)
                canvas.drawLine(endX, endY, endX - cos(angle + .5).toFloat() * head, endY - sin(angle + .5).toFloat() * head, paint)
            }
            else -> Unit
        }
    }

    /**
     * Converts a dp value to pixels using the display density.
     */
    private fun dp(value: Float) = value * resources.displayMetrics.density
}
