package com.elvitro.drawingboard

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/** The board's rules, on a 200 x 200 board with white paper, drawn by touch. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BoardViewTest {
    private val white = Color.WHITE
    private val black = Color.BLACK
    private val yellow = 0xFFFFEB3B.toInt()

    private fun board(width: Float = 4f) = BoardView(RuntimeEnvironment.getApplication()).apply {
        val spec = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY)
        measure(spec, spec)
        layout(0, 0, 200, 200)
        strokeWidthPx = width
    }

    /** Down at the first point, a move to each next one 16 ms apart, up at the last. */
    private fun BoardView.drag(vararg xy: Float) {
        var time = 0L
        fun send(action: Int, i: Int) {
            val event = MotionEvent.obtain(0L, time, action, xy[i], xy[i + 1], 0)
            onTouchEvent(event)
            event.recycle()
            time += 16
        }
        send(MotionEvent.ACTION_DOWN, 0)
        for (i in 2 until xy.size step 2) send(MotionEvent.ACTION_MOVE, i)
        send(MotionEvent.ACTION_UP, xy.size - 2)
    }

    private fun BoardView.tap(x: Float, y: Float) = drag(x, y)

    private fun BoardView.px(x: Int, y: Int) = export().getPixel(x, y)

    /** A ring of the template's lines: black, 6 px wide, radius 30, on a 100 x 100 bitmap (the board shows it twice as big). */
    private fun ring(ground: Int) = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).also {
        it.eraseColor(ground)
        Canvas(it).drawCircle(50f, 50f, 30f, Paint().apply { style = Paint.Style.STROKE; strokeWidth = 6f })
    }

    private fun assertNear(expected: Int, actual: Int, tolerance: Int = 3) {
        val off = maxOf(abs(Color.red(expected) - Color.red(actual)), abs(Color.green(expected) - Color.green(actual)), abs(Color.blue(expected) - Color.blue(actual)))
        assertTrue("%08x vs %08x".format(expected, actual), off <= tolerance)
    }

    @Test
    fun undoRedoStacksAndClear() {
        val board = board()
        var changes = 0
        board.onChanged = { changes++ }
        board.drag(20f, 50f, 180f, 50f)
        board.drag(20f, 150f, 180f, 150f)
        board.undo()
        assertEquals(white, board.px(100, 150))
        assertEquals(black, board.px(100, 50))
        assertTrue(board.canRedo())
        board.redo()
        assertEquals(black, board.px(100, 150))

        // a new stroke after an undo drops the redo stack
        board.undo()
        board.drag(20f, 100f, 180f, 100f)
        assertFalse(board.canRedo())
        board.redo()
        assertEquals(white, board.px(100, 150))

        // clear is one more change, and undo brings the picture back
        board.clear()
        assertTrue(board.isEmpty())
        assertEquals(white, board.px(100, 50))
        board.undo()
        assertFalse(board.isEmpty())
        assertEquals(black, board.px(100, 50))
        assertEquals(black, board.px(100, 100))
        assertEquals(8, changes)
        board.undo()
        board.undo()
        assertFalse(board.canUndo())
        assertEquals(white, board.px(100, 50))
    }

    @Test
    fun eraserGoesBackToPaperAndBase() {
        val board = board(10f)
        board.setPaper(Bg("", yellow, BoardView.Paper.PLAIN))
        val base = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        Canvas(base).drawRect(0f, 0f, 100f, 200f, Paint().apply { color = Color.GREEN })
        board.setBase(base)
        board.drag(20f, 100f, 180f, 100f)
        board.eraser = true
        board.drag(50f, 60f, 50f, 140f)
        board.drag(150f, 60f, 150f, 140f)
        assertEquals(Color.GREEN, board.px(50, 100))
        assertEquals(yellow, board.px(150, 100))
        assertEquals(black, board.px(100, 100))
    }

    @Test
    fun eachShapeToolDrawsItsOutlineByDrag() {
        fun shape(tool: BoardView.ShapeTool, vararg xy: Float) = board().apply {
            shapeTool = tool
            drag(*xy)
        }
        shape(BoardView.ShapeTool.LINE, 40f, 160f, 100f, 120f, 160f, 40f).run {
            assertEquals(black, px(100, 100))
            assertEquals(white, px(60, 60))
        }
        shape(BoardView.ShapeTool.RECT, 50f, 50f, 150f, 150f).run {
            assertEquals(black, px(50, 100))
            assertEquals(black, px(100, 150))
            assertEquals(white, px(100, 100))
        }
        // centred where the drag starts, through where it ends
        shape(BoardView.ShapeTool.CIRCLE, 100f, 100f, 150f, 100f).run {
            assertEquals(black, px(150, 100))
            assertEquals(black, px(100, 50))
            assertEquals(white, px(100, 100))
            assertEquals(white, px(160, 160))
        }
        shape(BoardView.ShapeTool.TRIANGLE, 50f, 50f, 150f, 150f).run {
            assertEquals(black, px(100, 51))
            assertEquals(black, px(75, 100))
            assertEquals(black, px(100, 150))
            assertEquals(white, px(100, 120))
            assertEquals(white, px(60, 60))
        }
        shape(BoardView.ShapeTool.ARROW, 50f, 150f, 150f, 50f).run {
            assertEquals(black, px(100, 100))
            // the head: two strokes back from the tip, 0.5 rad either side of the shaft
            val head = 4f * 8f / 2.2f * 0.7f
            for (side in listOf(-.5, .5)) {
                val angle = Math.atan2(-100.0, 100.0) + side
                assertEquals(black, px((150f - cos(angle).toFloat() * head).toInt(), (50f - sin(angle).toFloat() * head).toInt()))
            }
            assertEquals(white, px(150, 80))
        }
    }

    @Test
    fun brushesDrawAsTheirPreviews() {
        val board = board()
        board.ink = Color.BLUE
        board.drag(20f, 20f, 180f, 20f)
        board.brush = BoardView.Brush.HIGHLIGHTER
        board.drag(20f, 100f, 180f, 100f)
        board.brush = BoardView.Brush.RAINBOW
        board.drag(20f, 150f, 180f, 150f)
        assertEquals(Color.BLUE, board.px(100, 20))
        // the highlighter is translucent (alpha 95) and 2.5 times the pen's width
        assertNear(Color.rgb(160, 160, 255), board.px(100, 100))
        assertNear(Color.rgb(160, 160, 255), board.px(100, 96))
        // the rainbow runs red to purple along the stroke, whatever the ink
        assertNear(0xFFFF0000.toInt(), board.px(20, 150), 16)
        assertNear(0xFF8E24AA.toInt(), board.px(180, 150), 16)

        // a stamp brush stamps its icon one icon apart: 24 px at width 6, the heart on its white disc
        val stamps = board(6f)
        stamps.setPaper(Bg("", yellow, BoardView.Paper.PLAIN))
        stamps.brush = BoardView.Brush.HEART
        stamps.drag(20f, 60f, 100f, 60f, 180f, 60f)
        for (x in listOf(20, 44, 68)) {
            assertEquals(0xFFFF5C8A.toInt(), stamps.px(x, 60))
            assertEquals(white, stamps.px(x, 68))
            assertEquals(yellow, stamps.px(x + 12, 60))
        }
    }

    @Test
    fun fillStopsAtTheTemplateLines() {
        val board = board()
        board.setTemplate(ring(white), true)
        board.fillMode = true
        board.ink = Color.RED
        board.tap(100f, 40f)
        assertFalse(board.canUndo())
        assertEquals(white, board.px(100, 100))

        board.tap(100f, 100f)
        assertTrue(board.canUndo())
        assertEquals(Color.RED, board.px(100, 100))
        assertEquals(Color.RED, board.px(100, 50))
        assertEquals(black, board.px(100, 40))
        assertEquals(white, board.px(100, 20))
        assertEquals(white, board.px(5, 5))

        // the rule: off the board or an opaque dark pixel blocks; light or see-through pixels do not
        val px = intArrayOf(0xFF404040.toInt(), white, Color.TRANSPARENT, 0x40000000)
        val blocked = (-1..4).map { BoardView.floodFillBlocked(px, board, 2, 2, it) }
        assertEquals(listOf(true, true, false, false, false, true), blocked)
    }

    @Test
    fun replayRedrawsInOrderAndEndsOnThePicture() {
        val board = board()
        board.drag(20f, 50f, 60f, 50f, 100f, 50f, 140f, 50f, 180f, 50f)
        board.shapeTool = BoardView.ShapeTool.RECT
        board.drag(40f, 120f, 160f, 180f)
        val before = board.export()
        var ended = false
        board.replay { ended = true }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(board.isReplaying)
        val frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        board.draw(Canvas(frame))
        assertEquals(black, frame.getPixel(40, 50))
        assertEquals(white, frame.getPixel(140, 50))
        assertEquals(white, frame.getPixel(40, 150))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(ended)
        assertFalse(board.isReplaying)
        assertTrue(board.export().sameAs(before))
    }

    @Test
    fun exportHoldsPaperTemplateAndStrokes() {
        val board = board()
        board.setPaper(Bg("网格", white, BoardView.Paper.PATTERN))
        board.setTemplate(ring(Color.TRANSPARENT), false)
        board.drag(20f, 180f, 180f, 180f)
        val picture = board.export()
        assertEquals(0xFF90CAF9.toInt(), picture.getPixel(16, 8))
        assertEquals(white, picture.getPixel(8, 8))
        assertNear(Color.rgb(185, 185, 185), picture.getPixel(100, 40))
        assertEquals(white, picture.getPixel(100, 100))
        assertEquals(black, picture.getPixel(100, 180))
    }
}
