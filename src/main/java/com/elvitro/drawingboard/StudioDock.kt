/*
 * Builds small square ARGB_8888 bitmaps: a fixed pattern chosen by name, and color-driven noise,
 * gradient, wash, wood and sparkle textures, plus a stamp-brush test. Each builder allocates a new
 * bitmap, paints it through its own Canvas and Paint, and returns it, so the builders share no
 * state. Noise and sparkle seed Random with the color, so one color always gives the same pixels.
 */
package com.elvitro.drawingboard

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader

import kotlin.random.Random

/**
 * True only for the sixteen brushes listed, so a new stamp brush must be added here.
 */
fun isStampBrush(brush: BoardView.Brush): Boolean {
    return brush == BoardView.Brush.FLOWER || brush == BoardView.Brush.SNOW || brush == BoardView.Brush.CLOUD ||
        brush == BoardView.Brush.HEART || brush == BoardView.Brush.LEAF || brush == BoardView.Brush.STAR ||
        brush == BoardView.Brush.DROP || brush == BoardView.Brush.BIRD || brush == BoardView.Brush.SNAIL ||
        brush == BoardView.Brush.CHICK || brush == BoardView.Brush.BUTTERFLY || brush == BoardView.Brush.TULIP ||
        brush == BoardView.Brush.SUN || brush == BoardView.Brush.TRIANGLE || brush == BoardView.Brush.CIRCLE ||
        brush == BoardView.Brush.GRASS
}

private const val PATTERN_SIZE = 128

fun patternBitmap(kind: String): Bitmap {
    val b = Bitmap.createBitmap(PATTERN_SIZE, PATTERN_SIZE, Bitmap.Config.ARGB_8888)
    val c = Canvas(b)
    val p = Paint(Paint.ANTI_ALIAS_FLAG)
    c.drawColor(Color.WHITE)
    p.color = 0xFF90CAF9.toInt()
    p.style = Paint.Style.STROKE
    p.strokeWidth = 4f
    when (kind) {
        "网格" -> {
            // Lines fall every 16 px from 16 while below 128: 16 … 112, seven in each direction.
            var x = 16f
            while (x < PATTERN_SIZE) {
                c.drawLine(x, 0f, x, PATTERN_SIZE.toFloat(), p)
                c.drawLine(0f, x, PATTERN_SIZE.toFloat(), x, p)
                x += 16f
            }
        }
        "球场" -> {
            // Fills the disk, then strokes the same circle; the stroke settings stay active for
            // the centre line.
            p.color = 0xFFFF8A65.toInt()
            p.style = Paint.Style.FILL
            c.drawCircle(PATTERN_SIZE / 2f, PATTERN_SIZE / 2f, 48f, p)
            p.color = 0xFF5D4037.toInt()
            p.style = Paint.Style.STROKE
            c.drawCircle(PATTERN_SIZE / 2f, PATTERN_SIZE / 2f, 48f, p)
            c.drawLine(16f, PATTERN_SIZE / 2f, PATTERN_SIZE - 16f, PATTERN_SIZE / 2f, p)
        }
        "交叉" -> {
            c.drawLine(0f, 0f, PATTERN_SIZE.toFloat(), PATTERN_SIZE.toFloat(), p)
            c.drawLine(PATTERN_SIZE.toFloat(), 0f, 0f, PATTERN_SIZE.toFloat(), p)
            c.drawLine(PATTERN_SIZE / 2f, 0f, PATTERN_SIZE / 2f, PATTERN_SIZE.toFloat(), p)
            c.drawLine(0f, PATTERN_SIZE / 2f, PATTERN_SIZE.toFloat(), PATTERN_SIZE / 2f, p)
        }
        else -> {
            // Unmatched kinds draw dots at 18, 40, 62, 84 and 106 on each axis, 25 in all, since
            // 128 fails the < test.
            p.style = Paint.Style.FILL
            p.color = 0xFFB0BEC5.toInt()
            var y = 18f
            while (y < PATTERN_SIZE) {
                var x = 18f
                while (x < PATTERN_SIZE) {
                    c.drawCircle(x, y, 4f, p)
                    x += 22f
                }
                y += 22f
            }
        }
    }
    return b
}

private const val TEXTURE_SIZE = 96

fun noiseBitmap(color: Int): Bitmap {
    val b = Bitmap.createBitmap(TEXTURE_SIZE, TEXTURE_SIZE, Bitmap.Config.ARGB_8888)
    val px = IntArray(TEXTURE_SIZE * TEXTURE_SIZE)
    val r = Random(color)
    val cr = Color.red(color)
    val cg = Color.green(color)
    val cb = Color.blue(color)
    for (i in px.indices) {
        // n runs from -14 to 13 and shifts all three channels alike; coerceIn clamps the result,
        // e.g. red 250 + 13 = 263 becomes 255. Color.rgb makes each pixel opaque.
        val n = r.nextInt(28) - 14
        px[i] = Color.rgb((cr + n).coerceIn(0, 255), (cg + n).coerceIn(0, 255), (cb + n).coerceIn(0, 255))
    }
    // The stride equals the width, so the flat array fills the bitmap row by row.
    b.setPixels(px, 0, TEXTURE_SIZE, 0, 0, TEXTURE_SIZE, TEXTURE_SIZE)
    return b
}

fun gradientBitmap(c1: Int, c2: Int): Bitmap {
    val b = Bitmap.createBitmap(TEXTURE_SIZE, TEXTURE_SIZE, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(b)
    val p = Paint()
    // Vertical gradient from c1 at the top to c2 at the bottom.
    p.shader = LinearGradient(0f, 0f, 0f, TEXTURE_SIZE.toFloat(), c1, c2, Shader.TileMode.CLAMP)
    canvas.drawRect(0f, 0f, TEXTURE_SIZE.toFloat(), TEXTURE_SIZE.toFloat(), p)
    return b
}

fun washBitmap(color: Int): Bitmap {
    val b = Bitmap.createBitmap(PATTERN_SIZE, PATTERN_SIZE, Bitmap.Config.ARGB_8888)
    val c = Canvas(b)
    c.drawColor(0xFFFFFBF8.toInt())
    val p = Paint(Paint.ANTI_ALIAS_FLAG)
    p.color = color
    // Alpha is set after color because assigning color also replaces alpha.
    p.alpha = 90
    c.drawCircle(40f, 50f, 36f, p)
    c.drawCircle(80f, 70f, 42f, p)
    p.alpha = 50
    c.drawCircle(60f, 40f, 28f, p)
    return b
}

fun woodBitmap(color: Int): Bitmap {
    val b = Bitmap.createBitmap(TEXTURE_SIZE, TEXTURE_SIZE, Bitmap.Config.ARGB_8888)
    val c = Canvas(b)
    c.drawColor(color)
    val p = Paint()
    p.color = Color.argb(40, 80, 40, 10)
    // Stripes are 3 px tall and start every 8 px from y 6: 6 … 94, twelve in all; the last one is
    // clipped at 96.
    var y = 6f
    while (y < TEXTURE_SIZE) {
        c.drawRect(0f, y, TEXTURE_SIZE.toFloat(), y + 3f, p)
        y += 8f
    }
    return b
}

fun sparkleBitmap(color: Int): Bitmap {
    val b = Bitmap.createBitmap(PATTERN_SIZE, PATTERN_SIZE, Bitmap.Config.ARGB_8888)
    val c = Canvas(b)
    val p = Paint(Paint.ANTI_ALIAS_FLAG)
    p.shader = LinearGradient(
        0f, 0f,
        PATTERN_SIZE.toFloat(), PATTERN_SIZE.toFloat(),
        Color.WHITE, color, Shader.TileMode.CLAMP
    )
    c.drawRect(0f, 0f, PATTERN_SIZE.toFloat(), PATTERN_SIZE.toFloat(), p)
    // Without clearing the shader, the 40 dots would take the gradient instead of white; their
    // positions and radii (1.5 to under 4) come from the color-seeded Random.
    p.shader = null
    p.color = Color.WHITE
    val r = Random(color)
    repeat(40) {
        c.drawCircle(
            r.nextFloat() * PATTERN_SIZE,
            r.nextFloat() * PATTERN_SIZE,
            1.5f + r.nextFloat() * 2.5f,
            p
        )
    }
    return b
}
