/*
 * Draws a small vertical pen preview as a custom View: a white rounded body in the lower half, a
 * tip shape in the upper part picked by the integer kind, and a grey bar under the body when
 * chosen is true. onDraw paints in a fixed order (optional halo, body, tip via drawCap, optional
 * bar), so later shapes cover earlier ones. Every shape is placed as a fraction of the view's
 * width and height, so the preview scales with its size. Corner radii and stroke widths are in dp
 * instead. A single Paint and Path are shared by every drawing step, so each step sets the style,
 * colour and shader it needs before drawing.
 */
package com.elvitro.drawingboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/** Small vertical pen preview. */
class PenTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Selects the tip shape drawn by drawCap: 0 to 7 each have their own branch, and any other
     * value, 8 included, uses the else branch. It has no custom setter, so assigning it does not
     * request a redraw by itself.
     */
    var kind: Int = 0
    var chosen: Boolean = false
        set(value) {
            // Invalidating here makes the halo and the bottom bar appear or vanish on the next
            // frame without the caller asking for a redraw.
            field = value
            invalidate()
        }

    /**
     * Shared by every drawing step and kept between frames, so any shader, path effect or style
     * left by one step stays active until something overwrites it.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Reused for each outline; every user resets it before adding segments, so shapes from earlier
     * steps never join the new one.
     */
    private val path = Path()

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        // Clears state that can survive from the previous frame, such as a tip gradient or the
        // dash effect, so the halo and body are drawn with plain solid paint.
        paint.shader = null
        paint.pathEffect = null
        paint.style = Paint.Style.FILL

        // The halo only shows for kind 8 while chosen. It is centred at 24% of the height with a
        // radius of 46% of the width. For a 40 by 100 px view that is a circle at (20, 24) with
        // radius 18.4.
        if (chosen && kind == 8) {
            paint.color = 0x6640B4FF
            canvas.drawCircle(w * 0.5f, h * 0.24f, w * 0.46f, paint)
        }

        // The body spans 30% to 70% of the width and 50% to 90% of the height, so on a 40 by 100
        // px view it runs from x 12 to 28 and y 50 to 90. A new RectF is created on each draw.
        val body = RectF(w * 0.30f, h * 0.50f, w * 0.70f, h * 0.90f)
        paint.color = Color.WHITE
        canvas.drawRoundRect(body, dp(5f), dp(5f), paint)
        // The same rectangle is stroked after being filled so the thin grey outline sits on top of
        // the white fill.
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = dp(1f)
        paint.color = 0xFFE0E0E0.toInt()
        canvas.drawRoundRect(body, dp(5f), dp(5f), paint)

        // The tip is drawn after the body, so tip shapes that reach past 50% of the height overlap
        // the body's top edge.
        drawCap(canvas, w, h)

        // The bar sits at 94.5% to 98.5% of the height, below the body's bottom at 90%. The shader
        // and style are reset because drawCap may leave a gradient or stroke style on the paint.
        if (chosen) {
            paint.shader = null
            paint.style = Paint.Style.FILL
            paint.color = 0xFFB0B0B0.toInt()
            canvas.drawRoundRect(
                w * 0.24f, h * 0.945f, w * 0.76f, h * 0.985f,
                dp(2f), dp(2f), paint
            )
        }
    }

    /**
     * Draws the tip between 14% and 50% of the height, where 50% is the top of the body. Each
     * branch sets its own style, colour and shader on the shared paint.
     */
    private fun drawCap(canvas: Canvas, w: Float, h: Float) {
        val cx = w * 0.5f
        val top = h * 0.14f
        val bottom = h * 0.50f
        // Resets the paint because onDraw hands over the paint still in stroke style from the body
        // outline.
        paint.style = Paint.Style.FILL
        paint.shader = null

        when (kind) {
            // A trapezoid narrowing from 40%–60% of the width at the base to 46%–54% just below
            // the top, shaded by a vertical gradient, with a dark dot at the very top.
            0 -> {
                path.reset()
                path.moveTo(w * 0.40f, bottom)
                path.lineTo(w * 0.60f, bottom)
                path.lineTo(w * 0.54f, top + h * 0.04f)
                path.lineTo(w * 0.46f, top + h * 0.04f)
                path.close()
                // The gradient runs from top to bottom, but the shape starts 4% of the height
                // lower, so its upper edge begins slightly past the first colour. CLAMP holds the
                // end colours beyond the range.
                paint.shader = LinearGradient(
                    0f, top, 0f, bottom,
                    0xFFF7F7F7.toInt(), 0xFF8D9398.toInt(),
                    Shader.TileMode.CLAMP
                )
                canvas.drawPath(path, paint)
                paint.shader = null
                paint.color = 0xFF3C4043.toInt()
                canvas.drawCircle(cx, top, w * 0.045f, paint)
            }
            1 -> {
                path.reset()
                path.moveTo(w * 0.28f, bottom)
                // Two quadratic curves meet at the centre top point, making a pointed arch from
                // 28% to 72% of the width that is closed back along the bottom.
                path.quadTo(w * 0.24f, h * 0.28f, cx, top)
                path.quadTo(w * 0.76f, h * 0.28f, w * 0.72f, bottom)
                path.close()
                paint.color = Color.WHITE
                canvas.drawPath(path, paint)
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = dp(1.2f)
                paint.color = 0xFF2A2A2A.toInt()
                canvas.drawPath(path, paint)
                canvas.drawLine(cx, top + h * 0.06f, cx, bottom - h * 0.08f, paint)
                // The paint is still in stroke style here, so this circle is drawn as a ring, not
                // a filled dot.
                canvas.drawCircle(cx, bottom - h * 0.06f, w * 0.035f, paint)
            }
            2 -> {
                path.reset()
                path.moveTo(w * 0.42f, bottom)
                path.lineTo(w * 0.58f, bottom)
                path.lineTo(cx, top)
                path.close()
                paint.color = 0xFF2C2C2C.toInt()
                canvas.drawPath(path, paint)
            }
            // The corner radius is 16% of the width on a shape 36% wide, which is close to half
            // its width, so the ends come out almost fully round.
            3 -> {
                paint.color = 0xFFB6F3B4.toInt()
                val radius = w * 0.16f
                canvas.drawRoundRect(w * 0.32f, top, w * 0.68f, bottom, radius, radius, paint)
                paint.color = 0xFF8FE08A.toInt()
                // An oval 10% of the height tall, drawn over the top of the rounded shape in a
                // second colour.
                canvas.drawOval(w * 0.38f, top, w * 0.62f, top + h * 0.10f, paint)
            }
            4 -> {
                path.reset()
                path.moveTo(w * 0.28f, bottom)
                path.lineTo(w * 0.72f, bottom)
                path.lineTo(w * 0.64f, top)
                path.lineTo(w * 0.36f, top)
                path.close()
                paint.color = 0xFFD4F5C8.toInt()
                canvas.drawPath(path, paint)
                // The alpha byte is below full opacity, so this centre strip lets the trapezoid
                // show through.
                paint.color = 0x668EDC78
                canvas.drawRect(w * 0.46f, top, w * 0.54f, bottom, paint)
            }
            5 -> {
                path.reset()
                path.moveTo(w * 0.38f, bottom)
                path.lineTo(w * 0.62f, bottom)
                path.lineTo(cx, top)
                path.close()
                paint.color = Color.WHITE
                canvas.drawPath(path, paint)
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = dp(1f)
                paint.color = 0xFFB5B5B5.toInt()
                canvas.drawPath(path, paint)
                // Dashes are dp(3) long with dp(2.2) gaps, starting at phase 0.
                paint.pathEffect = DashPathEffect(
                    floatArrayOf(dp(3f), dp(2.2f)),
                    0f
                )
                // Angles are in degrees, clockwise from the positive x axis. The left arc sweeps
                // 210° to 280° and the right arc 260° to 330°, so both trace the upper parts of
                // small ovals on either side of the tip.
                canvas.drawArc(w * 0.04f, h * 0.18f, w * 0.38f, h * 0.40f, 210f, 70f, false, paint)
                canvas.drawArc(w * 0.62f, h * 0.18f, w * 0.96f, h * 0.40f, 260f, 70f, false, paint)
                // Clears the dash effect so strokes drawn later with this paint are solid again.
                paint.pathEffect = null
            }
            6 -> {
                paint.color = 0xFFFFB4BE.toInt()
                canvas.drawRoundRect(
                    w * 0.30f, top, w * 0.70f, bottom,
                    dp(4f), dp(4f), paint
                )
            }
            7 -> {
                // Saving before clipping lets restore remove the rounded clip, so the bar drawn
                // afterwards in onDraw is not cut off.
                canvas.save()
                path.reset()
                path.addRoundRect(
                    w * 0.30f, top, w * 0.70f, bottom,
                    dp(8f), dp(8f), Path.Direction.CW
                )
                canvas.clipPath(path)
                val square = dp(4f)
                var y = top
                var row = 0
                // Rows and columns keep going while their start is inside the area, so the last
                // square can overhang. The clip trims it. With square 8 px, top 14 and bottom 50,
                // rows start at 14, 22, 30, 38 and 46, and the last one is clipped at 50.
                while (y < bottom) {
                    var x = w * 0.30f
                    var col = 0
                    while (x < w * 0.70f) {
                        // Alternating on row plus column parity gives a checkerboard in which
                        // neighbouring squares, across and down, always differ.
                        paint.color = if ((row + col) % 2 == 0) 0xFFD0D0D0.toInt() else Color.WHITE
                        canvas.drawRect(x, y, x + square, y + square, paint)
                        x += square
                        col++
                    }
                    y += square
                    row++
                }
                canvas.restore()
            }
            else -> {
                // A horizontal three-stop gradient across the shape: darker edges and a white
                // middle at 0.5.
                paint.shader = LinearGradient(
                    w * 0.34f, 0f, w * 0.66f, 0f,
                    intArrayOf(0xFFD5D5D5.toInt(), Color.WHITE, 0xFFB0B0B0.toInt()),
                    floatArrayOf(0f, 0.5f, 1f),
                    Shader.TileMode.CLAMP
                )
                canvas.drawRoundRect(w * 0.34f, top, w * 0.66f, bottom, dp(8f), dp(8f), paint)
                paint.shader = null
                paint.color = 0xFF2F9BFF.toInt()
                canvas.drawRoundRect(
                    w * 0.46f, top + h * 0.05f, w * 0.54f, bottom - h * 0.04f,
                    dp(2f), dp(2f), paint
                )
                // The white line and dot rise from the tip's top (14% of the height) to about 6%,
                // so this shape reaches above the other tips.
                paint.color = Color.WHITE
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = dp(1.3f)
                // The round cap stays set on the shared paint after this branch, because nothing
                // here or in onDraw resets strokeCap.
                paint.strokeCap = Paint.Cap.ROUND
                canvas.drawLine(cx, top, cx, h * 0.06f, paint)
                paint.style = Paint.Style.FILL
                canvas.drawCircle(cx, h * 0.055f, w * 0.03f, paint)
            }
        }
    }

    private fun drawBallpoint(canvas: Canvas, w: Float, h: Float) {
        fillCone(canvas, w, h, 0.16f, 0.80f, 0.36f, 0.40f, Color.WHITE)
        path.reset()
        path.moveTo(w * 0.40f, h * 0.40f)
        path.lineTo(w * 0.60f, h * 0.40f)
        path.lineTo(w * 0.54f, h * 0.14f)
        path.lineTo(w * 0.46f, h * 0.14f)
        path.close()
        paint.style = Paint.Style.FILL
        paint.shader = LinearGradient(
            0f, h * 0.14f, 0f, h * 0.40f,
            0xFFF5F5F5.toInt(), 0xFF8E9398.toInt(),
            Shader.TileMode.CLAMP
        )
        canvas.drawPath(path, paint)
        paint.shader = null
        paint.color = 0xFF3C4043.toInt()
        canvas.drawCircle(w * 0.50f, h * 0.125f, w * 0.045f, paint)
        strokeCone(canvas, w, h, 0.16f, 0.80f, 0.36f, 0.40f)
    }

    private fun drawFountain(canvas: Canvas, w: Float, h: Float) {
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        canvas.drawRoundRect(w * 0.22f, h * 0.70f, w * 0.78f, h * 0.94f, dp(4f), dp(3f), paint)
        path.reset()
        path.moveTo(w * 0.20f, h * 0.68f)
        path.quadTo(w * 0.16f, h * 0.30f, w * 0.50f, h * 0.08f)
        path.quadTo(w * 0.84f, h * 0.30f, w * 0.80f, h * 0.68f)
        path.close()
        canvas.drawPath(path, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = dp(1.2f)
        paint.color = 0xFF2A2A2A.toInt()
        canvas.drawPath(path, paint)
        canvas.drawLine(w * 0.5f, h * 0.16f, w * 0.5f, h * 0.52f, paint)
        canvas.drawCircle(w * 0.5f, h * 0.56f, w * 0.04f, paint)
    }

    private fun drawFine(canvas: Canvas, w: Float, h: Float) {
        fillCone(canvas, w, h, 0.18f, 0.78f, 0.42f, 0.36f, Color.WHITE)
        path.reset()
        path.moveTo(w * 0.43f, h * 0.36f)
        path.lineTo(w * 0.57f, h * 0.36f)
        path.lineTo(w * 0.50f, h * 0.10f)
        path.close()
        paint.style = Paint.Style.FILL
        paint.color = 0xFF2C2C2C.toInt()
        canvas.drawPath(path, paint)
        strokeCone(canvas, w, h, 0.18f, 0.78f, 0.42f, 0.36f)
    }

    private fun drawMarker(canvas: Canvas, w: Float, h: Float) {
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        path.reset()
        path.moveTo(w * 0.22f, h * 0.94f)
        path.lineTo(w * 0.78f, h * 0.94f)
        path.lineTo(w * 0.70f, h * 0.48f)
        path.lineTo(w * 0.30f, h * 0.48f)
        path.close()
        canvas.drawPath(path, paint)
        paint.color = 0xFFB6F3B4.toInt()
        canvas.drawRoundRect(w * 0.30f, h * 0.16f, w * 0.70f, h * 0.52f, w * 0.20f, w * 0.20f, paint)
        paint.color = 0xFF8FE08A.toInt()
        canvas.drawOval(w * 0.36f, h * 0.18f, w * 0.64f, h * 0.34f, paint)
        strokePath(canvas, path)
    }

    private fun drawChisel(canvas: Canvas, w: Float, h: Float) {
        path.reset()
        path.moveTo(w * 0.24f, h * 0.94f)
        path.lineTo(w * 0.76f, h * 0.94f)
        path.lineTo(w * 0.82f, h * 0.52f)
        path.lineTo(w * 0.66f, h * 0.16f)
        path.lineTo(w * 0.34f, h * 0.16f)
        path.lineTo(w * 0.18f, h * 0.52f)
        path.close()

        paint.style = Paint.Style.FILL
        paint.shader = LinearGradient(
            0f, h * 0.16f, 0f, h * 0.94f,
            intArrayOf(0xFFC8F7B8.toInt(), 0xFFE7F8DF.toInt(), Color.WHITE),
            floatArrayOf(0f, 0.45f, 1f), Shader.TileMode.CLAMP
        )
        canvas.drawPath(path, paint)
        paint.shader = null
        paint.color = 0x668EDC78
        canvas.drawRect(w * 0.44f, h * 0.20f, w * 0.56f, h * 0.78f, paint)
        strokePath(canvas, path)
    }

    private fun drawDashedNib(canvas: Canvas, w: Float, h: Float) {
        fillCone(canvas, w, h, 0.20f, 0.78f, 0.44f, 0.22f, Color.WHITE)
        strokeCone(canvas, w, h, 0.20f, 0.78f, 0.44f, 0.22f)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = dp(1.3f)
        paint.color = 0xFFB5B5B5.toInt()
        paint.pathEffect = DashPathEffect(floatArrayOf(dp(3f), dp(2.4f)), 0f)
        canvas.drawArc(w * 0.08f, h * 0.10f, w * 0.42f, h * 0.42f, 200f, 80f, false, paint)
        canvas.drawArc(w * 0.58f, h * 0.10f, w * 0.92f, h * 0.42f, 260f, 80f, false, paint)
        paint.pathEffect = null
    }

    private fun drawEraser(canvas: Canvas, w: Float, h: Float) {
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        canvas.drawRoundRect(w * 0.28f, h * 0.40f, w * 0.72f, h * 0.94f, dp(5f), dp(5f), paint)
        paint.color = 0xFFFFB4BE.toInt()
        canvas.drawRoundRect(w * 0.26f, h * 0.16f, w * 0.74f, h * 0.46f, dp(6f), dp(6f), paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = dp(1f)
        paint.color = 0xFFE6E6E6.toInt()
        canvas.drawRoundRect(w * 0.28f, h * 0.40f, w * 0.72f, h * 0.94f, dp(5f), dp(5f), paint)
    }

    private fun drawPixel(canvas: Canvas, w: Float, h: Float) {
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        canvas.drawRoundRect(w * 0.28f, h * 0.48f, w * 0.72f, h * 0.94f, dp(5f), dp(5f), paint)
        canvas.save()
        path.reset()
        path.addRoundRect(w * 0.24f, h * 0.14f, w * 0.76f, h * 0.56f, w * 0.26f, w * 0.26f, Path.Direction.CW)
        canvas.clipPath(path)
        val square = (w * 0.13f).coerceAtLeast(dp(4f))
        var y = h * 0.14f
        var row = 0
        while (y < h * 0.56f) {
            var x = w * 0.24f
            var col = 0
            while (x < w * 0.76f) {
                paint.color = if ((row + col) % 2 == 0) 0xFFD5D5D5.toInt() else Color.WHITE
                canvas.drawRect(x, y, x + square, y + square, paint)
                x += square
                col++
            }
            y += square
            row++
        }
        canvas.restore()
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = dp(1f)
        paint.color = 0xFFE0E0E0.toInt()
        canvas.drawRoundRect(w * 0.28f, h * 0.48f, w * 0.72f, h * 0.94f, dp(5f), dp(5f), paint)
    }

    private fun drawNeon(canvas: Canvas, w: Float, h: Float) {
        paint.style = Paint.Style.FILL
        paint.shader = LinearGradient(
            w * 0.30f, 0f, w * 0.70f, 0f,
            intArrayOf(0xFFD8D8D8.toInt(), 0xFFF7F7F7.toInt(), 0xFFB9B9B9.toInt()),
            floatArrayOf(0f, 0.45f, 1f), Shader.TileMode.CLAMP
        )
        canvas.drawRoundRect(w * 0.30f, h * 0.20f, w * 0.70f, h * 0.94f, w * 0.20f, w * 0.20f, paint)
        paint.shader = null
        paint.color = 0xFF2F9BFF.toInt()
        canvas.drawRoundRect(w * 0.44f, h * 0.32f, w * 0.56f, h * 0.64f, dp(3f), dp(3f), paint)
        paint.color = Color.WHITE
        paint.strokeWidth = dp(1.4f)
        paint.strokeCap = Paint.Cap.ROUND
        paint.style = Paint.Style.STROKE
        canvas.drawLine(w * 0.5f, h * 0.20f, w * 0.5f, h * 0.07f, paint)
        paint.style = Paint.Style.FILL
        canvas.drawCircle(w * 0.5f, h * 0.06f, w * 0.035f, paint)
    }

    /**
     * Builds a trapezoid that is symmetric about the vertical centre, with insets as fractions of
     * the width and levels as fractions of the height. With insets 0.16 and 0.36 and levels 0.80
     * and 0.40 on a 40 by 100 px view, the bottom edge runs 6.4 to 33.6 at y 80 and the top edge
     * 14.4 to 25.6 at y 40.
     */
    private fun fillCone(
        canvas: Canvas,
        w: Float,
        h: Float,
        bottomInsetFraction: Float,
        bottomFraction: Float,
        topInsetFraction: Float,
        topFraction: Float,
        color: Int
    ) {
        path.reset()
        path.moveTo(w * bottomInsetFraction, h * bottomFraction)
        path.lineTo(w * (1f - bottomInsetFraction), h * bottomFraction)
        path.lineTo(w * (1f - topInsetFraction), h * topFraction)
        path.lineTo(w * topInsetFraction, h * topFraction)
        path.close()
        paint.style = Paint.Style.FILL
        paint.color = color
        canvas.drawPath(path, paint)
    }

    private fun strokeCone(
        canvas: Canvas,
        w: Float,
        h: Float,
        bottomInsetFraction: Float,
        bottomFraction: Float,
        topInsetFraction: Float,
        topFraction: Float
    ) {
        // Rebuilds the same trapezoid as fillCone from identical arguments, because the shared
        // path may have been overwritten since the fill.
        path.reset()
        path.moveTo(w * bottomInsetFraction, h * bottomFraction)
        path.lineTo(w * (1f - bottomInsetFraction), h * bottomFraction)
        path.lineTo(w * (1f - topInsetFraction), h * topFraction)
        path.lineTo(w * topInsetFraction, h * topFraction)
        path.close()
        strokePath(canvas, path)
    }

    /**
     * Leaves the paint in stroke style with a dp(1) width, so any later fill must set the style
     * back first.
     */
    private fun strokePath(canvas: Canvas, outline: Path) {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = dp(1f)
        paint.color = 0xFFE3E3E3.toInt()
        canvas.drawPath(outline, paint)
    }

    /**
     * Converts dp to pixels with the display density. At density 2.625, dp(4) gives 10.5 px.
     */
    private fun dp(value: Float): Float = value * resources.displayMetrics.density
}
