/*
 * Icon shapes are built from fractions of the view's current width and height, so they scale with
 * whatever size the layout gives.
 */
package com.elvitro.drawingboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

/** 按页面绘制的线条标签图标，选中时换色。 */
class TabGlyph(context: Context, private val page: StudioControllerPage) : View(context) {
    /**
     * The setter invalidates the view, so onDraw runs again with the new color.
     */
    var selectedTab = false
        set(value) { field = value; invalidate() }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        paint.style = Paint.Style.STROKE
        // Stroke width scales with density, while the round-rect corner radii are raw pixels.
        paint.strokeWidth = dp(1.6f)
        paint.color = if (selectedTab) 0xFFFF4D6A.toInt() else 0xFF8A8A8A.toInt()
        val w = width.toFloat(); val h = height.toFloat()
        when (page) {
            StudioControllerPage.BRUSH -> {
                canvas.drawLine(w * 0.20f, h * 0.75f, w * 0.72f, h * 0.22f, paint)
                canvas.drawCircle(w * 0.78f, h * 0.22f, dp(2.2f), paint)
            }
            StudioControllerPage.ERASER ->
                canvas.drawRoundRect(w * 0.22f, h * 0.28f, w * 0.78f, h * 0.72f, 4f, 4f, paint)
            StudioControllerPage.SHAPE ->
                canvas.drawRoundRect(w * 0.22f, h * 0.22f, w * 0.78f, h * 0.78f, 3f, 3f, paint)
            StudioControllerPage.BACKGROUND -> {
                canvas.drawRoundRect(w * 0.18f, h * 0.22f, w * 0.82f, h * 0.78f, 3f, 3f, paint)
                canvas.drawLine(w * 0.28f, h * 0.62f, w * 0.48f, h * 0.42f, paint)
                canvas.drawLine(w * 0.48f, h * 0.42f, w * 0.74f, h * 0.66f, paint)
            }
            StudioControllerPage.COLOR ->
                canvas.drawCircle(w / 2f, h / 2f, w * 0.28f, paint)
        }
    }

    /**
     * Same density conversion as Context.dp, done through this view's resources.
     */
    private fun dp(value: Float) = value * resources.displayMetrics.density
}
