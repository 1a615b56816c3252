/*
 * Draws a horizontal slider whose track fades from the fully saturated colour of hue to black. The
 * thumb is filled with that hue at the current shade, used as the HSV value. Down and move touches
 * map x to a shade from 1 at the left end down to 0.05 at the right, then report it through
 * onShadeChanged. Assigning hue or shade from code only redraws.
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

class ShadeBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var hue = 0f
        set(value) {
            field = value
            invalidate()
        }

    var shade = 1f
        set(value) {
            field = value.coerceIn(0.05f, 1f)
            invalidate()
        }

    var onShadeChanged: ((Float) -> Unit)? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        val radius = height / 2f
        rect.set(0f, height * .28f, width.toFloat(), height * .72f)
        paint.shader = LinearGradient(
            0f, 0f, width.toFloat(), 0f,
            Color.HSVToColor(floatArrayOf(hue, 1f, 1f)),
            Color.BLACK,
            Shader.TileMode.CLAMP
        )
        canvas.drawRoundRect(rect, radius, radius, paint)
        paint.shader = null
        // The thumb centre is kept between height/2 and width - height/2 so the circle stays
        // inside the view; with width 300 and height 40, shade 0.5 gives 0.5 * 260 + 20 = 150.
        val x = ((1f - shade) * (width - height) + height / 2f).coerceIn(height / 2f, width - height / 2f)
        paint.color = Color.WHITE
        canvas.drawCircle(x, height / 2f, height * .42f, paint)
        paint.color = Color.HSVToColor(floatArrayOf(hue, 1f, shade))
        canvas.drawCircle(x, height / 2f, height * .28f, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN || event.actionMasked == MotionEvent.ACTION_MOVE) {
            // Keeps a scrolling parent from taking over the gesture while the thumb is dragged.
            parent?.requestDisallowInterceptTouchEvent(true)
            // The floor of 1 avoids dividing by zero when the view is no wider than it is tall.
            val usable = (width - height).coerceAtLeast(1)
            shade = 1f - ((event.x - height / 2f) / usable).coerceIn(0f, 1f)
            if (shade < .05f) shade = .05f
            onShadeChanged?.invoke(shade)
            return true
        }
        return super.onTouchEvent(event)
    }
}
