/*
 * Draws a circular undo/redo button: a tinted disc with a curved arrow path, mirrored horizontally
 * for redo. Setting forward switches the accessibility description between 撤销 and 重做 and redraws;
 * setting iconColor only redraws.
 */
package com.elvitro.drawingboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

class HistoryButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The arrow is built once in a 24-unit design grid, and onDraw scales and centers it for any
     * view size.
     */
    private val arrow = Path().apply {
        moveTo(12.5f, 8f)
        cubicTo(9.85f, 8f, 7.45f, 9.04f, 5.6f, 10.72f)
        lineTo(2f, 7f)
        lineTo(2f, 16f)
        lineTo(11f, 16f)
        lineTo(7.38f, 12.38f)
        cubicTo(8.77f, 11.22f, 10.54f, 10.5f, 12.5f, 10.5f)
        cubicTo(16.04f, 10.5f, 19.05f, 12.81f, 20.1f, 16f)
        lineTo(22.47f, 15.22f)
        cubicTo(21.08f, 11.03f, 17.15f, 8f, 12.5f, 8f)
        close()
    }

    var forward: Boolean = false
        set(value) {
            field = value
            contentDescription = if (value) "重做" else "撤销"
            invalidate()
        }

    var iconColor: Int = 0xFFFF5C8A.toInt()
        set(value) {
            field = value
            invalidate()
        }

    init {
        contentDescription = "撤销"
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        paint.style = Paint.Style.FILL
        // Very light icon colors (luminance above 0.7) get a faint translucent white disc; all
        // others get a pale pink one.
        paint.color = if (Color.luminance(iconColor) > 0.7f) 0x33FFFFFF else 0xFFFFF0F4.toInt()
        canvas.drawCircle(cx, cy, min(cx, cy) - dp(1f), paint)
        paint.color = iconColor

        // The icon spans 58% of the shorter side, so a 48px view gives a scale of 48·0.58/24 ≈
        // 1.16.
        val scale = min(width, height) * 0.58f / 24f
        canvas.save()
        canvas.translate(cx, cy)
        // The mirror is applied about the view center before scaling and the final shift, so redo
        // flips in place and stays centered.
        if (forward) canvas.scale(-1f, 1f)
        canvas.scale(scale, scale)
        canvas.translate(-12.25f, -11.5f)
        canvas.drawPath(arrow, paint)
        canvas.restore()
    }

    private fun dp(value: Float): Float = value * resources.displayMetrics.density
}
