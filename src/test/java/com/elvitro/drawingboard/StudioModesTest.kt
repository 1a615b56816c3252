/*
 * Robolectric tests for the studio modes beyond free drawing: pen kinds, magic stamps, dynamic
 * replay, learn (tracing) and colour (fill) templates, and one-time hints. Each test opens a mode
 * from a Home card and drives the board with Studio's touch helpers. Pixels are read from the
 * board's export() or from a frame the view draws itself. Template modes pass through
 * TemplateActivity first. Line finds the template's outline by scanning the middle column, so
 * checks can aim at it without fixed coordinates.
 */
package com.elvitro.drawingboard

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StudioModesTest {
    /**
     * Palette red, used as the chosen colour.
     */
    private val red = 0xFFE53935.toInt()

    /** Learn and color: the home card, TemplateActivity, its first template. */
    private fun openTemplate(home: HomeActivity, card: Int): DrawActivity {
        home.findViewById<View>(card).performClick()
        val templates = AppFlow.next(home, TemplateActivity::class.java)
        templates.findViewById<RecyclerView>(R.id.grid).getChildAt(0).performClick()
        return AppFlow.next(templates, DrawActivity::class.java)
    }

    /** The template's line met going up (dir -1) or down (dir 1) the middle column from the board's centre. */
    private class Line(out: Bitmap, dir: Int) {
        /**
         * Both scans start at the centre. The first skips white paper to the near edge of the
         * line. The second crosses the line to the first white pixel beyond it and then steps
         * back. Example with dir -1 and cy 200: white from 200 to 151 and dark from 150 to 140
         * gives inner 150, outer 140 and mid 145. A line must cross this column, because nothing
         * stops the scan at the bitmap edge.
         */
        val cx = out.width / 2
        val cy = out.height / 2
        val inner: Int
        val outer: Int
        init {
            var y = cy
            while (out.getPixel(cx, y) == Color.WHITE) y += dir
            inner = y
            while (out.getPixel(cx, y) != Color.WHITE) y += dir
            outer = y - dir
        }
        val mid = (inner + outer) / 2
    }

    /**
     * Draws the view as it appears on screen, including a replay in progress, rather than the
     * exported work.
     */
    private fun frame(board: BoardView): Bitmap =
        Bitmap.createBitmap(board.width, board.height, Bitmap.Config.ARGB_8888).also { board.draw(Canvas(it)) }

    @Test
    fun eachPenKindDrawsItsBrush() {
        val a = Studio.open(AppFlow.startApp(), R.id.cardPen)
        val board = Studio.board(a)
        val pens = Studio.all(a, PenTipView::class.java)
        // Nine pen tips, kinds 0..8, in layout order.
        assertEquals((0..8).toList(), pens.map { it.kind })
        Studio.size(a, .5f)
        pens[0].performClick()
        // A line across the whole board at y 40 drawn with pen kind 0; the eraser (kind 6) later
        // crosses it.
        Studio.drag(board, 0f, 40f, 319f, 40f)

        // The brush expected after each kind is selected. Kinds 0, 2 and 6 all report PEN and
        // differ only in width or erasing.
        val brushes = listOf("PEN", "FOUNTAIN", "PEN", "MARKER", "HIGHLIGHTER", "DENIM", "PEN", "PIXEL", "RAINBOW")
        val ink = IntArray(9)
        pens.forEachIndexed { kind, pen ->
            pen.performClick()
            assertEquals(brushes[kind], board.brush.name)
            // Strokes sit 35 px apart, from x 18 to x 298. Each 34 px counting window therefore
            // stays clear of its neighbours.
            val x = 18 + kind * 35
            Studio.drag(board, x.toFloat(), 20f, x.toFloat(), 200f)
            val out = board.export()
            ink[kind] = Studio.inked(out, x - 17, 100, x + 17, 140)
            // the eraser leaves paper where it went, across the first line too
            if (kind == 6) assertEquals(0, Studio.inked(out, x - 8, 20, x + 9, 200)) else assertTrue("kind $kind", ink[kind] > 0)
        }
        // Both kinds report PEN, so only the inked area tells them apart.
        assertTrue(ink[2] < ink[0]) // the fine pen is the thin ballpoint
    }

    @Test
    fun magicStampStrokeLeavesStampsAlongIt() {
        val a = Studio.open(AppFlow.startApp(), R.id.cardMagic)
        val board = Studio.board(a)
        // Each stamp brush has one preview, and the heart is picked by its index among the stamps.
        val stamps = BoardView.Brush.values().filter { isStampBrush(it) }
        val previews = Studio.all(a, BrushPreview::class.java)
        assertEquals(stamps.size, previews.size)
        previews[stamps.indexOf(BoardView.Brush.HEART)].performClick()
        Studio.drag(board, 20f, 100f, 300f, 100f)
        // a tap leaves one stamp where it was tapped
        Studio.tap(board, 200f, 200f)
        val out = board.export()
        // True if any pixel in the window is within 30 per channel of the heart pink. The default
        // rows 60..140 bracket the drag at y 100.
        fun heartBetween(x0: Int, x1: Int, y0: Int = 60, y1: Int = 140): Boolean {
            for (y in y0 until y1) for (x in x0 until x1) if (Studio.near(0xFFFF5C8A.toInt(), out.getPixel(x, y), 30)) return true
            return false
        }
        // Stamps must appear at the start, middle and end of the drag, and around the tap point.
        assertTrue(heartBetween(0, 80))
        assertTrue(heartBetween(130, 190))
        assertTrue(heartBetween(240, 320))
        assertTrue(heartBetween(180, 220, 180, 220))
    }

    @Test
    fun dynamicReplayRunsAndEndsOnTheSamePicture() {
        val a = Studio.open(AppFlow.startApp(), R.id.cardDynamic)
        val board = Studio.board(a)
        Studio.drag(board, 20f, 40f, 300f, 40f)
        Studio.drag(board, 160f, 60f, 160f, 200f)
        val picture = frame(board)
        // Clicking the title starts the replay, so the frame differs at once. After 30 s the
        // replay must have ended on the same picture.
        a.findViewById<View>(R.id.title).performClick()
        assertFalse(frame(board).sameAs(picture))
        AppFlow.idleFor(30_000)
        assertTrue(frame(board).sameAs(picture))
    }

    @Test
    fun learnTemplateLiesUnderATracedStrokeAndTheWorkHoldsBoth() {
        val a = openTemplate(AppFlow.startApp(), R.id.cardLearn)
        val board = Studio.board(a)
        // Outlines above and below the centre; the centre itself lies inside the shape.
        val top = Line(board.export(), -1)
        val bottom = Line(board.export(), 1)
        val faint = board.export().getPixel(top.cx, top.mid)
        // The template shows as a faint line: it is not paper, yet its red channel is above 80, so
        // it is lighter than dark ink.
        assertTrue(Integer.toHexString(faint), faint != Color.WHITE && Color.red(faint) > 80)
        Studio.tab(a, StudioControllerPage.COLOR)
        Studio.chip(a, red).performClick()
        // A 60 px red trace along the middle row of the top outline.
        Studio.drag(board, top.cx - 30f, top.mid.toFloat(), top.cx + 30f, top.mid.toFloat())
        a.findViewById<View>(R.id.btnConfirm).performClick()

        // The first listed work is taken as the new save. It keeps the trace over the template,
        // the untouched bottom outline in its faint colour, and paper inside.
        val saved = Studio.decode(Works.list(a)[0])
        assertEquals(red, saved.getPixel(top.cx, top.mid))
        assertEquals(faint, saved.getPixel(top.cx, bottom.mid))
        assertEquals(Color.WHITE, saved.getPixel(top.cx, top.cy))
    }

    @Test
    fun colorTapFillsTheClosedRegionUpToItsLines_aTapOnALineFillsNothing() {
        val a = openTemplate(AppFlow.startApp(), R.id.cardColor)
        val board = Studio.board(a)
        val line = Line(board.export(), -1)
        val blue = 0xFF1E88E5.toInt()
        // only the pages that act on a fill, opened on COLOR, and no size rail
        val tabs = Studio.all(a, TabGlyph::class.java)
        // Colour mode shows only these two tabs, opens on COLOR and hides the size rail.
        assertEquals(listOf(StudioControllerPage.COLOR, StudioControllerPage.BACKGROUND), tabs.map { it.tag })
        assertTrue(tabs[0].selectedTab)
        assertEquals(View.GONE, a.findViewById<View>(R.id.sizeRail).visibility)
        Studio.chip(a, blue).performClick()

        // A tap on the line itself fills nothing and records no undo step.
        Studio.tap(board, line.cx.toFloat(), line.mid.toFloat())
        assertFalse(board.canUndo())
        assertEquals(Color.WHITE, board.export().getPixel(line.cx, line.cy))

        // A tap inside fills the region up to the line. Three pixels inside the inner edge turn
        // blue and the line keeps its dark colour. Three pixels beyond the outer edge, and the
        // corner, stay paper.
        Studio.tap(board, line.cx.toFloat(), line.cy.toFloat())
        val out = board.export()
        assertEquals(blue, out.getPixel(line.cx, line.cy))
        assertEquals(blue, out.getPixel(line.cx, line.inner + 3))
        assertTrue(Color.red(out.getPixel(line.cx, line.mid)) < 80) // the line stays
        assertEquals(Color.WHITE, out.getPixel(line.cx, line.outer - 3))
        assertEquals(Color.WHITE, out.getPixel(2, 2))
    }

    @Test
    fun eachModesHintShowsOnce() {
        val home = AppFlow.startApp()
        val hints = mapOf(
            R.id.cardFree to R.string.hint_free, R.id.cardPen to R.string.hint_pen,
            R.id.cardMagic to R.string.hint_magic, R.id.cardDynamic to R.string.hint_dynamic,
            R.id.cardLearn to R.string.hint_learn, R.id.cardColor to R.string.hint_color
        )
        // Each card is opened twice. The first opening shows its hint toast and the second shows
        // no new toast, so the hint is remembered per mode.
        for ((card, hint) in hints) {
            for (time in 0..1) {
                val shown = ShadowToast.shownToastCount()
                val a = if (card == R.id.cardLearn || card == R.id.cardColor) openTemplate(home, card) else Studio.open(home, card)
                if (time == 0) assertEquals(a.getString(hint), ShadowToast.getTextOfLatestToast())
                else assertEquals(shown, ShadowToast.shownToastCount())
                // Finishing returns to Home, so the next card click starts from there.
                a.finish()
            }
        }
    }
}
