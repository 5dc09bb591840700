import android.os.Looper
import org.robolectric.Shadows.shadowOf
import photoapi.PhotoApiServer
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.Base64

/** A 1x1 PNG. */
val PNG: ByteArray = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==")

/** Starts the photo API replacement with [count] image files per "username/album" board and points the app at it. */
fun photoServer(boards: Map<String, Int>, ext: String = "png"): PhotoApiServer {
    val dir = Files.createTempDirectory("photos").toFile()
    val server = PhotoApiServer(boards.mapValues { (board, count) ->
        (0 until count).map { File(dir, "${board.substringAfter('/')}_$it.$ext").apply { writeBytes(PNG) } }
    })
    System.setProperty("api.base.url", server.baseUrl)
    return server
}

/** Runs the main looper until [condition] holds, for background work (Rx io, Room, HTTP) to come back. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }
}
