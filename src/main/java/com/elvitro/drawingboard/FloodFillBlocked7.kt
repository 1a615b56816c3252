package com.elvitro.drawingboard

/**
 * Function reference to [BoardView]'s flood-fill line check for a given pixel index.
 *
 * 指向 BoardView flood-fill 线条阻挡判断的函数引用。
 */
private class FloodFillBlocked7(
    private val linePx: IntArray,
    private val view: BoardView,
    private val w: Int,
    private val h: Int
) : (Int) -> Boolean {
    /**
     * The index is handed on unchanged, with no bounds check in this class.
     */
    override fun invoke(index: Int): Boolean {
        return BoardView.floodFillBlocked(linePx, view, w, h, index)
    }
}
