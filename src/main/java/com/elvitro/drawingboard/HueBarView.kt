/*
 * Horizontal hue picker: onDraw paints a rainbow track with a knob at the current hue, and
 * onTouchEvent maps the finger's x back to a hue in 0–360 and reports it through onHueChanged.
 * Both mappings keep half the view height clear at each end so the knob stays inside, using width
 * minus height as the span.
 */
package com.elvitro.drawingboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/** 彩虹色相条：拖动横轴选色。 */
class HueBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    var hue = 0f
        set(value) { field = value.coerceIn(0f, 360f); invalidate() }

    var onHueChanged: ((Float) -> Unit)? = null

    override fun onDraw(canvas: Canvas) {
        val r = height / 2f
        rect.set(0f, height * 0.28f, width.toFloat(), height * 0.72f)
        paint.shader = LinearGradient(
            0f, 0f, width.toFloat(), 0f,
            intArrayOf(Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED),
            null, Shader.TileMode.CLAMP
        )
        canvas.drawRoundRect(rect, r, r, paint)
        paint.shader = null
        // 指示器：当前色相处的圆钮
        val cx = (hue / 360f * (width - height) + height / 2f).coerceIn(height / 2f, width - height / 2f)
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        canvas.drawCircle(cx, height / 2f, height * 0.46f, paint)
        paint.color = Color.HSVToColor(floatArrayOf(hue, 1f, 1f))
        canvas.drawCircle(cx, height / 2f, height * 0.32f, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN || event.actionMasked == MotionEvent.ACTION_MOVE) {
            parent?.requestDisallowInterceptTouchEvent(true) // 拖动时不让父布局拦截触摸
            // At least 1 keeps the division defined when width is not greater than height.
            val usable = (width - height).coerceAtLeast(1).toFloat()
            val x = event.x - height / 2f
            // This is the inverse of the knob position: x 150 in that view gives (150-20)/260*360
            // = 180.
            hue = ((x / usable) * 360f).coerceIn(0f, 360f)
            onHueChanged?.invoke(hue)
            return true
        }
        return super.onTouchEvent(event)
    }
}
