/*
 * Gives every item of a RecyclerView grid the same pixel spacing on all four sides. Neighbouring
 * items end up twice that distance apart, and items at the edge once.
 */
package app.photo.util

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts the given dimension around every grid item.
 */
class GridSpacingDecoration(context: Context, @DimenRes spacingRes: Int) : RecyclerView.ItemDecoration() {
    private val spacing = context.resources.getDimensionPixelSize(spacingRes)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(spacing, spacing, spacing, spacing)
    }
}
