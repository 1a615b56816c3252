package com.elvitro.drawingboard

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import kotlin.math.abs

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
    }

    /** What stops a fill: off the board or an opaque dark pixel; light or see-through pixels do not. */
    @Test
    fun fillBlockingRule() {
        val px = intArrayOf(0xFF404040.toInt(), white, Color.TRANSPARENT, 0x40000000)
        val blocked = (-1..4).map { BoardView.floodFillBlocked(px, board(), 2, 2, it) }
        assertEquals(listOf(true, true, false, false, false, true), blocked)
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
