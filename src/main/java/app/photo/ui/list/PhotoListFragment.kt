/*
 * Shows one album's photos in a two-column staggered grid and pages them in, 20 at a time, from an
 * in-memory list. The view model's uiState drives the grid. On success the whole result is cached
 * in reverse order and page 0 is shown. EndlessScrollListener then calls getPage and submitPhotos
 * for later pages. Tapping a photo opens PhotoViewActivity with the album name taken from the
 * "album" argument, then shows an interstitial.
 */
package app.photo.ui.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.config.AppConfig
import app.photo.model.Photo
import app.ui.photo.click.PhotoClickModel
import app.ui.state.UiState
import app.ui.ads.PhotoListViewModel
import app.photo.util.GridSpacingDecoration
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import id.cytanex.parkseojoon_wallpaper.ads.Interstitial
import org.jetbrains.anko.internals.AnkoInternals
import org.koin.androidx.viewmodel.ext.android.getViewModel
import com.github.ybq.android.spinkit.SpinKitView
import id.cytanex.parkseojoon_wallpaper.R
import id.cytanex.parkseojoon_wallpaper.presentation.main.PhotoViewActivity
import kotlin.math.min
import timber.log.Timber

private const val PAGE_SIZE = 20

class PhotoListFragment : Fragment() {

    private val adapter = GroupAdapter<GroupieViewHolder>()
    private val viewModel: PhotoListViewModel by lazy {
        getViewModel<PhotoListViewModel>()
    }
    private var albumName: String? = null
    /**
     * Holds the full result of the last successful load, in reverse of the view model's order. The
     * adapter holds only the pages submitted from it so far.
     */
    private val photos = mutableListOf<Photo>()

    /**
     * Returns the slice from page*20 to page*20+19, clipped to the end of the list. With 30
     * photos, page 1 gives first=20 and last=min(39,29)=29, so 10 photos. Page 2 gives the range
     * 40..29, which is empty, so an empty list comes back. An empty cache also returns an empty
     * list.
     */
    fun getPage(page: Int): List<Photo> {
        val photos = mutableListOf<Photo>()
        if (this@PhotoListFragment.photos.isNotEmpty()) {
            val last =
                    min((page + 1) * PAGE_SIZE - 1, this@PhotoListFragment.photos.size - 1)
            val first = page * PAGE_SIZE
            for (i in first..last) {
                photos.add(this@PhotoListFragment.photos[i])
            }
        }
        return photos
    }

    /**
     * Appends to the adapter without clearing it, so a caller that replaces the grid clears it
     * first. Each click starts PhotoViewActivity with the clicked value as "photo" and the current
     * album name as "album".
     */
    fun submitPhotos(photos: List<Photo>) {
        photos.forEach { photo ->
            adapter.add(PhotoClickModel(photo) {
                AnkoInternals.internalStartActivity(requireActivity(), PhotoViewActivity::class.java, arrayOf<Pair<String, Any?>>(
                        "photo" to it,
                        "album" to albumName
                ))

                Interstitial.show(activity, "APPLOVIN-M", AppConfig.nativeAdUnitId, AppConfig.backupInterstitialId, AppConfig.interstitialInterval, AppConfig.adKeyword1, AppConfig.adKeyword2, AppConfig.adKeyword3, AppConfig.adKeyword4, AppConfig.adKeyword5)
            })
        }
        if (photos.isEmpty()) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with(arguments) {
            if (this != null) {
                albumName = getString("album")
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_photo_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Loads only when an album was given and nothing is cached yet, so returning to a fragment
        // that already has photos does not fetch again.
        if (albumName != null && photos.isEmpty()) {
            viewModel.loadPhotos(albumName!!)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
            // Must run before the adapter is attached below, because RecyclerView rejects a change
            // to stable ids once the adapter has observers.
            adapter.setHasStableIds(true)
            with(requireView().findViewById<RecyclerView>(R.id.rvPhoto)) {
                layoutManager = this@apply
                // Lets the manager move items between the two columns to close gaps left by items
                // of different heights.
                this@apply.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
                addItemDecoration(GridSpacingDecoration(context, R.dimen.grid_margin))
                itemAnimator = null
                adapter = this@PhotoListFragment.adapter
                addOnScrollListener(EndlessScrollListener(
                        this@apply,
                        this@PhotoListFragment
                ))
            }
        }

        Interstitial.load(activity, "APPLOVIN-M", AppConfig.nativeAdUnitId, AppConfig.backupInterstitialId, AppConfig.adKeyword1, AppConfig.adKeyword2, AppConfig.adKeyword3, AppConfig.adKeyword4, AppConfig.adKeyword5)

        // Observed with the view's lifecycle owner, so updates stop when the view is destroyed and
        // start again when onViewCreated observes for a new view.
        viewModel.uiState.observe(viewLifecycleOwner, { state ->
            when (state) {
                is UiState.Loading -> {
                }
                is UiState.Success -> {
                    // The spinner is hidden only when the result contains photos.
                    if (state.data.isNotEmpty()) {
                        this@PhotoListFragment.view?.findViewById<SpinKitView>(R.id.spin_kit)?.let {
                            it.visibility = View.GONE
                        }
                    }
                    // Each success replaces the cached list and the grid, then submits only page 0;
                    // later pages come from the scroll listener.
                    photos.clear()
                    adapter.clear()
                    // For example, data [a, b, c] is cached as [c, b, a], so c appears first in
                    // the grid.
                    photos.addAll(state.data.reversed())
                    submitPhotos(getPage(0))
                }
                is UiState.Error -> {
                    // The spinner is hidden on error as well, and the error is only logged; the
                    // grid keeps whatever it already shows.
                    this@PhotoListFragment.view?.findViewById<SpinKitView>(R.id.spin_kit)?.let {
                        it.visibility = View.GONE
                    }
                    Timber.e(state.throwable)
                }
            }
        })
    }
}
