/*
 * Mutable runtime settings: username, album names, page size and cache limit.
 */
package app.config

object RuntimeConfig {
    private const val CACHE_SIZE = 250
    var username = "example_user"
    var albums = listOf("hot", "populer", "new")
    var pageSize = 50
    var maxCacheSize = CACHE_SIZE
}
