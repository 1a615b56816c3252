package com.elvitro.drawingboard

import kotlin.jvm.internal.Ref

/**
 * Saturation/value callback of the color wheel: stores both picked components.
 *
 * 饱和度/明度回调：记录选中的饱和度和明度。
 */
class SaturationValueSetter(
    private val saturation: Ref.FloatRef,
    private val value: Ref.FloatRef
) : (Float, Float) -> Unit {
    /**
     * Both refs are written together, and neither value is clamped here.
     */
    override fun invoke(newSaturation: Float, newValue: Float) {
        saturation.element = newSaturation
        value.element = newValue
    }
}
