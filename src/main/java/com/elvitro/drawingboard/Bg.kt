/*
 * Holds one background choice: a display label, a color int and a BoardView.Paper.
 */
package com.elvitro.drawingboard

data class Bg(
    val label: String,
    val color: Int,
    val paper: BoardView.Paper
)
