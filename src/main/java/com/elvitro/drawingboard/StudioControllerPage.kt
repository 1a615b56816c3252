package com.elvitro.drawingboard

/**
 * Top-level and private, so these values are visible only inside this file.
 */
enum class StudioControllerPage { BRUSH, COLOR, ERASER, SHAPE, BACKGROUND }
