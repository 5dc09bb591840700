/*
 * Gson model of a board and its pins; the defaults give empty values for absent keys, and only
 * embed may be null.
 */
package id.cytanex.parkseojoon_wallpaper.data.remote.response

import com.google.gson.annotations.SerializedName

/**
 * The pins of one board, as the photo API sends them.
 */
data class ListPhotoPinterestResponse(val data: Data = Data()) {
    data class Data(val board: Board = Board(), val pins: List<Pin> = emptyList())
    data class Board(val description: String = "")
    data class Pin(val id: String = "", val images: Images = Images(), val embed: Embed? = null)
    /**
     * The JSON key "564x" is not a valid Kotlin name, so SerializedName maps it to x564.
     */
    data class Images(@SerializedName("564x") val x564: Image = Image())
    data class Image(val url: String = "")
    data class Embed(val src: String = "")
}
