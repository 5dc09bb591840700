package app.photo.ui.list

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.photo.util.PaginationScrollListener
import android.view.View
import com.github.ybq.android.spinkit.SpinKitView
import id.cytanex.parkseojoon_wallpaper.R

class EndlessScrollListener(
        manager: StaggeredGridLayoutManager,
        private val fragment: PhotoListFragment
) : PaginationScrollListener(manager) {

    /**
     * Appends the requested page from the fragment's cached photos, then hides the spinner if the
     * view still exists.
     */
    override fun loadMore(page: Int) {
        with(fragment) {
            submitPhotos(getPage(page))
            view?.findViewById<SpinKitView>(R.id.spin_kit)?.let {
                it.visibility = View.GONE
            }
        }
    }
}
