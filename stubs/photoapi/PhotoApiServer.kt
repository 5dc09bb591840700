// Replacement for the photo API server: serves boards of pins built from the image files it is given.
package photoapi

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class PhotoApiServer(private val boards: Map<String, List<File>>, port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val baseUrl = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.executor = null
        server.start()
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val parts = exchange.requestURI.path.split("/").filter { it.isNotEmpty() }
        if (exchange.requestMethod != "GET") return send(exchange, 404, null, ByteArray(0))
        if (parts.size == 5 && parts[0] == "pidgets" && parts[1] == "boards" && parts[4] == "pins") {
            val files = boards["${parts[2]}/${parts[3]}"] ?: return send(exchange, 404, null, ByteArray(0))
            return send(exchange, 200, "application/json", boardJson(parts[2], parts[3], files).toByteArray())
        }
        if (parts.size == 5 && parts[0] == "images") {
            val file = boards["${parts[2]}/${parts[3]}"]?.firstOrNull { it.name == parts[4] }
                ?: return send(exchange, 404, null, ByteArray(0))
            val type = when (file.extension.lowercase()) {
                "gif" -> "image/gif"
                "png" -> "image/png"
                else -> "image/jpeg"
            }
            return send(exchange, 200, type, file.readBytes())
        }
        send(exchange, 404, null, ByteArray(0))
    }

    private fun boardJson(username: String, album: String, files: List<File>): String {
        val pins = files.mapIndexed { index, file ->
            val url = "${baseUrl}images/564x/$username/$album/${file.name}"
            mapOf("id" to "$album-$index", "images" to mapOf("564x" to mapOf("url" to url)))
        }
        val data = mapOf("board" to mapOf("description" to "$album photos"), "pins" to pins)
        return Gson().toJson(mapOf("status" to "success", "data" to data))
    }

    private fun send(exchange: HttpExchange, code: Int, type: String?, body: ByteArray) {
        if (type != null) exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) exchange.responseBody.write(body)
    }
}
