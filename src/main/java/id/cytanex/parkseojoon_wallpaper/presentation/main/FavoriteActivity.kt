/*
 * Shows the saved favorite photos in a two-column staggered grid, with a banner ad and
 * interstitial ads. onCreate sets up the views and starts the ad loads. It then observes the view
 * model's uiState and subscribes to the repository's favorites on the io scheduler, with results
 * delivered on the ui scheduler to the view model's callbacks. onStateChanged renders each emitted
 * UiState. It rebuilds the grid from the list, or shows the empty label if the list is empty.
 * Tapping a tile opens PhotoViewActivity with that photo and its album.
 */
package id.cytanex.parkseojoon_wallpaper.presentation.main

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.config.AppConfig
import app.photo.model.Photo
import app.photo.base.BaseActivity
import app.ui.photo.click.PhotoClickModel
import app.ui.state.UiState
import app.ui.ads.PhotoListViewModel
import app.photo.util.GridSpacingDecoration
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import id.cytanex.parkseojoon_wallpaper.R
import id.cytanex.parkseojoon_wallpaper.ads.Interstitial
import id.cytanex.parkseojoon_wallpaper.ads.loadBanner
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class FavoriteActivity : BaseActivity() {

    /**
     * Koin resolves the view model lazily and ties it to this activity.
     */
    private val viewModel: PhotoListViewModel by viewModel()
    /**
     * One adapter serves the activity's whole life; each Success state clears and refills it.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>()
    /**
     * Lazy lookups must first be read after the layout is inflated, or findViewById returns null.
     */
    private val adLayout by lazy { findViewById<FrameLayout>(R.id.adLayout) }
    private val rvPhoto by lazy { findViewById<RecyclerView>(R.id.rvPhoto) }
    private val btnBack by lazy { findViewById<View>(R.id.btnBack) }
    private val txtEmpty by lazy { findViewById<TextView>(R.id.txtEmpty) }

    /**
     * Layout resource id handed to BaseActivity.
     */
    override fun getLayoutResId() = R.layout.activity_favorite

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Loads a banner into adLayout with a primary and a backup unit id from AppConfig, plus
        // five keywords.
        loadBanner(
            this,
            adLayout,
            "APPLOVIN-M",
            AppConfig.bannerAdUnitId,
            AppConfig.backupBannerId,
            AppConfig.adKeyword1,
            AppConfig.adKeyword2,
            AppConfig.adKeyword3,
            AppConfig.adKeyword4,
            AppConfig.adKeyword5
        )


        // Two spans that stack vertically, so photos fill two columns.
        val gridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Stable ids must be turned on before the adapter is attached at the end of this block,
        // since RecyclerView rejects the change once observers are registered.
        adapter.setHasStableIds(true)
        rvPhoto.apply {
            layoutManager = gridLayoutManager
            // Lets the layout manager move items between columns to close gaps left by tiles of
            // unequal height.
            gridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
            addItemDecoration(GridSpacingDecoration(context, R.dimen.grid_margin))
            // No animator, so clearing and refilling the adapter redraws at once instead of
            // animating every tile.
            itemAnimator = null
            adapter = this@FavoriteActivity.adapter
        }

        Interstitial.load(
                this,
                "APPLOVIN-M",
                AppConfig.interstitialAdUnitId,
                AppConfig.backupInterstitialId,
                AppConfig.adKeyword1,
                AppConfig.adKeyword2,
                AppConfig.adKeyword3,
                AppConfig.adKeyword4,
                AppConfig.adKeyword5
        )

        btnBack.setOnClickListener(this::onBackClick)
        // The observer is bound to this activity's lifecycle, so states arrive only while it is
        // active.
        viewModel.uiState.observe(this, this::onStateChanged)
        // Load the saved favorites and hand the result or the error to the view model
        viewModel.disposables.add(
                viewModel.photoRepository.getFavoritePhotos().subscribeOn(viewModel.schedulerProvider.io()).observeOn(viewModel.schedulerProvider.ui())
                        .subscribe({ viewModel.onFavoritesLoaded(it) }, { viewModel.onFavoritesFailed(it) })
        )
    }

    /**
     * The View parameter goes unused. It lets this match OnClickListener as a method reference.
     */
    private fun onBackClick(v: View) = onBackPressed()

    private fun onStateChanged(uiState: UiState<List<Photo>>) {
        when (uiState) {
            is UiState.Loading -> {
            }

            is UiState.Success -> {
                // Clearing first keeps a repeated Success from adding duplicate tiles.
                adapter.clear()
                val photos = uiState.data
                if (photos.isNotEmpty()) {
                    txtEmpty.visibility = View.GONE
                    photos.forEach {
                        // The tap callback passes the photo and its album as extras under the keys
                        // "photo" and "album".
                        adapter.add(PhotoClickModel(it) { photo ->
                            startActivity<PhotoViewActivity>("photo" to photo, "album" to photo.album)
                        })
                        Interstitial.show(
                                this,
                                "APPLOVIN-M",
                                AppConfig.interstitialAdUnitId,
                                AppConfig.backupInterstitialId,
                                AppConfig.interstitialInterval,
                                AppConfig.adKeyword1,
                                AppConfig.adKeyword2,
                                AppConfig.adKeyword3,
                                AppConfig.adKeyword4,
                                AppConfig.adKeyword5
                        )
                    }
                } else {
                    // An empty list leaves the grid cleared and shows only the empty label.
                    txtEmpty.visibility = View.VISIBLE
                }
            }

            is UiState.Error -> {
            }
        }
    }
}
