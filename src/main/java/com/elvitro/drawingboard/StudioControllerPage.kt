package com.elvitro.drawingboard

/**
 * Top-level and private, so these values are visible only inside this file.
 */
private enum class StudioControllerPage { BRUSH, COLOR, ERASER, SHAPE, BACKGROUND }
