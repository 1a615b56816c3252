package com.elvitro.drawingboard

/**
 * Function reference to [BoardView]'s flood-fill line check for a given pixel index.
 *
 * 指向 BoardView flood-fill 线条阻挡判断的函数引用。
 */
private class FloodFillBlocked5(
    private val linePx: IntArray,
    private val view: BoardView,
    private val w: Int,
    private val h: Int
) : (Int) -> Boolean {
    /**
     * Captured values are passed through on each call, and no result is cached here.
     */
    override fun invoke(index: Int): Boolean {
        return BoardView.floodFillBlocked(linePx, view, w, h, index)
    }
}
