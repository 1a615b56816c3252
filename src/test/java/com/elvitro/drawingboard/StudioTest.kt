/*
 * Studio drives the drawing studio as a user would and reads results back as pixels;
 * StudioModesTest uses it as well. StudioTest covers free drawing: brushes in the picked colour
 * and size with undo and redo, the eraser, shapes and paper backgrounds. It also covers picking
 * colour from the palette, the recent row and a hue dialog, and saving to Works and the gallery.
 * The last tests reopen a work and clear all works from Settings. Every touch helper idles
 * afterwards, so the board's export() already holds the result when the call returns.
 */
package com.elvitro.drawingboard

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import kotlin.math.abs

/** Drives the studio as the user does: cards, tabs, touches on the board; pixels come from export(). */
object Studio {
    /**
     * Clicks a Home card and returns the DrawActivity it starts.
     */
    fun open(home: HomeActivity, card: Int): DrawActivity {
        home.findViewById<View>(card).performClick()
        return AppFlow.next(home, DrawActivity::class.java)
    }

    fun board(a: Activity): BoardView = a.findViewById(R.id.board)

    fun tab(a: Activity, page: StudioControllerPage) {
        // Finds a tab by its page tag; first() throws if the page has no tab in the current mode.
        all(a, TabGlyph::class.java).first { it.tag == page }.performClick()
    }

    /**
     * Walks depth-first in child order, so the list follows layout order. Tests rely on that order
     * for their indices (pen kinds, brushes, shapes).
     */
    fun <T : View> all(root: View, type: Class<T>): List<T> {
        val out = ArrayList<T>()
        fun walk(v: View) {
            if (type.isInstance(v)) out.add(type.cast(v)!!)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /**
     * Searches the whole window from the decor view, not only the content view.
     */
    fun <T : View> all(a: Activity, type: Class<T>) = all(a.window.decorView, type)

    private fun touch(v: View, action: Int, x: Float, y: Float) {
        // Down time and event time are both set to now, so each event looks fresh.
        val t = SystemClock.uptimeMillis()
        val e = MotionEvent.obtain(t, t, action, x, y, 0)
        v.dispatchTouchEvent(e)
        e.recycle()
    }

    /** A drag from (x0, y0) to (x1, y1) in 4 px steps. */
    fun drag(v: View, x0: Float, y0: Float, x1: Float, y1: Float) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0)
        // One move per 4 px along the longer axis, with at least one move. A drag from x 20 to x
        // 300 gives 70 moves, the last landing exactly on the end point.
        val n = (maxOf(abs(x1 - x0), abs(y1 - y0)) / 4f).toInt().coerceAtLeast(1)
        for (i in 1..n) touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / n, y0 + (y1 - y0) * i / n)
        touch(v, MotionEvent.ACTION_UP, x1, y1)
        // Idling lets work posted after the stroke finish before pixels are read.
        AppFlow.idle()
    }

    fun tap(v: View, x: Float, y: Float) {
        touch(v, MotionEvent.ACTION_DOWN, x, y)
        touch(v, MotionEvent.ACTION_UP, x, y)
        AppFlow.idle()
    }

    /** SizeRail: 0 at the bottom end, 1 at the top. */
    fun size(a: Activity, progress: Float) {
        val rail = a.findViewById<SizeRail>(R.id.sizeRail)
        // Taps the rail's horizontal centre. Progress 1 taps y 0, and 0.25 taps three quarters of
        // the way down.
        tap(rail, rail.width / 2f, rail.height * (1f - progress))
    }

    /** The palette chip of [color] on the COLOR page. */
    fun chip(a: Activity, color: Int) = all(a, ColorChipView::class.java).first { it.color == color }

    /**
     * Counts pixels other than paper in the half-open box [x0, x1) × [y0, y1). The box must lie
     * inside the bitmap.
     */
    fun inked(b: Bitmap, x0: Int, y0: Int, x1: Int, y1: Int, paper: Int = Color.WHITE): Int {
        var n = 0
        for (y in y0 until y1) for (x in x0 until x1) if (b.getPixel(x, y) != paper) n++
        return n
    }

    /**
     * Compares channel by channel within the tolerance and ignores alpha.
     */
    fun near(expected: Int, actual: Int, tolerance: Int = 12) =
        abs(Color.red(expected) - Color.red(actual)) <= tolerance &&
            abs(Color.green(expected) - Color.green(actual)) <= tolerance &&
            abs(Color.blue(expected) - Color.blue(actual)) <= tolerance

    /**
     * Reads a saved work file into a bitmap and closes the stream.
     */
    fun decode(f: java.io.File): Bitmap = f.inputStream().use { BitmapFactory.decodeStream(it) }

    /**
     * Red must exceed the larger of green and blue by more than 40, so greyish or mixed pixels do
     * not count.
     */
    fun reddish(c: Int) = Color.red(c) - maxOf(Color.green(c), Color.blue(c)) > 40

    /** Draws a line at [y] in the free studio and saves it. */
    fun drawAndSave(home: HomeActivity, y: Float = 30f) {
        // Opens the free card, draws a 180 px line at y and confirms, which saves a work.
        val a = open(home, R.id.cardFree)
        drag(board(a), 20f, y, 200f, y)
        a.findViewById<View>(R.id.btnConfirm).performClick()
        AppFlow.idle()
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StudioTest {
    /**
     * Palette red and the default ink colour.
     */
    private val red = 0xFFE53935.toInt()
    private val ink = 0xFF222222.toInt()

    @Test
    fun eachInkBrushDrawsInThePickedColourAndSize_undoRedo() {
        val a = Studio.open(AppFlow.startApp(), R.id.cardFree)
        val board = Studio.board(a)
        // The colour is set before switching brushes, so every brush draws in it.
        Studio.tab(a, StudioControllerPage.COLOR)
        Studio.chip(a, red).performClick()
        Studio.tab(a, StudioControllerPage.BRUSH)
        val brushes = Studio.all(a, BrushPreview::class.java)
        // The brush page shows one preview for each brush that is not a stamp.
        assertEquals(BoardView.Brush.values().count { !isStampBrush(it) }, brushes.size)

        // the size: the rail's top end draws a line about 24 px wide, its low end a thin one
        Studio.size(a, 1f)
        Studio.drag(board, 20f, 30f, 300f, 30f)
        var out = board.export()
        assertEquals(red, out.getPixel(150, 30))
        // At full size the stroke at y 30 reaches y 39 but not y 50, so its half width is at least
        // 9 px and under 20 px.
        assertEquals(red, out.getPixel(150, 39))
        assertEquals(Color.WHITE, out.getPixel(150, 50))
        Studio.size(a, .25f)

        // each brush's stroke beside the plain pen's (the first) on the same drag
        fun strip(b: Bitmap, x: Int) = IntArray(21 * 110).also { b.getPixels(it, 0, 21, x - 10, 75, 21, 110) }
        lateinit var pen: IntArray
        brushes.forEachIndexed { i, brush ->
            brush.performClick()
            // Strokes sit 25 px apart from x 14, and each 21 px window stays clear of its
            // neighbours.
            val x = 14 + i * 25
            Studio.drag(board, x.toFloat(), 80f, x.toFloat(), 180f)
            out = board.export()
            assertTrue("brush $i", Studio.inked(out, x - 10, 80, x + 11, 180) > 0)
            // The first brush's strip is the reference, and every later brush must differ from it.
            if (i == 0) pen = strip(out, x) else assertFalse("brush $i draws as the pen", strip(out, x).contentEquals(pen))
            // in the picked red; the rainbow brush has colours of its own
            var inRed = false
            for (y in 80 until 180) for (dx in -10..10) if (Studio.reddish(out.getPixel(x + dx, y))) inRed = true
            // RAINBOW draws in colours of its own, so it is the only brush allowed to show no red.
            assertTrue("brush $i", inRed || board.brush == BoardView.Brush.RAINBOW)
        }
        // Undo removes only the last stroke, and redo restores exactly the same number of inked
        // pixels.
        val last = 14 + (brushes.size - 1) * 25
        val drawn = Studio.inked(board.export(), last - 10, 70, last + 11, 190)
        assertTrue(drawn > 0)
        a.findViewById<View>(R.id.btnUndo).performClick()
        assertEquals(0, Studio.inked(board.export(), last - 10, 70, last + 11, 190))
        a.findViewById<View>(R.id.btnRedo).performClick()
        assertEquals(drawn, Studio.inked(board.export(), last - 10, 70, last + 11, 190))
    }

    @Test
    fun eraseDrawEachShapeByDragAndChangeThePaper() {
        val a = Studio.open(AppFlow.startApp(), R.id.cardFree)
        val board = Studio.board(a)
        Studio.size(a, 1f)
        Studio.drag(board, 20f, 30f, 300f, 30f)
        // The default ink, since no colour was chosen.
        assertEquals(ink, board.export().getPixel(150, 30))
        Studio.tab(a, StudioControllerPage.ERASER)
        // Sweeping the eraser across the full width on the same row leaves rows 10..50 as paper.
        Studio.drag(board, 0f, 30f, 319f, 30f)
        assertEquals(0, Studio.inked(board.export(), 0, 10, board.width, 50))

        Studio.tab(a, StudioControllerPage.SHAPE)
        // A thin size keeps each shape an outline.
        Studio.size(a, .1f)
        val shapes = Studio.all(a, ShapeStyleView::class.java)
        assertEquals(listOf("LINE", "RECT", "CIRCLE", "ARROW"), shapes.map { it.tool.name })
        for ((i, s) in shapes.withIndex()) {
            s.performClick()
            // Each shape gets its own 50 px box, 62 px apart, starting at x 8.
            val x0 = 8f + i * 62
            Studio.drag(board, x0, 80f, x0 + 50f, 130f)
            val out = board.export()
            assertTrue(s.tool.name, Studio.inked(out, x0.toInt() - 4, 76, x0.toInt() + 55, 135) > 0)
            // outlines: a rectangle's or circle's middle stays paper
            if (s.tool == BoardView.ShapeTool.RECT || s.tool == BoardView.ShapeTool.CIRCLE) {
                // The centre of the box, 25 px in from each side.
                assertEquals(s.tool.name, Color.WHITE, out.getPixel(x0.toInt() + 25, 105))
            }
        }

        Studio.tab(a, StudioControllerPage.BACKGROUND)
        // Backgrounds are found by their label text.
        val wood = Studio.all(a, android.widget.TextView::class.java).first { it.text.toString() == "木纹" }
        wood.performClick()
        val tile = woodBitmap(0xFFD7A86E.toInt())
        val out = board.export()
        // The bottom 20 rows at x 3 must match the wood tile repeated down from the board's top; y
        // modulo the tile height picks the tile row.
        for (y in board.height - 20 until board.height) assertEquals("y $y", tile.getPixel(3, y % tile.height), out.getPixel(3, y))
    }

    @Test
    fun colourFromThePaletteTheRecentColoursAndTheHueBarWithThePad() {
        val a = Studio.open(AppFlow.startApp(), R.id.cardFree)
        val board = Studio.board(a)
        val blue = 0xFF1E88E5.toInt()
        Studio.tab(a, StudioControllerPage.COLOR)
        Studio.chip(a, blue).performClick()
        Studio.chip(a, 0xFF43A047.toInt()).performClick()
        // Recent colours are listed most recent first.
        assertEquals(listOf(0xFF43A047.toInt(), blue), Prefs.recentColors(a))
        // the recent row: the second recent chip is blue again
        val rainbow = Studio.all(a, RainbowDotView::class.java).single()
        // The chips that do not share the rainbow dot's parent form the recent row.
        val recent = Studio.all(a, ColorChipView::class.java).filter { it.parent !== rainbow.parent }
        recent[1].performClick()
        Studio.drag(board, 20f, 30f, 300f, 30f)
        // The stroke uses the colour picked from the recent row.
        assertEquals(blue, board.export().getPixel(150, 30))

        rainbow.performClick()
        AppFlow.idle()
        // The rainbow dot opens an AlertDialog holding the hue bar and the pad.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val bar = Studio.all(dialog.window!!.decorView, HueBarView::class.java).single()
        val pad = Studio.all(dialog.window!!.decorView, SaturationValueView::class.java).single()
        // Taps one third of the way along the track, which is inset by half the bar height. With a
        // 300 × 30 bar, x = 15 + 90 = 105 on a track from 15 to 285, about 120 degrees.
        Studio.tap(bar, bar.height / 2f + (bar.width - bar.height) / 3f, bar.height / 2f)
        Studio.tap(pad, pad.width * .9f, pad.height * .2f)
        // The expected colour comes from the views' own values, not from the touch coordinates.
        val picked = Color.HSVToColor(floatArrayOf(bar.hue, pad.saturation, pad.brightness))
        assertTrue(abs(bar.hue - 120f) < 10f)
        // The positive button puts the colour at the front of the recent list and makes it the
        // drawing colour.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppFlow.idle()
        assertEquals(picked, Prefs.recentColors(a)[0])
        Studio.drag(board, 20f, 60f, 300f, 60f)
        assertEquals(picked, board.export().getPixel(150, 60))
    }

    @Test
    fun saveShowsInWorksAndTriesTheGallery_backLeavesNothing() {
        val home = AppFlow.startApp()
        val a = Studio.open(home, R.id.cardFree)
        Studio.drag(Studio.board(a), 20f, 30f, 200f, 30f)
        // Back discards the drawing, so no work is saved.
        a.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(a.isFinishing)
        assertTrue(Works.list(a).isEmpty())

        Studio.drawAndSave(home)
        val works = Works.list(home)
        assertEquals(1, works.size)
        assertEquals(ink, Studio.decode(works[0]).getPixel(100, 30))
        // Saving also inserts an entry into the shared external image store.
        assertTrue(shadowOf(home.contentResolver).insertStatements.any {
            it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        })

        home.findViewById<View>(R.id.rowWorks).performClick()
        val list = AppFlow.next(home, WorksActivity::class.java)
        // The Works list shows the one work and hides the empty-state view.
        assertEquals(1, list.findViewById<RecyclerView>(R.id.grid).adapter!!.itemCount)
        assertEquals(View.GONE, list.findViewById<View>(R.id.empty).visibility)
    }

    @Test
    fun reopenAWorkFromWorksAndAddToIt() {
        val home = AppFlow.startApp()
        Studio.drawAndSave(home)
        home.findViewById<View>(R.id.rowWorks).performClick()
        val list = AppFlow.next(home, WorksActivity::class.java)
        // The edit button of the first item opens that work in the studio.
        list.findViewById<RecyclerView>(R.id.grid).getChildAt(0).findViewById<View>(R.id.btnEdit).performClick()
        val a = AppFlow.next(list, DrawActivity::class.java)
        val board = Studio.board(a)
        assertEquals(ink, board.export().getPixel(100, 30))
        Studio.drag(board, 20f, 90f, 200f, 90f)
        // Confirming saves back into the same work, so the count stays at one and the work holds
        // both lines.
        a.findViewById<View>(R.id.btnConfirm).performClick()

        val works = Works.list(home)
        assertEquals(1, works.size)
        val saved = Studio.decode(works[0])
        assertEquals(ink, saved.getPixel(100, 30))
        assertEquals(ink, saved.getPixel(100, 90))
    }

    @Test
    fun settingsClearsAllWorks() {
        val home = AppFlow.startApp()
        Studio.drawAndSave(home, 30f)
        Studio.drawAndSave(home, 90f)
        assertEquals(2, Works.list(home).size)
        // Settings is started on its own; its first row asks for confirmation before clearing all
        // works.
        val settings = AppFlow.hostStart(SettingsActivity::class.java)
        settings.findViewById<LinearLayout>(R.id.container).getChildAt(0).performClick()
        AppFlow.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppFlow.idle()
        assertTrue(Works.list(settings).isEmpty())
    }
}
