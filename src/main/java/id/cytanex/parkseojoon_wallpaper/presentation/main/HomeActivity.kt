/*
 * Builds the home screen: a ViewPager2 with one PhotoListFragment per album name, tabs labelled
 * with those names, and a button that opens FavoriteActivity.
 */
package id.cytanex.parkseojoon_wallpaper.presentation.main

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.config.RuntimeConfig
import app.photo.base.BaseActivity
import app.photo.ui.list.PhotoListFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import id.cytanex.parkseojoon_wallpaper.R
import org.jetbrains.anko.startActivity

/**
 * One tab per album in RuntimeConfig.albums, and a button to the favorites.
 */
class HomeActivity : BaseActivity() {

    override fun getLayoutResId() = R.layout.activity_home

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The album list is read once here, so later changes to RuntimeConfig.albums do not reach
        // this pager. An empty list gives no pages or tabs.
        val albums = RuntimeConfig.albums
        val viewPager = findViewById<ViewPager2>(R.id.viewPager)
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = albums.size

            // Each page receives its album under the "album" argument key, which the tests use to
            // find a page's fragment.
            override fun createFragment(position: Int): Fragment = PhotoListFragment().apply {
                arguments = Bundle().apply { putString("album", albums[position]) }
            }
        }
        // TabLayoutMediator needs the adapter already set when attach runs, so this must follow
        // the adapter assignment.
        TabLayoutMediator(findViewById<TabLayout>(R.id.tabLayout), viewPager) { tab, position ->
            tab.text = albums[position]
        }.attach()
        findViewById<View>(R.id.btnFavorite).setOnClickListener { startActivity<FavoriteActivity>() }
    }
}
