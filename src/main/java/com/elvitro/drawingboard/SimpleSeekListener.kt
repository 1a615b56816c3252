/*
 * Passes each SeekBar progress change, with its fromUser flag, to the wrapped lambda and ignores
 * touch start and stop. The internal constructor keeps creation within the module.
 */
package com.elvitro.drawingboard

import android.widget.SeekBar

/** 把一个 (progress, fromUser) lambda 包成 SeekBar.OnSeekBarChangeListener，省去三个空方法的样板。 */
class SimpleSeekListener internal constructor(
    private val block: (progress: Int, fromUser: Boolean) -> Unit
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(sb: SeekBar?, progress: Int, fromUser: Boolean) = block(progress, fromUser)
    override fun onStartTrackingTouch(sb: SeekBar?) {}
    override fun onStopTrackingTouch(sb: SeekBar?) {}
}
