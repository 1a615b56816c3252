/*
 * Groups a theme's name with five packed ARGB colour ints.
 */
package com.elvitro.drawingboard

data class Skin(val name: String, val bg: Int, val accent: Int, val card: Int, val text: Int, val muted: Int)
