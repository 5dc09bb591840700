package app.photo.ui.list

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.photo.util.PaginationScrollListener
import c.g.b.c.c0.j_2
import com.github.ybq.android.spinkit.SpinKitView
import id.cytanex.parkseojoon_wallpaper.R

class EndlessScrollListener(
        manager: StaggeredGridLayoutManager,
        private val fragment: PhotoListFragment
) : PaginationScrollListener(manager) {

    /**
     * Appends the requested page from the fragment's cached photos, then passes the spinner to
     * j_2.A0 if the view still exists.
     */
    override fun loadMore(page: Int) {
        with(fragment) {
            submitPhotos(getPage(page))
            view?.findViewById<SpinKitView>(R.id.spin_kit)?.let {
                j_2.A0(it)
            }
        }
    }
}
