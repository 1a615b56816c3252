/*
 * Converts dp values to pixels using the display density.
 */
package com.elvitro.drawingboard

import android.content.Context

fun Context.dp(value: Float) = value * resources.displayMetrics.density
fun Context.dpInt(value: Float) = dp(value).toInt()
