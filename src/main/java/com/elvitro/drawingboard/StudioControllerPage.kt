package com.elvitro.drawingboard

/**
 * The studio dock's pages; TabGlyph draws one tab for each.
 */
enum class StudioControllerPage { BRUSH, COLOR, ERASER, SHAPE, BACKGROUND }
