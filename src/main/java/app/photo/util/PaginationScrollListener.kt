/*
 * Staggered-grid scroll listener that calls loadMore with pages 1, 2, 3 and onward when the
 * furthest visible item reaches the last row.
 */
package app.photo.util

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Asks for the next page once the grid shows its last row; a page that adds nothing ends the asking.
 */
abstract class PaginationScrollListener(private val manager: StaggeredGridLayoutManager) :
    RecyclerView.OnScrollListener() {

    private var page = 0
    private var askedAtCount = 0

    abstract fun loadMore(page: Int)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val itemCount = manager.itemCount
        val lastVisible = manager.findLastVisibleItemPositions(null).maxOrNull() ?: return
        // With spanCount 2 and 20 items, a request fires once position 18 shows. askedAtCount 20
        // then blocks repeats until the item count grows.
        if (itemCount > askedAtCount && lastVisible >= itemCount - manager.spanCount) {
            askedAtCount = itemCount
            loadMore(++page)
        }
    }
}
