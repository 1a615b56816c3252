/*
 * Draws a vertical slider with a grey track and a coloured segment rising from the bottom to a
 * round knob. progress runs from 0 at the bottom to 1 at the top, 8dp in from each end. Each touch
 * sets progress from y, reports it through onChange and redraws. Assigning progress from code does
 * not redraw by itself.
 */
package com.elvitro.drawingboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class SizeRail @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var progress = .45f
    var onChange: ((Float) -> Unit)? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val top = dp(8f)
        val bottom = height - dp(8f)
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = dp(3f)
        paint.color = 0xFFD0D0D0.toInt()
        canvas.drawLine(cx, top, cx, bottom, paint)
        val knob = bottom - (bottom - top) * progress
        paint.color = 0xFFFF4D6A.toInt()
        canvas.drawLine(cx, knob, cx, bottom, paint)
        paint.style = Paint.Style.FILL
        canvas.drawCircle(cx, knob, dp(9f), paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val top = dp(8f)
        // The floor keeps the divisor positive on very short views; with density 1 and height 216,
        // top is 8 and bottom is 208, so a touch at y = 108 gives progress 0.5.
        val bottom = (height - dp(8f)).coerceAtLeast(top + 1f)
        progress = ((bottom - event.y) / (bottom - top)).coerceIn(0f, 1f)
        onChange?.invoke(progress)
        invalidate()
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true
    }

    private fun dp(value: Float) = value * resources.displayMetrics.density
}
