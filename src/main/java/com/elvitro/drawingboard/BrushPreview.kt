/*
 * Draws a small square-cornered preview tile for one drawing-board brush, which could sit in a
 * tool picker. onDraw paints the card background and border, which change when the tile is chosen.
 * It then clips to the card interior and hands off either to the stamp icon painter or to the
 * stroke sample painter. Each drawing helper shares the single Paint field and sets the style,
 * color and alpha it needs before drawing. The callers reset the shader and alpha afterwards, so
 * state from one brush does not leak into the next frame.
 */
package com.elvitro.drawingboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.view.View
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * The brush is fixed at construction. Only ink and chosen can change the tile afterwards.
 */
class BrushPreview(context: Context, private val brush: BoardView.Brush) : View(context) {
    /**
     * This one Paint is reused by every helper. Each helper must set style, color and alpha itself
     * rather than assume values left by an earlier draw.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Stroke samples and the fountain nib read the ink color on each draw. The setter does not
     * invalidate, so a new value shows up on the next onDraw.
     */
    var ink: Int = Color.DKGRAY
    /**
     * Setting this redraws the tile at once, so the highlighted background and border follow
     * selection changes.
     */
    var chosen: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Draws back to front: card fill, card border, then the clipped brush sample. The shader and
     * alpha are restored at the end for the next frame.
     */
    override fun onDraw(canvas: Canvas) {
        // 工具缩略图只表达笔触风格，不绘制任何文字。
        paint.shader = null
        paint.maskFilter = null
        paint.pathEffect = null
        // The card is inset by 1.5dp on every side so the border stroke is not cut at the view
        // edge. At density 2, a 100x80px view gives a rect from (3,3) to (97,77).
        val rect = RectF(dp(1.5f), dp(1.5f), width - dp(1.5f), height - dp(1.5f))
        paint.style = Paint.Style.FILL
        // Chosen tiles get a different fill, a thicker 2dp border and a different border color.
        // The unchosen border is 1dp.
        paint.color = if (chosen) 0xFFFFF4F7.toInt() else 0xFFF6F7F8.toInt()
        canvas.drawRoundRect(rect, dp(10f), dp(10f), paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = if (chosen) dp(2f) else dp(1f)
        paint.color = if (chosen) 0xFFFF4D6A.toInt() else 0xFFE4E4E4.toInt()
        canvas.drawRoundRect(rect, dp(10f), dp(10f), paint)
        // 让笔触严格留在边框描边内侧，避免线宽或抗锯齿边缘越界。
        canvas.save()
        // The clip sits 3dp inside the card rect, which puts it 4.5dp from the view edge. A 2dp
        // border reaches only 1dp inward from the rect edge, so samples can never cover it.
        canvas.clipRect(
            rect.left + dp(3f),
            rect.top + dp(3f),
            rect.right - dp(3f),
            rect.bottom - dp(3f)
        )
        // Stamp brushes get a pictogram on a white disc. Every other brush gets an ink stroke
        // sample.
        if (isStampBrush(brush)) drawStampIcon(canvas) else drawBrushSample(canvas)
        canvas.restore()
        paint.shader = null
        paint.alpha = 255
    }

    /**
     * Fountain returns early with its own pen drawing. Every other stroke brush is drawn along the
     * same inkCurve path, or at the four anchors, with brush-specific width, alpha and cap.
     */
    private fun drawBrushSample(canvas: Canvas) {
        if (brush == BoardView.Brush.FOUNTAIN) {
            drawNib(canvas)
            return
        }
        // The path is built fresh from the current width and height, so it scales with the view.
        val path = inkCurve()
        when (brush) {
            // Marker and highlighter use square caps. Highlighter is wider (8dp against 5.2dp) and
            // far more transparent (alpha 95 against 200).
            BoardView.Brush.MARKER -> strokePath(canvas, path, dp(5.2f), 200, Paint.Cap.SQUARE)
            BoardView.Brush.HIGHLIGHTER -> strokePath(canvas, path, dp(8f), 95, Paint.Cap.SQUARE)
            BoardView.Brush.CRAYON -> {
                strokePath(canvas, path, dp(4.2f), 170, Paint.Cap.ROUND)
                // The crayon adds grain dots 0.8dp in radius, 2dp above each of the four anchors,
                // at alpha 120 over the main stroke.
                fill(ink, 120); anchors().forEach { canvas.drawCircle(it.first, it.second - dp(2f), dp(0.8f), paint) }
            }
            BoardView.Brush.CHARCOAL -> {
                strokePath(canvas, path, dp(2.2f), 150, Paint.Cap.ROUND)
                // Path(path) copies the curve, so offsetting the shadow leaves the original path
                // unchanged for the main stroke.
                val shadow = Path(path).also { it.offset(dp(1.3f), dp(0.8f)) }
                strokePath(canvas, shadow, dp(1.1f), 70, Paint.Cap.ROUND)
            }
            BoardView.Brush.WATERCOLOR -> {
                strokePath(canvas, path, dp(7f), 70, Paint.Cap.ROUND)
                // A second narrower, fainter pass offset by (1.5dp, 1dp) overlaps the wide 7dp
                // stroke to give a layered wash.
                val washed = Path(path).also { it.offset(dp(1.5f), dp(1f)) }
                strokePath(canvas, washed, dp(4f), 50, Paint.Cap.ROUND)
            }
            BoardView.Brush.SPRAY -> {
                fill(ink, 180)
                // Five fixed offsets around each of the four anchors give 20 dots. Dot radius
                // alternates by anchor index: 1.15dp on even anchors and 0.75dp on odd ones.
                anchors().forEachIndexed { index, point ->
                    val dots = listOf(-2.2f to -1.4f, 1.6f to -2f, 2.4f to 1.1f, -1.2f to 2.1f, 0.4f to 0.2f)
                    dots.forEach { (dx, dy) -> canvas.drawCircle(point.first + dp(dx), point.second + dp(dy), dp(if (index % 2 == 0) 1.15f else 0.75f), paint) }
                }
            }
            BoardView.Brush.PIXEL -> drawPixels(canvas)
            BoardView.Brush.RAINBOW -> {
                paint.style = Paint.Style.STROKE
                paint.strokeCap = Paint.Cap.ROUND
                paint.strokeJoin = Paint.Join.ROUND
                paint.strokeWidth = dp(3.6f)
                paint.alpha = 255
                // The gradient runs horizontally from 14% to 86% of the width, the same x range as
                // inkCurve's endpoints. The colors are spread evenly because positions is null,
                // and CLAMP holds the end colors beyond that range.
                paint.shader = LinearGradient(
                    width * 0.14f,
                    0f,
                    width * 0.86f,
                    0f,
                    intArrayOf(
                        0xFFFF0000.toInt(),
                        0xFFFFC107.toInt(),
                        0xFF43A047.toInt(),
                        0xFF1E88E5.toInt(),
                        0xFF8E24AA.toInt()
                    ),
                    null,
                    Shader.TileMode.CLAMP
                )
                canvas.drawPath(path, paint)
                // The shader is cleared at once, since a leftover shader would override
                // paint.color in later fills.
                paint.shader = null
            }
            BoardView.Brush.DENIM -> {
                paint.style = Paint.Style.STROKE
                paint.strokeCap = Paint.Cap.ROUND
                paint.color = ink
                paint.alpha = 220
                paint.strokeWidth = dp(1.3f)
                // Each anchor gets a flat X. The two lines span 8.4dp across and rise or fall by
                // slant = 0.35 * 4.2dp, about 1.47dp, from the anchor.
                anchors().forEach { point ->
                    val half = dp(4.2f)
                    val slant = half * 0.35f
                    canvas.drawLine(point.first - half, point.second - slant, point.first + half, point.second + slant, paint)
                    canvas.drawLine(point.first - half, point.second + slant, point.first + half, point.second - slant, paint)
                }
            }
            BoardView.Brush.EMBOSS -> {
                // A light copy shifted up-left and a grey copy shifted down-right are drawn under
                // the ink stroke, which sits between them to read as raised.
                val highlight = Path(path).also { it.offset(-dp(1.2f), -dp(1.2f)) }
                val shadow = Path(path).also { it.offset(dp(1.2f), dp(1.2f)) }
                paint.style = Paint.Style.STROKE
                paint.strokeCap = Paint.Cap.ROUND
                paint.strokeWidth = dp(2.2f)
                paint.color = Color.WHITE
                paint.alpha = 230
                canvas.drawPath(highlight, paint)
                paint.color = 0xFF6D6D6D.toInt()
                canvas.drawPath(shadow, paint)
                strokePath(canvas, path, dp(2f), 220, Paint.Cap.ROUND)
            }
            else -> strokePath(canvas, path, dp(3.2f), 255, Paint.Cap.ROUND)
        }
        // Restores full opacity and removes any shader so the next onDraw starts from a known
        // paint.
        paint.alpha = 255
        paint.shader = null
    }

    /**
     * Draws a pen in proportion to the view: a cap block (6%-38% of height), a tapering barrel
     * (34%-90%), a slit line and vent dot, then an ink-colored nib triangle whose tip is at 90% of
     * height.
     */
    private fun drawNib(canvas: Canvas) {
        val cx = width / 2f
        fill(0xFF546E7A.toInt())
        // The cap is 20% of the width, centered, and overlaps the barrel top at 34% so no gap
        // shows between them.
        canvas.drawRoundRect(cx - width * 0.10f, height * 0.06f, cx + width * 0.10f, height * 0.38f, dp(3f), dp(3f), paint)
        fill(0xFFECEFF1.toInt())
        // The two quadratic curves meet at the barrel tip (cx, 90% height), each bulging outward
        // to ±22% of the width at 62% height.
        val barrel = Path().apply {
            moveTo(cx - width * 0.18f, height * 0.34f)
            quadTo(cx - width * 0.22f, height * 0.62f, cx, height * 0.90f)
            quadTo(cx + width * 0.22f, height * 0.62f, cx + width * 0.18f, height * 0.34f)
            close()
        }
        canvas.drawPath(barrel, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = dp(1.1f)
        paint.color = 0xFF90A4AE.toInt()
        paint.alpha = 255
        canvas.drawPath(barrel, paint)
        paint.color = 0xFF455A64.toInt()
        paint.strokeWidth = dp(1f)
        // The slit runs from the vent dot at 46% of height down to 76%, where it meets the nib
        // base at 74%.
        canvas.drawLine(cx, height * 0.46f, cx, height * 0.76f, paint)
        fill(0xFF455A64.toInt())
        canvas.drawCircle(cx, height * 0.46f, dp(1.7f), paint)
        // 浅墨水时加一圈灰环，让笔尖在浅色笔杆上可辨认。
        if (Color.luminance(ink) > 0.86f) {
            fill(0xFFB0BEC5.toInt())
            canvas.drawCircle(cx, height * 0.84f, dp(2.4f), paint)
        }
        fill(ink)
        // The nib triangle is 9% of the width at its base (74% height) and narrows to the barrel
        // tip, so it is filled with the ink color over the barrel.
        val nib = Path().apply {
            moveTo(cx, height * 0.90f)
            lineTo(cx - width * 0.045f, height * 0.74f)
            lineTo(cx + width * 0.045f, height * 0.74f)
            close()
        }
        canvas.drawPath(nib, paint)
    }

    // 图印缩略图：白色圆底上绘制对应图案。
    fun drawStampIcon(canvas: Canvas) {
        // The stamp layout is based on radius = 36% of the smaller side. For a 100x80 view, radius
        // is 28.8 and the white disc radius is 32.3, which fits inside the 40px half-height.
        val cx = width / 2f
        val cy = height / 2f
        val radius = min(width, height) * 0.36f
        // 白色圆底，先于图案绘制
        fill(Color.WHITE)
        // The disc is 1.12 times radius so the pictograms, mostly within radius, have a margin of
        // white around them.
        canvas.drawCircle(cx, cy, radius * 1.12f, paint)
        when (brush) {
            // The heart is built from two overlapping circles for the lobes and a triangle whose
            // base overlaps them, pointing down to 0.78 radius below center.
            BoardView.Brush.HEART -> {
                fill(0xFFFF5C8A.toInt())
                canvas.drawCircle(cx - radius * 0.32f, cy - radius * 0.18f, radius * 0.36f, paint)
                canvas.drawCircle(cx + radius * 0.32f, cy - radius * 0.18f, radius * 0.36f, paint)
                val body = Path().apply {
                    moveTo(cx - radius * 0.66f, cy - radius * 0.05f)
                    lineTo(cx, cy + radius * 0.78f)
                    lineTo(cx + radius * 0.66f, cy - radius * 0.05f)
                    close()
                }
                canvas.drawPath(body, paint)
            }
            BoardView.Brush.STAR -> {
                fill(0xFFFFC107.toInt())
                // starPath alternates outer and inner radii, giving a five-pointed star whose
                // first point is at the top.
                canvas.drawPath(starPath(cx, cy, radius * 0.95f), paint)
            }
            BoardView.Brush.SNOW -> {
                paint.style = Paint.Style.STROKE
                paint.strokeCap = Paint.Cap.ROUND
                paint.strokeWidth = dp(1.5f)
                paint.color = 0xFF4FC3F7.toInt()
                // Six spokes are 60 degrees apart, starting straight up (-90 degrees). At 62%
                // along each spoke, two side branches follow the perpendicular vector (dy, -dx)
                // scaled by 0.28. For the top spoke this gives branches to cx ± 0.28 radius.
                for (i in 0 until 6) {
                    val angle = Math.toRadians(i * 60.0 - 90.0)
                    val dx = (cos(angle) * radius).toFloat()
                    val dy = (sin(angle) * radius).toFloat()
                    canvas.drawLine(cx, cy, cx + dx, cy + dy, paint)
                    canvas.drawLine(cx + dx * 0.62f, cy + dy * 0.62f, cx + dx * 0.62f + dy * 0.28f, cy + dy * 0.62f - dx * 0.28f, paint)
                    canvas.drawLine(cx + dx * 0.62f, cy + dy * 0.62f, cx + dx * 0.62f - dy * 0.28f, cy + dy * 0.62f + dx * 0.28f, paint)
                }
            }
            BoardView.Brush.CLOUD -> {
                fill(0xFF90CAF9.toInt())
                canvas.drawCircle(cx, cy - radius * 0.08f, radius * 0.42f, paint)
                canvas.drawCircle(cx - radius * 0.38f, cy + radius * 0.12f, radius * 0.34f, paint)
                canvas.drawCircle(cx + radius * 0.40f, cy + radius * 0.14f, radius * 0.36f, paint)
                fill(Color.WHITE)
                canvas.drawCircle(cx - radius * 0.12f, cy - radius * 0.18f, radius * 0.12f, paint)
            }
            BoardView.Brush.CHICK -> {
                fill(0xFFFFE082.toInt())
                canvas.drawCircle(cx, cy + radius * 0.05f, radius * 0.62f, paint)
                fill(0xFF5D4037.toInt())
                canvas.drawCircle(cx + radius * 0.18f, cy - radius * 0.08f, radius * 0.07f, paint)
                fill(0xFFFF9800.toInt())
                val beak = Path().apply {
                    moveTo(cx + radius * 0.28f, cy)
                    lineTo(cx + radius * 0.62f, cy + radius * 0.12f)
                    lineTo(cx + radius * 0.26f, cy + radius * 0.22f)
                    close()
                }
                canvas.drawPath(beak, paint)
            }
            BoardView.Brush.LEAF -> {
                fill(0xFF66BB6A.toInt())
                canvas.save()
                // The leaf oval is rotated -42 degrees about the center. Restoring before the vein
                // means the vein line is drawn in unrotated coordinates along its own diagonal.
                canvas.rotate(-42f, cx, cy)
                canvas.drawOval(cx - radius * 0.38f, cy - radius * 0.95f, cx + radius * 0.38f, cy + radius * 0.55f, paint)
                canvas.restore()
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = dp(1.1f)
                paint.color = 0xFF2E7D32.toInt()
                canvas.drawLine(cx - radius * 0.35f, cy + radius * 0.45f, cx + radius * 0.28f, cy - radius * 0.55f, paint)
            }
            BoardView.Brush.BUTTERFLY -> {
                fill(0xFFBA68C8.toInt())
                canvas.drawOval(cx - radius * 1.05f, cy - radius * 0.85f, cx - radius * 0.05f, cy + radius * 0.05f, paint)
                canvas.drawOval(cx + radius * 0.05f, cy - radius * 0.85f, cx + radius * 1.05f, cy + radius * 0.05f, paint)
                fill(0xFFCE93D8.toInt())
                canvas.drawOval(cx - radius * 0.85f, cy - radius * 0.05f, cx - radius * 0.05f, cy + radius * 0.75f, paint)
                canvas.drawOval(cx + radius * 0.05f, cy - radius * 0.05f, cx + radius * 0.85f, cy + radius * 0.75f, paint)
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = dp(1.4f)
                paint.color = 0xFF6A1B9A.toInt()
                canvas.drawLine(cx, cy - radius * 0.7f, cx, cy + radius * 0.7f, paint)
            }
            BoardView.Brush.DROP -> {
                fill(0xFF29B6F6.toInt())
                val drop = Path().apply {
                    moveTo(cx, cy - radius * 0.95f)
                    quadTo(cx + radius * 0.85f, cy + radius * 0.05f, cx, cy + radius * 0.75f)
                    quadTo(cx - radius * 0.85f, cy + radius * 0.05f, cx, cy - radius * 0.95f)
                }
                canvas.drawPath(drop, paint)
                fill(Color.WHITE)
                canvas.drawCircle(cx - radius * 0.18f, cy + radius * 0.05f, radius * 0.14f, paint)
            }
            BoardView.Brush.TULIP -> {
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = dp(1.4f)
                paint.color = 0xFF43A047.toInt()
                canvas.drawLine(cx, cy + radius * 0.15f, cx, cy + radius * 0.95f, paint)
                fill(0xFFEC407A.toInt())
                canvas.drawCircle(cx, cy - radius * 0.15f, radius * 0.36f, paint)
                canvas.drawCircle(cx - radius * 0.32f, cy + radius * 0.12f, radius * 0.30f, paint)
                canvas.drawCircle(cx + radius * 0.32f, cy + radius * 0.12f, radius * 0.30f, paint)
            }
            BoardView.Brush.BIRD -> {
                paint.style = Paint.Style.STROKE
                paint.strokeCap = Paint.Cap.ROUND
                paint.strokeWidth = dp(1.6f)
                paint.color = 0xFF5C6BC0.toInt()
                // Both arcs start at 200 degrees and sweep 140 degrees, clockwise from the
                // positive x axis. That covers the upper part of each oval and forms two wing
                // curves meeting at cx.
                canvas.drawArc(cx - radius, cy - radius * 0.15f, cx, cy + radius * 0.55f, 200f, 140f, false, paint)
                canvas.drawArc(cx, cy - radius * 0.15f, cx + radius, cy + radius * 0.55f, 200f, 140f, false, paint)
                fill(0xFFFFB74D.toInt())
                val beak = Path().apply {
                    moveTo(cx + radius * 0.15f, cy + radius * 0.05f)
                    lineTo(cx + radius * 0.48f, cy + radius * 0.22f)
                    lineTo(cx + radius * 0.12f, cy + radius * 0.28f)
                    close()
                }
                canvas.drawPath(beak, paint)
            }
            BoardView.Brush.SUN -> {
                fill(0xFFFFCA28.toInt())
                canvas.drawCircle(cx, cy, radius * 0.42f, paint)
                paint.style = Paint.Style.STROKE
                paint.strokeCap = Paint.Cap.ROUND
                paint.strokeWidth = dp(1.6f)
                paint.color = 0xFFFFA000.toInt()
                // Eight rays are 45 degrees apart, starting pointing right. Each runs from 0.58 to
                // 0.98 radius, leaving a gap outside the 0.42 radius sun disc.
                for (i in 0 until 8) {
                    val angle = Math.toRadians(i * 45.0)
                    canvas.drawLine(
                        cx + (cos(angle) * radius * 0.58f).toFloat(),
                        cy + (sin(angle) * radius * 0.58f).toFloat(),
                        cx + (cos(angle) * radius * 0.98f).toFloat(),
                        cy + (sin(angle) * radius * 0.98f).toFloat(),
                        paint
                    )
                }
            }
            BoardView.Brush.SNAIL -> {
                fill(0xFF8D6E63.toInt())
                canvas.drawCircle(cx - radius * 0.08f, cy, radius * 0.48f, paint)
                fill(0xFFFFF8E1.toInt())
                canvas.drawCircle(cx - radius * 0.08f, cy, radius * 0.18f, paint)
                fill(0xFFA1887F.toInt())
                canvas.drawCircle(cx + radius * 0.48f, cy + radius * 0.18f, radius * 0.24f, paint)
            }
            BoardView.Brush.FLOWER -> {
                fill(0xFFFF8A80.toInt())
                // Five petals are 72 degrees apart, starting at the top, each centered 0.48 radius
                // out with radius 0.36 so neighbours overlap. The center disc is drawn last so it
                // covers the petal overlaps.
                for (i in 0 until 5) {
                    val angle = Math.toRadians(i * 72.0 - 90.0)
                    canvas.drawCircle(cx + (cos(angle) * radius * 0.48f).toFloat(), cy + (sin(angle) * radius * 0.48f).toFloat(), radius * 0.36f, paint)
                }
                fill(0xFFFFF59D.toInt())
                canvas.drawCircle(cx, cy, radius * 0.22f, paint)
            }
            BoardView.Brush.GRASS -> {
                paint.style = Paint.Style.STROKE
                paint.strokeCap = Paint.Cap.ROUND
                paint.strokeWidth = dp(1.5f)
                paint.color = 0xFF66BB6A.toInt()
                canvas.drawLine(cx, cy + radius * 0.70f, cx, cy - radius * 0.85f, paint)
                canvas.drawLine(cx, cy + radius * 0.45f, cx - radius * 0.55f, cy - radius * 0.45f, paint)
                canvas.drawLine(cx, cy + radius * 0.45f, cx + radius * 0.55f, cy - radius * 0.35f, paint)
            }
            BoardView.Brush.CIRCLE -> {
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = dp(1.6f)
                paint.color = 0xFF26A69A.toInt()
                canvas.drawCircle(cx, cy, radius * 0.72f, paint)
            }
            BoardView.Brush.TRIANGLE -> {
                paint.style = Paint.Style.STROKE
                paint.strokeJoin = Paint.Join.ROUND
                paint.strokeWidth = dp(1.6f)
                paint.color = 0xFF5C6BC0.toInt()
                val triangle = Path().apply {
                    moveTo(cx, cy - radius * 0.90f)
                    lineTo(cx + radius * 0.85f, cy + radius * 0.70f)
                    lineTo(cx - radius * 0.85f, cy + radius * 0.70f)
                    close()
                }
                canvas.drawPath(triangle, paint)
            }
            else -> {
                // Any stamp brush without its own case falls back to a plain filled disc.
                fill(0xFFFF7043.toInt())
                canvas.drawCircle(cx, cy, radius * 0.55f, paint)
            }
        }
        // Some branches leave a partly transparent alpha or stroke style behind. Resetting alpha
        // keeps the next fill opaque.
        paint.alpha = 255
    }

    /**
     * An S-shaped cubic from (14%, 72%) to (86%, 32%) of the view, with control points at (32%,
     * 16%) and (58%, 88%). All stroke samples share it, so they differ only in their paint.
     */
    private fun inkCurve(): Path = Path().apply {
        moveTo(width * 0.14f, height * 0.72f)
        cubicTo(width * 0.32f, height * 0.16f, width * 0.58f, height * 0.88f, width * 0.86f, height * 0.32f)
    }

    /**
     * Pixel draws 5dp squares centered on each of the four anchors, with no stroke between them.
     */
    private fun drawPixels(canvas: Canvas) {
        fill(ink)
        val size = dp(5f)
        anchors().forEach { point ->
            canvas.drawRect(point.first - size * 0.5f, point.second - size * 0.5f, point.first + size * 0.5f, point.second + size * 0.5f, paint)
        }
    }

    /**
     * Four fixed points zig-zag across the middle of the view. For 100x80 they are (20, 49.6),
     * (38, 32), (54, 49.6) and (72, 30.4). Dot, cross and square brushes place their marks here
     * instead of along the curve.
     */
    private fun anchors(): List<Pair<Float, Float>> = listOf(
        width * 0.20f to height * 0.62f,
        width * 0.38f to height * 0.40f,
        width * 0.54f to height * 0.62f,
        width * 0.72f to height * 0.38f
    )

    /**
     * Strokes the path in ink at the given width and alpha. alpha is set after color, so it
     * replaces any alpha carried in the ink value.
     */
    private fun strokePath(canvas: Canvas, path: Path, widthPx: Float, alpha: Int, cap: Paint.Cap) {
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = cap
        paint.shader = null
        // 浅墨水在浅色卡片上难以辨认，先用中性灰描一圈外轮廓。
        if (Color.luminance(ink) > 0.86f) {
            paint.color = 0xFFBDBDBD.toInt()
            paint.alpha = 255
            paint.strokeWidth = widthPx + dp(1.3f)
            canvas.drawPath(path, paint)
        }
        // The ink pass comes after the outline, so the outline shows only as a 0.65dp rim on each
        // side of the stroke.
        paint.color = ink
        paint.alpha = alpha
        paint.strokeWidth = widthPx
        canvas.drawPath(path, paint)
    }

    /**
     * Color is assigned before alpha because setting a color also sets the paint's alpha. In the
     * other order, the passed alpha would be lost.
     */
    private fun fill(color: Int, alpha: Int = 255) {
        paint.style = Paint.Style.FILL
        paint.shader = null
        paint.color = color
        paint.alpha = alpha
    }

    /**
     * Builds a star from 10 vertices 36 degrees apart, starting straight up. Even indices use the
     * outer radius and odd indices use the inner radius of 0.42 times outer. close joins the last
     * inner vertex back to the top point.
     */
    private fun starPath(cx: Float, cy: Float, outerRadius: Float): Path = Path().apply {
        val innerRadius = outerRadius * 0.42f
        for (i in 0 until 10) {
            val radius = if (i % 2 == 0) outerRadius else innerRadius
            val angle = Math.toRadians(i * 36.0 - 90.0)
            val x = cx + (cos(angle) * radius).toFloat()
            val y = cy + (sin(angle) * radius).toFloat()
            if (i == 0) moveTo(x, y) else lineTo(x, y)
        }
        close()
    }

    /**
     * Converts density-independent units to pixels. At density 2.625, dp(10f) is 26.25px.
     */
    private fun dp(value: Float): Float = value * resources.displayMetrics.density
}
