/*
 * Shows a saturation-brightness square for the current hue and lets the user pick a point in it by
 * touch. The background is two stacked gradients: white to the full hue across, then transparent
 * to black downward. A touch maps x to saturation and y to brightness, moves the marker and
 * reports both values through onChanged. setColor loads a color's HSV into the fields, and color()
 * reads them back as a color. Of the three fields, only hue redraws the view when set.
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

class SaturationValueView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var hue: Float = 0f
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Saturation and brightness are plain fields, so assigning them directly does not redraw.
     */
    var saturation: Float = .7f
    var brightness: Float = 1f
    var onChanged: ((Float, Float) -> Unit)? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        val r = dp(14f)
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        paint.shader = LinearGradient(
            0f,
            0f,
            width.toFloat(),
            0f,
            Color.WHITE,
            Color.HSVToColor(floatArrayOf(hue, 1f, 1f)),
            Shader.TileMode.CLAMP
        )
        canvas.drawRoundRect(rect, r, r, paint)
        paint.shader = LinearGradient(0f, 0f, 0f, height.toFloat(), Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP)
        canvas.drawRoundRect(rect, r, r, paint)
        paint.shader = null
        // The marker center is clamped 10dp inside each edge so its 9dp ring stays visible, even
        // at saturation 0 or brightness 1.
        val x = (saturation * width).coerceIn(dp(10f), width - dp(10f))
        val y = (height * (1f - brightness)).coerceIn(dp(10f), height - dp(10f))
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = dp(2.5f)
        paint.color = Color.WHITE
        canvas.drawCircle(x, y, dp(9f), paint)
        paint.style = Paint.Style.FILL
        paint.color = Color.HSVToColor(floatArrayOf(hue, saturation, brightness))
        canvas.drawCircle(x, y, dp(6f), paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN || event.actionMasked == MotionEvent.ACTION_MOVE) {
            // Stops a scrolling parent from taking over the drag while a color is being picked.
            parent?.requestDisallowInterceptTouchEvent(true)
            // coerceAtLeast(1) avoids dividing by zero before the view has a size.
            saturation = (event.x / width.coerceAtLeast(1)).coerceIn(0f, 1f)
            // Brightness has a floor of 0.08, so a pick never reaches pure black; e.g. a touch at
            // the bottom of a 200px view gives 1 - 200/200 = 0, which is raised to 0.08.
            brightness = (1f - event.y / height.coerceAtLeast(1)).coerceIn(.08f, 1f)
            onChanged?.invoke(saturation, brightness)
            invalidate()
            return true
        }
        // Other actions, such as UP, go to the default handler and do not call onChanged.
        return super.onTouchEvent(event)
    }

    fun setColor(color: Int) {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hue = hsv[0]
        saturation = hsv[1]
        // Applies the same 0.08 floor as touch input, so black loads as brightness 0.08; setColor
        // does not call onChanged.
        brightness = hsv[2].coerceAtLeast(.08f)
        invalidate()
    }

    fun color(): Int = Color.HSVToColor(floatArrayOf(hue, saturation, brightness))

    private fun dp(v: Float): Float = v * resources.displayMetrics.density
}
