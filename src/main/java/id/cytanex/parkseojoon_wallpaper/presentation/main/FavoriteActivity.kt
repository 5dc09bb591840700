package id.cytanex.parkseojoon_wallpaper.presentation.main

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.config.AppConfig
import app.photo.model.Photo
import app.photo.base.BaseActivity
import app.ui.photo.click.PhotoClickModel
import app.ui.state.UiState
import app.ui.ads.PhotoListViewModel
import app.wallpaper.core.util.GridSpacingDecoration
import c.b.a.g_2
import c.g.b.c.c0.j_2
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import f.y.f_2
import id.cytanex.parkseojoon_wallpaper.R
import kotlinx.android.synthetic.main.activity_favorite.*
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class FavoriteActivity : BaseActivity() {

    private val viewModel: PhotoListViewModel by viewModel()
    private val adapter = GroupAdapter<GroupieViewHolder>()

    override fun getLayoutResId() = R.layout.activity_favorite

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        f_2.a(
            this,
            adLayout,
            "APPLOVIN-M",
            AppConfig.bannerAdUnitId,
            AppConfig.appHashKey,
            AppConfig.carCategory,
            AppConfig.fashionCategory,
            AppConfig.sportCategory,
            AppConfig.mobileCategory,
            AppConfig.insuranceCategory
        )


        val gridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Stable ids let the grid match rows when every Success state clears and refills the
        // adapter.
        adapter.setHasStableIds(true)
        rvPhoto.apply {
            layoutManager = gridLayoutManager
            // The two-column staggered grid may shift items between columns to close gaps left by
            // photos of differing heights.
            gridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
            addItemDecoration(GridSpacingDecoration(context, R.dimen.grid_margin))
            itemAnimator = null
            adapter = this@FavoriteActivity.adapter
        }

        g_2.a(
                this,
                "APPLOVIN-M",
                AppConfig.interstitialAdUnitId,
                AppConfig.hashSalt,
                AppConfig.carCategory,
                AppConfig.fashionCategory,
                AppConfig.sportCategory,
                AppConfig.mobileCategory,
                AppConfig.insuranceCategory
        )

        btnBack.setOnClickListener(this::onBackClick)
        viewModel.uiState.observe(this, this::onStateChanged)
        // Load the saved favorites and hand the result or the error to the view model
        viewModel.disposable.add(
                j_2.F1(viewModel.favoriteRepository.getFavoritePhotos(), viewModel.schedulerProvider)
                        .subscribe({ viewModel.onFavoritesLoaded(it) }, { viewModel.onFavoritesFailed(it) })
        )
    }

    private fun onBackClick(v: View) = onBackPressed()

    private fun onStateChanged(uiState: UiState<List<Photo>>) {
        // Loading and Error leave the grid and the empty text as they are.
        when (uiState) {
            is UiState.Loading -> {
            }

            is UiState.Success -> {
                // Each Success rebuilds the list from scratch, so clearing first keeps earlier
                // rows from being duplicated.
                adapter.clear()
                val photos = uiState.data
                if (photos.isNotEmpty()) {
                    j_2.A0(txtEmpty)
                    photos.forEach {
                        // A tap opens PhotoViewActivity with the photo and its album under the
                        // extras "photo" and "album".
                        adapter.add(PhotoClickModel(it) { photo ->
                            startActivity<PhotoViewActivity>("photo" to photo, "album" to photo.album)
                        })
                        // This call sits inside the loop, so it runs once for every favorite
                        // photo, not once per load.
                        g_2.b(
                                this,
                                "APPLOVIN-M",
                                AppConfig.interstitialAdUnitId,
                                AppConfig.hashSalt,
                                AppConfig.gridColumns,
                                AppConfig.carCategory,
                                AppConfig.fashionCategory,
                                AppConfig.sportCategory,
                                AppConfig.mobileCategory,
                                AppConfig.insuranceCategory
                        )
                    }
                } else {
                    // With no favorites, the empty text is shown and the grid stays empty.
                    txtEmpty.visibility = View.VISIBLE
                }
            }

            is UiState.Error -> {
            }
        }
    }
}
