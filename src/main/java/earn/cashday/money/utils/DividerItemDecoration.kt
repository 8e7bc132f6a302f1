/*
 * getItemOffsets reserves a strip of dividerHeight pixels above each row at adapter position 1 or
 * later. onDraw paints the grey rectangle into that strip, spanning the parent between its left
 * and right padding.
 */
package earn.cashday.money.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Draws a 1dp light grey line between rows: above every row but the first.
 */
class DividerItemDecoration : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = Color.LTGRAY }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) outRect.set(0, parent.dividerHeight(), 0, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val height = parent.dividerHeight()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) <= 0) continue
            // Adding translationY keeps the line attached to a row that is animating.
            val bottom = child.top + child.translationY
            c.drawRect(parent.paddingLeft.toFloat(), bottom - height, (parent.width - parent.paddingRight).toFloat(), bottom, paint)
        }
    }

    /**
     * One dp rounded to whole pixels; for example, a density of 2.75 gives 3.
     */
    private fun RecyclerView.dividerHeight() = Math.round(resources.displayMetrics.density)
}
