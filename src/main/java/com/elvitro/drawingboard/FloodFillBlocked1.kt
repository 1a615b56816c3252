package com.elvitro.drawingboard

/**
 * Function reference to [BoardView]'s flood-fill line check for a given pixel index.
 *
 * 指向 BoardView flood-fill 线条阻挡判断的函数引用。
 */
class FloodFillBlocked1(
    private val linePx: IntArray,
    private val view: BoardView,
    private val w: Int,
    private val h: Int
) : (Int) -> Boolean {
    /**
     * Only delegates, so every blocking rule lives in BoardView.floodFillBlocked.
     */
    override fun invoke(index: Int): Boolean {
        return BoardView.floodFillBlocked(linePx, view, w, h, index)
    }
}
