/*
 * Draws a tile for one shape tool: a rounded background inset 3dp, then the tool's outline inset
 * 14dp. Both are coloured by chosen. Rectangle, circle, line and triangle have their own branches,
 * and every other tool falls through to a hexagon. chosen has no setter, so after changing it the
 * owner must invalidate the view for the tile to update.
 */
package com.elvitro.drawingboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View

private class ShapeGlyph(context: Context, private val tool: BoardView.ShapeTool) : View(context) {
    var chosen = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        val box = RectF(dp(3f), dp(3f), width - dp(3f), height - dp(3f))
        paint.style = Paint.Style.FILL
        paint.color = if (chosen) 0xFFFFEEF2.toInt() else 0xFFF4F4F4.toInt()
        canvas.drawRoundRect(box, dp(8f), dp(8f), paint)
        paint.style = Paint.Style.STROKE
        // Selection is shown by a thicker stroke as well as by the fill and stroke colours.
        paint.strokeWidth = dp(if (chosen) 2.2f else 1.6f)
        paint.color = if (chosen) 0xFFFF4D6A.toInt() else 0xFFBDBDBD.toInt()
        val pad = dp(14f)
        when (tool) {
            BoardView.ShapeTool.RECT -> canvas.drawRoundRect(pad, pad, width - pad, height - pad, 4f, 4f, paint)
            // The radius comes from width alone, so the circle stays within the inset only when
            // the view is at least as tall as it is wide.
            BoardView.ShapeTool.CIRCLE -> canvas.drawCircle(width / 2f, height / 2f, width / 2f - pad, paint)
            BoardView.ShapeTool.LINE -> canvas.drawLine(pad, height - pad, width - pad, pad, paint)
            BoardView.ShapeTool.TRIANGLE -> {
                val path = Path()
                path.moveTo(width / 2f, pad)
                path.lineTo(width - pad, height - pad)
                path.lineTo(pad, height - pad)
                path.close()
                canvas.drawPath(path, paint)
            }
            else -> {
                val path = Path()
                val cx = width / 2f
                val cy = height / 2f
                val r = width / 2f - pad
                for (i in 0 until 6) {
                    // Starting at -90 degrees puts the first vertex straight above the centre;
                    // 60-degree steps give six vertices, e.g. i = 1 lands at -30 degrees, up and
                    // to the right.
                    val angle = Math.toRadians((-90 + i * 60).toDouble())
                    val x = cx + (r * Math.cos(angle)).toFloat()
                    val y = cy + (r * Math.sin(angle)).toFloat()
                    if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
                }
                path.close()
                canvas.drawPath(path, paint)
            }
        }
    }

    /**
     * Converts a dp value to pixels using the display density.
     */
    private fun dp(value: Float) = value * resources.displayMetrics.density
}
