/*
 * Turns touches into recorded changes and paints them into an offscreen bitmap the size of the
 * view. A touch builds a pending stroke or shape that onDraw shows live. Lifting the finger
 * commits it to the done list, clears the redo list and paints it once into the bitmap, while a
 * tap in fill mode commits a flood fill at once. Undo and a resize wipe the bitmap and repaint
 * every done change; redo paints one change, and replay re-runs the list on the main looper.
 * compose stacks the layers for both onDraw and export.
 */
package com.elvitro.drawingboard

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * The studio's drawing surface. Layers, bottom to top: the paper, the base (a reopened work), the
 * template when it lies under (faint), the drawing, and the template's lines when they lie over.
 * The drawing is a list of changes (strokes, shapes, fills) replayed into one bitmap, so
 * undo, redo and replay all redraw from that list.
 */
class BoardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    enum class Brush {
        PEN, FOUNTAIN, MARKER, HIGHLIGHTER, CRAYON, CHARCOAL, WATERCOLOR, SPRAY, PIXEL, RAINBOW, DENIM, EMBOSS,
        FLOWER, SNOW, CLOUD, HEART, LEAF, STAR, DROP, BIRD, SNAIL, CHICK, BUTTERFLY, TULIP, SUN, TRIANGLE, CIRCLE, GRASS
    }

    enum class ShapeTool { LINE, RECT, CIRCLE, TRIANGLE, ARROW }

    enum class Paper { PLAIN, PATTERN, NOISE, GRADIENT, WASH, WOOD, SPARKLE }

    /**
     * These settings are copied into a change at touch-down, so changing them mid-gesture leaves
     * that stroke as it began.
     */
    var brush: Brush = Brush.PEN
    var ink: Int = Color.BLACK
    /**
     * 6dp in pixels, for example 15px at density 2.5.
     */
    var strokeWidthPx: Float = 6f * resources.displayMetrics.density
    var eraser: Boolean = false
    /**
     * When set, a drag draws this shape instead of a brush stroke. Fill mode is checked first and
     * wins over both.
     */
    var shapeTool: ShapeTool? = null
    var fillMode: Boolean = false
    /**
     * Called after every commit, undo and redo.
     */
    var onChanged: (() -> Unit)? = null

    /**
     * time is the event time in ms; FOUNTAIN divides distance by it to get speed.
     */
    private class Point(val x: Float, val y: Float, val time: Long)
    private sealed class Change
    private class Stroke(val brush: Brush, val ink: Int, val width: Float, val eraser: Boolean) : Change() {
        val points = ArrayList<Point>()
    }
    /**
     * The end point follows the finger until the touch is lifted.
     */
    private class Shape(val tool: ShapeTool, val ink: Int, val width: Float, val x0: Float, val y0: Float) : Change() {
        var x1 = x0
        var y1 = y0
    }
    /**
     * Keeps only the tap point and ink, so a redraw floods again from that point.
     */
    private class Fill(val x: Int, val y: Int, val ink: Int) : Change()

    /**
     * Applied changes, oldest first; the last one is the next undo.
     */
    private val done = ArrayList<Change>()
    /**
     * Undone changes; the last one is the next redo.
     */
    private val undone = ArrayList<Change>()
    /** The stroke or shape under the finger, or the stroke a replay is drawing. */
    private var pending: Change? = null
    /**
     * Null until the view has a size; paintChange does nothing without it.
     */
    private var drawing: Bitmap? = null

    private var paper = Bg("", Color.WHITE, Paper.PLAIN)
    private var paperShader: Shader? = null
    private var base: Bitmap? = null
    private var template: Bitmap? = null
    /**
     * True draws only the template's lines above the drawing; false draws the whole template
     * faintly below it.
     */
    private var templateOver = false
    /** The template fitted to the view size, its pixels, and only its line pixels. */
    private var templateFit: Bitmap? = null
    private var linePx: IntArray? = null
    private var lines: Bitmap? = null
    /**
     * Filtering smooths bitmaps that are drawn scaled.
     */
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)

    private val handler = Handler(Looper.getMainLooper())
    private var replaying = false
    /**
     * A copy of done taken when replay starts, the index of the change being replayed, and how
     * many points of that stroke are shown.
     */
    private var replayChanges: List<Change> = emptyList()
    private var replayIndex = 0
    private var replayCount = 0

    fun setPaper(bg: Bg) {
        paper = bg
        val tile = when (bg.paper) {
            Paper.PLAIN -> null
            Paper.PATTERN -> patternBitmap(bg.label)
            Paper.NOISE -> noiseBitmap(bg.color)
            Paper.GRADIENT -> gradientBitmap(Color.WHITE, bg.color)
            Paper.WASH -> washBitmap(bg.color)
            Paper.WOOD -> woodBitmap(bg.color)
            Paper.SPARKLE -> sparkleBitmap(bg.color)
        }
        // The tile repeats in both directions. With no tile, compose fills with the plain colour.
        paperShader = tile?.let { BitmapShader(it, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT) }
        invalidate()
    }

    fun setTemplate(bitmap: Bitmap?, over: Boolean) {
        template = bitmap
        templateOver = over
        // Refits at once, since the view may already have a size.
        fitTemplate()
        invalidate()
    }

    fun setBase(bitmap: Bitmap?) {
        base = bitmap
        invalidate()
    }

    fun canUndo(): Boolean = done.isNotEmpty()

    fun canRedo(): Boolean = undone.isNotEmpty()

    fun undo() {
        if (done.isEmpty()) return
        // A painted bitmap cannot drop one change, so the whole list is repainted from scratch.
        undone.add(done.removeAt(done.lastIndex))
        redraw()
        onChanged?.invoke()
    }

    fun redo() {
        if (undone.isEmpty()) return
        val change = undone.removeAt(undone.lastIndex)
        done.add(change)
        // Painting the most recent change on top gives the same bitmap a full redraw would.
        paintChange(change)
        invalidate()
        onChanged?.invoke()
    }

    /**
     * Clears the drawing and draws the changes again in order, a stroke growing two points a
     * frame, on the main looper. The last step leaves the same picture as before.
     */
    fun replay() {
        if (replaying) return
        replaying = true
        // A copy, so changes to done during replay do not shift the sequence.
        replayChanges = done.toList()
        replayIndex = 0
        replayCount = 0
        pending = null
        drawing?.eraseColor(Color.TRANSPARENT)
        invalidate()
        handler.post(replayStep)
    }

    private val replayStep = object : Runnable {
        override fun run() {
            // Running past the end of the list ends replay.
            val change = replayChanges.getOrNull(replayIndex)
            if (change == null) {
                replaying = false
                pending = null
                invalidate()
                return
            }
            // A stroke of 5 points shows 2, then 4, then 6 points (take gives all 5), and is
            // painted into the bitmap on the fourth frame. Shapes and fills are painted in a
            // single frame.
            if (change is Stroke && replayCount < change.points.size) {
                pending = change
                replayCount += 2
            } else {
                pending = null
                paintChange(change)
                replayIndex++
                replayCount = 0
            }
            invalidate()
            // About one frame at 60 fps.
            handler.postDelayed(this, 16)
        }
    }

    fun export(): Bitmap {
        // Before layout the width is 0, so the size is clamped to a 1x1 bitmap.
        val bitmap = Bitmap.createBitmap(max(width, 1), max(height, 1), Bitmap.Config.ARGB_8888)
        // With live false the unfinished pending stroke is left out.
        compose(Canvas(bitmap), false)
        return bitmap
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A zero size keeps the old bitmap.
        if (w <= 0 || h <= 0) return
        // A new blank bitmap, repainted from the list at the same pixel coordinates; the old
        // drawing bitmap is not reused.
        drawing = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        fitTemplate()
        redraw()
    }

    override fun onDraw(canvas: Canvas) {
        compose(canvas, true)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false ignores every gesture while a replay runs.
        if (replaying) return false
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A fill happens on touch-down, and no pending change is made.
                if (fillMode) {
                    fillAt(x.toInt(), y.toInt())
                    return true
                }
                val tool = shapeTool
                pending = if (tool != null) {
                    Shape(tool, ink, strokeWidthPx, x, y)
                } else {
                    // The touch-down point starts the stroke, so even a tap leaves one point.
                    Stroke(brush, ink, strokeWidthPx, eraser).also { it.points.add(Point(x, y, event.eventTime)) }
                }
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                when (val change = pending) {
                    is Shape -> {
                        change.x1 = x
                        change.y1 = y
                    }
                    is Stroke -> {
                        // Batched moves between events are added too, so fast strokes keep their
                        // full path.
                        for (i in 0 until event.historySize) {
                            change.points.add(Point(event.getHistoricalX(i), event.getHistoricalY(i), event.getHistoricalEventTime(i)))
                        }
                        change.points.add(Point(x, y, event.eventTime))
                    }
                    else -> Unit
                }
                // Lifting the finger commits whatever is pending, whether a stroke or a shape.
                if (event.actionMasked == MotionEvent.ACTION_UP) pending?.let { commit(it) }
            }
            // A cancelled gesture is dropped without being committed.
            MotionEvent.ACTION_CANCEL -> pending = null
        }
        invalidate()
        // Returning true keeps the rest of the gesture coming to this view.
        return true
    }

    /** A tap on a template line, or off the board, fills nothing and changes nothing. */
    private fun fillAt(x: Int, y: Int) {
        // The range checks come first, so the index passed to the blocked test is on the board.
        if (x !in 0 until width || y !in 0 until height || blocked()(y * width + x)) return
        commit(Fill(x, y, ink))
    }

    /**
     * Built over linePx, or over a zero-filled array of the board's size when no template is
     * fitted. A new test is built on each call; fill builds one and reuses it for every pixel.
     */
    private fun blocked(): (Int) -> Boolean =
        FloodFillBlocked1(linePx ?: IntArray(width * height), this, width, height)

    private fun commit(change: Change) {
        // Any new change clears the redo history.
        pending = null
        done.add(change)
        undone.clear()
        paintChange(change)
        invalidate()
        onChanged?.invoke()
    }

    private fun redraw() {
        drawing?.eraseColor(Color.TRANSPARENT)
        done.forEach { paintChange(it) }
        invalidate()
    }

    private fun paintChange(change: Change) {
        // Changes made before layout are painted later by onSizeChanged's redraw.
        val bitmap = drawing ?: return
        when (change) {
            is Fill -> fill(bitmap, change)
            else -> draw(Canvas(bitmap), change, Int.MAX_VALUE)
        }
    }

    private fun compose(canvas: Canvas, live: Boolean) {
        val shader = paperShader
        if (shader == null) {
            canvas.drawColor(paper.color)
        } else {
            // The shader tiles the whole canvas from its origin.
            canvas.drawPaint(Paint().also { it.shader = shader })
        }
        // The base is stretched to the full view without keeping its aspect ratio.
        base?.let { canvas.drawBitmap(it, null, Rect(0, 0, width, height), bitmapPaint) }
        // An alpha of 70 out of 255 is about 27%.
        if (!templateOver) templateFit?.let { canvas.drawBitmap(it, 0f, 0f, Paint().also { p -> p.alpha = 70 }) }
        // The drawing gets its own layer, so the eraser's CLEAR reaches only the drawing.
        val saved = canvas.saveLayer(null, null)
        drawing?.let { canvas.drawBitmap(it, 0f, 0f, null) }
        // The live stroke draws inside the layer, so an eraser stroke shows its effect while the
        // finger is still down. During replay only the first replayCount points are drawn.
        if (live) pending?.let { draw(canvas, it, if (replaying) replayCount else Int.MAX_VALUE) }
        canvas.restoreToCount(saved)
        // Drawn last, above the drawing, so strokes never cover the lines.
        if (templateOver) lines?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    }

    private fun fitTemplate() {
        val source = template
        if (source == null || width <= 0 || height <= 0) {
            templateFit = null
            linePx = null
            lines = null
            return
        }
        val fit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Fits the template centred without stretching: a 500x500 template on a 1080x1920 view
        // scales by 2.16 to 1080x1080, with its top at 420.
        val scale = min(width / source.width.toFloat(), height / source.height.toFloat())
        val dw = source.width * scale / 2f
        val dh = source.height * scale / 2f
        Canvas(fit).drawBitmap(source, null, RectF(width / 2f - dw, height / 2f - dh, width / 2f + dw, height / 2f + dh), bitmapPaint)
        val px = IntArray(width * height)
        fit.getPixels(px, 0, width, 0, 0, width, height)
        // The lines drawn over the picture are exactly the pixels that block a fill.
        val only = IntArray(px.size) { if (floodFillBlocked(px, this, width, height, it)) px[it] else Color.TRANSPARENT }
        templateFit = fit
        // Kept so fill tests can use the fitted pixels without fitting the template again.
        linePx = px
        lines = Bitmap.createBitmap(only, width, height, Bitmap.Config.ARGB_8888)
    }

    /** Sets the 4-connected region around the tap, up to the template's lines, to the fill's ink. */
    private fun fill(bitmap: Bitmap, fill: Fill) {
        val w = bitmap.width
        val h = bitmap.height
        val isBlocked = blocked()
        val start = fill.y * w + fill.x
        // A tap on a blocked pixel fills nothing.
        if (isBlocked(start)) return
        // Each pixel is marked when it is pushed, so it is pushed at most once and a stack of w*h
        // entries cannot overflow.
        val inside = BooleanArray(w * h)
        val stack = IntArray(w * h)
        var top = 0
        inside[start] = true
        stack[top++] = start
        val px = IntArray(w * h)
        bitmap.getPixels(px, 0, w, 0, 0, w, h)
        while (top > 0) {
            val i = stack[--top]
            // Overwrites whatever colour the drawing had at that pixel.
            px[i] = fill.ink
            val x = i % w
            // At a row edge the left or right neighbour becomes -1, so the fill does not wrap to
            // the next row. Neighbours above or below that are off the board fail the range check.
            for (n in intArrayOf(if (x > 0) i - 1 else -1, if (x < w - 1) i + 1 else -1, i - w, i + w)) {
                if (n >= 0 && n < w * h && !inside[n] && !isBlocked(n)) {
                    inside[n] = true
                    stack[top++] = n
                }
            }
        }
        // All pixels are written back in a single call.
        bitmap.setPixels(px, 0, w, 0, 0, w, h)
    }

    /**
     * count limits how many points of a stroke are drawn; Int.MAX_VALUE draws them all.
     */
    private fun draw(canvas: Canvas, change: Change, count: Int) {
        when (change) {
            is Stroke -> drawStroke(canvas, change, change.points.take(count))
            is Shape -> drawShape(canvas, change)
            else -> Unit
        }
    }

    /**
     * Draws a stroke the way BrushPreview draws the brush's sample, with the preview's dp scaled
     * so that the plain pen's 3.2 units are the stroke's width.
     */
    private fun drawStroke(canvas: Canvas, stroke: Stroke, points: List<Point>) {
        if (points.isEmpty()) return
        // A 12px stroke gives u = 3.75, so a MARKER line is 5.2u, or 19.5px.
        val u = stroke.width / 3.2f
        val ink = stroke.ink
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val path = smooth(points)
        if (stroke.eraser) {
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            // CLEAR removes drawing pixels along the path at the full stroke width, whatever the
            // ink.
            strokePath(canvas, paint, path, Color.BLACK, 255, stroke.width, Paint.Cap.ROUND)
            return
        }
        if (isStampBrush(stroke.brush)) {
            // Stamps sit one icon apart along the stroke, each drawn as the brush's thumbnail.
            val size = max((stroke.width * 4).toInt(), 1)
            val icon = BrushPreview(context, stroke.brush).also { it.layout(0, 0, size, size) }
            anchors(path, size.toFloat()).forEach { (x, y) ->
                canvas.save()
                canvas.translate(x - size / 2f, y - size / 2f)
                icon.drawStampIcon(canvas)
                canvas.restore()
            }
            return
        }
        when (stroke.brush) {
            Brush.MARKER -> strokePath(canvas, paint, path, ink, 200, 5.2f * u, Paint.Cap.SQUARE)
            Brush.HIGHLIGHTER -> strokePath(canvas, paint, path, ink, 95, 8f * u, Paint.Cap.SQUARE)
            Brush.CRAYON -> {
                strokePath(canvas, paint, path, ink, 170, 4.2f * u, Paint.Cap.ROUND)
                fill(paint, ink, 120)
                // A small dot is drawn 2u above the path every 8u.
                anchors(path, 8f * u).forEach { (x, y) -> canvas.drawCircle(x, y - 2f * u, 0.8f * u, paint) }
            }
            Brush.CHARCOAL -> {
                strokePath(canvas, paint, path, ink, 150, 2.2f * u, Paint.Cap.ROUND)
                // An offset copy of the path gives a faint second line.
                val shadow = Path(path).also { it.offset(1.3f * u, 0.8f * u) }
                strokePath(canvas, paint, shadow, ink, 70, 1.1f * u, Paint.Cap.ROUND)
            }
            Brush.WATERCOLOR -> {
                strokePath(canvas, paint, path, ink, 70, 7f * u, Paint.Cap.ROUND)
                val washed = Path(path).also { it.offset(1.5f * u, 1f * u) }
                strokePath(canvas, paint, washed, ink, 50, 4f * u, Paint.Cap.ROUND)
            }
            Brush.SPRAY -> {
                fill(paint, ink, 180)
                // Each anchor gets these five dots, offset in units of u; even-numbered anchors
                // get larger dots than odd ones.
                val dots = listOf(-2.2f to -1.4f, 1.6f to -2f, 2.4f to 1.1f, -1.2f to 2.1f, 0.4f to 0.2f)
                anchors(path, 8f * u).forEachIndexed { index, (x, y) ->
                    dots.forEach { (dx, dy) -> canvas.drawCircle(x + dx * u, y + dy * u, (if (index % 2 == 0) 1.15f else 0.75f) * u, paint) }
                }
            }
            Brush.PIXEL -> {
                fill(paint, ink, 255)
                val half = 2.5f * u
                // A square 5u wide is drawn every 8u.
                anchors(path, 8f * u).forEach { (x, y) -> canvas.drawRect(x - half, y - half, x + half, y + half, paint) }
            }
            Brush.RAINBOW -> {
                // The five colours spread evenly along the stroke's length, drawn piece by piece.
                line(paint, RAINBOW[0], 255, 3.6f * u, Paint.Cap.ROUND)
                val measure = PathMeasure(path, false)
                val length = measure.length
                // A zero-length path, from a tap, draws a dot in the first colour.
                if (length == 0f) canvas.drawPath(path, paint)
                val piece = Path()
                var from = 0f
                while (from < length) {
                    // Pieces are u long but at least 1px, so the loop always moves forward.
                    val to = min(from + max(u, 1f), length)
                    piece.reset()
                    measure.getSegment(from, to, piece, true)
                    // Each piece takes the colour at its midpoint along the stroke.
                    paint.color = spectrum((from + to) / 2f / length)
                    canvas.drawPath(piece, paint)
                    from = to
                }
            }
            Brush.DENIM -> {
                line(paint, ink, 220, 1.3f * u, Paint.Cap.ROUND)
                val half = 4.2f * u
                // Each anchor gets an X of two lines, 8.4u wide, whose ends are 0.35 of the
                // half-width off the path.
                val slant = half * 0.35f
                anchors(path, 8f * u).forEach { (x, y) ->
                    canvas.drawLine(x - half, y - slant, x + half, y + slant, paint)
                    canvas.drawLine(x - half, y + slant, x + half, y - slant, paint)
                }
            }
            Brush.EMBOSS -> {
                // A white copy up-left and a grey copy down-right, with the ink on top, give a
                // raised look.
                strokePath(canvas, paint, Path(path).also { it.offset(-1.2f * u, -1.2f * u) }, Color.WHITE, 230, 2.2f * u, Paint.Cap.ROUND)
                strokePath(canvas, paint, Path(path).also { it.offset(1.2f * u, 1.2f * u) }, 0xFF6D6D6D.toInt(), 255, 2.2f * u, Paint.Cap.ROUND)
                strokePath(canvas, paint, path, ink, 220, 2f * u, Paint.Cap.ROUND)
            }
            Brush.FOUNTAIN -> {
                // A smooth pen whose width follows speed: slow strokes swell to 1.25x, fast ones
                // (1dp per ms and more) thin to half, each step easing 40% toward its target.
                line(paint, ink, 255, stroke.width, Paint.Cap.ROUND)
                // A single point has no segments, so it is drawn as a dot.
                if (points.size == 1) canvas.drawPoint(points[0].x, points[0].y, paint)
                var width = stroke.width
                for (i in 1 until points.size) {
                    val a = points[i - 1]
                    val b = points[i]
                    // Speed in dp per ms: 12px in 8ms at density 3 is 0.5, which gives a target of
                    // 0.875 times the width; a width at 1.0x eases to 0.95x.
                    val speed = hypot(b.x - a.x, b.y - a.y) / max(b.time - a.time, 1L) / resources.displayMetrics.density
                    width += (stroke.width * (1.25f - 0.75f * min(speed, 1f)) - width) * 0.4f
                    paint.strokeWidth = width
                    canvas.drawLine(a.x, a.y, b.x, b.y, paint)
                }
            }
            else -> strokePath(canvas, paint, path, ink, 255, stroke.width, Paint.Cap.ROUND)
        }
    }

    /** Outlines in ink at the stroke width, the arrow's head as ShapeStyleView draws it. */
    private fun drawShape(canvas: Canvas, shape: Shape) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        line(paint, shape.ink, 255, shape.width, Paint.Cap.ROUND)
        // Normalised corners let a rectangle be dragged in any direction.
        val left = min(shape.x0, shape.x1)
        val top = min(shape.y0, shape.y1)
        val right = max(shape.x0, shape.x1)
        val bottom = max(shape.y0, shape.y1)
        when (shape.tool) {
            ShapeTool.LINE -> canvas.drawLine(shape.x0, shape.y0, shape.x1, shape.y1, paint)
            ShapeTool.RECT -> canvas.drawRect(left, top, right, bottom, paint)
            // Centred where the drag starts, reaching to where it ends.
            ShapeTool.CIRCLE -> canvas.drawCircle(shape.x0, shape.y0, hypot(shape.x1 - shape.x0, shape.y1 - shape.y0), paint)
            ShapeTool.ARROW -> {
                canvas.drawLine(shape.x0, shape.y0, shape.x1, shape.y1, paint)
                // ShapeStyleView's 8dp head on a 2.2dp line, scaled to this width.
                val angle = atan2((shape.y1 - shape.y0).toDouble(), (shape.x1 - shape.x0).toDouble())
                // A 12px line gives a head about 43.6px long.
                val head = shape.width * 8f / 2.2f
                // The two wings go back from the tip at plus and minus 0.5 rad from the line.
                canvas.drawLine(shape.x1, shape.y1, shape.x1 - cos(angle - .5).toFloat() * head, shape.y1 - sin(angle - .5).toFloat() * head, paint)
                canvas.drawLine(shape.x1, shape.y1, shape.x1 - cos(angle + .5).toFloat() * head, shape.y1 - sin(angle + .5).toFloat() * head, paint)
            }
            else -> Unit
        }
    }

    /**
     * From the first point to the last through the midpoints between touch points, each inner
     * point the control of a quadratic curve. A single point makes a dot.
     */
    private fun smooth(points: List<Point>): Path = Path().apply {
        // Needs at least one point; drawStroke returns early on an empty list.
        moveTo(points[0].x, points[0].y)
        for (i in 1 until points.size) {
            val a = points[i - 1]
            val b = points[i]
            // For points A, B and C: a line to the midpoint of A and B, a curve through B to the
            // midpoint of B and C, then a line to C.
            if (i == 1) lineTo((a.x + b.x) / 2f, (a.y + b.y) / 2f) else quadTo(a.x, a.y, (a.x + b.x) / 2f, (a.y + b.y) / 2f)
        }
        lineTo(points.last().x, points.last().y)
    }

    /** Points every `spacing` px along the path, from its start; a tap's path gives its one point. */
    private fun anchors(path: Path, spacing: Float): List<Pair<Float, Float>> {
        val measure = PathMeasure(path, false)
        // A zero-length path has a one-point bounding box, and its corner is that point.
        if (measure.length == 0f) return RectF().also { path.computeBounds(it, true) }.let { listOf(it.left to it.top) }
        val pos = FloatArray(2)
        val result = ArrayList<Pair<Float, Float>>()
        var distance = 0f
        do {
            measure.getPosTan(distance, pos, null)
            result.add(pos[0] to pos[1])
            // Steps of at least 1px, so a spacing of zero still ends the loop.
            distance += max(spacing, 1f)
        } while (distance <= measure.length)
        return result
    }

    private fun strokePath(canvas: Canvas, paint: Paint, path: Path, color: Int, alpha: Int, widthPx: Float, cap: Paint.Cap) {
        canvas.drawPath(path, line(paint, color, alpha, widthPx, cap))
    }

    /** Sets the paint up for lines; the alpha goes after the colour, which resets it. */
    private fun line(paint: Paint, color: Int, alpha: Int, widthPx: Float, cap: Paint.Cap): Paint {
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = cap
        paint.color = color
        paint.alpha = alpha
        paint.strokeWidth = widthPx
        return paint
    }

    private fun fill(paint: Paint, color: Int, alpha: Int) {
        paint.style = Paint.Style.FILL
        paint.color = color
        paint.alpha = alpha
    }

    private fun spectrum(fraction: Float): Int {
        // A fraction of 0.6 gives position 2.4, which is 40% of the way from green to blue. A
        // fraction of 1 gives i = 3 with weight 1, which is the last colour.
        val position = fraction.coerceIn(0f, 1f) * (RAINBOW.size - 1)
        val i = min(position.toInt(), RAINBOW.size - 2)
        // Channel by channel in sRGB, as the preview's LinearGradient blends.
        fun mix(a: Int, b: Int) = (a + (b - a) * (position - i)).roundToInt()
        val from = RAINBOW[i]
        val to = RAINBOW[i + 1]
        return Color.rgb(mix(Color.red(from), Color.red(to)), mix(Color.green(from), Color.green(to)), mix(Color.blue(from), Color.blue(to)))
    }

    companion object {
        /** BrushPreview's rainbow sample colours. */
        private val RAINBOW = intArrayOf(0xFFFF0000.toInt(), 0xFFFFC107.toInt(), 0xFF43A047.toInt(), 0xFF1E88E5.toInt(), 0xFF8E24AA.toInt())

        /**
         * Whether a fill may not enter the pixel at index: off the w x h board, or a template line
         * there (linePx: the template's pixels at board size; a line pixel is opaque and dark).
         */
        @JvmStatic
        fun floodFillBlocked(linePx: IntArray, view: BoardView, w: Int, h: Int, index: Int): Boolean {
            // Indices off the board or beyond the array are blocked, so a fill never leaves them.
            if (index < 0 || index >= w * h || index >= linePx.size) return true
            val px = linePx[index]
            // A pixel such as 0xFF202020 has a channel sum of 96 and blocks; 0x80FFFFFF is too
            // light and lets the fill through.
            return Color.alpha(px) >= 128 && Color.red(px) + Color.green(px) + Color.blue(px) < 3 * 128
        }
    }
}
