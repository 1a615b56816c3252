package com.elvitro.drawingboard

import kotlin.jvm.internal.Ref

/**
 * Hue callback of the color wheel: stores the new hue and passes it on to the saturation/value pad.
 *
 * 色相回调：记录新的色相并同步给饱和度/明度面板。
 */
class HueSetter(
    private val hue: Ref.FloatRef,
    private val pad: SaturationValueView
) : (Float) -> Unit {
    /**
     * Keeps the shared hue ref and the pad's hue in step on every change.
     */
    override fun invoke(newHue: Float) {
        hue.element = newHue
        pad.hue = newHue
    }
}
