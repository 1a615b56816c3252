package com.elvitro.drawingboard

/** 把只关心 progress 的 lambda 适配成 (progress, fromUser) 回调，忽略 fromUser。 */
class SimpleSeekBlock(
    private val block: (progress: Int) -> Unit
) : (Int, Boolean) -> Unit {
    /**
     * fromUser is dropped, so programmatic progress changes also trigger block.
     */
    override fun invoke(progress: Int, fromUser: Boolean) {
        block(progress)
    }
}
